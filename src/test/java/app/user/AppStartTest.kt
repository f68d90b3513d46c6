package app.user

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import api.server.ApiServer
import app.stream.p2p.runtime.AppRuntime
import app.user.login.LoginActivity
import common.base.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: the launcher activity against the API server stand-in; leaves
 * target/login-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startShowsTheLoginScreen() {
        val server = ApiServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            assertTrue(app is UserApplication)
            assertEquals(app, ContextHolder.getContext())
            assertEquals(app, AppRuntime.getInstance().context)
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val activity = Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
            assertEquals(LoginActivity::class.java.name, launcher.component!!.className)
            shadowOf(Looper.getMainLooper()).idle()
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/login-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            assertNotNull(activity.findViewById(com.lanlatra.novel.modules_user.R.id.btn_login))
        } finally {
            server.stop()
        }
    }
}
