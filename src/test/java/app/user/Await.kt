package app.user

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until condition holds; the API calls answer on other threads.
 */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
