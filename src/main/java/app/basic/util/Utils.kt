/*
 * Shared helpers for toasts, lazy properties, text resources and night-mode detection.
 */
package app.basic.util

import android.content.Context
import android.content.res.Configuration
import android.widget.Toast

fun Context.toast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun <T> syncLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

/**
 * There is no locking, so use this only where the value is read from a single thread.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

object ResourceUtils {
    fun getText(context: Context, resId: Int): CharSequence = context.getText(resId)
}

object ThemeUtils {
    /**
     * Masks uiMode down to its night bits, so other mode bits do not affect the result.
     */
    fun isNight(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
