package app.user.login

import android.view.View
import android.widget.EditText
import api.server.ApiServer
import app.basic.cache.DataCache
import app.user.awaitMain
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules_user.R
import com.lanlatra.repository.bean.AppConfig
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: ApiServer
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        server = ApiServer.start()
        DataCache.getInstance().remove(User::class.java)
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    private fun type(id: Int, text: String) = activity.requireViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.requireViewById<View>(id).performClick()

    private val loading get() = activity.requireViewById<View>(R.id.progress).visibility == View.VISIBLE

    @Test
    fun sendCodeIssuesACodeAndShowsLoading() {
        type(R.id.et_mobile, "13800000000")
        click(R.id.btn_send_code)
        awaitMain { loading }
        assertNotNull(server.smsCodes["13800000000"])
    }

    @Test
    fun emptyMobileIsRefused() {
        activity.showLoading()
        click(R.id.btn_send_code)
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(loading)
    }

    @Test
    fun loginWithTheRightCodeCachesTheUser() {
        type(R.id.et_mobile, "13800000001")
        click(R.id.btn_send_code)
        awaitMain { server.smsCodes.containsKey("13800000001") }
        val logins = AppConfig.getAppConfig().loginCount
        type(R.id.et_code, server.smsCodes["13800000001"]!!)
        click(R.id.btn_login)
        assertTrue(loading)
        awaitMain { activity.isFinishing }
        assertEquals("13800000001", User.getCache()!!.mobile)
        assertEquals(logins + 1, AppConfig.getAppConfig().loginCount)
        assertFalse(loading)
    }

    @Test
    fun wrongCodeShowsTheServerMessage() {
        type(R.id.et_mobile, "13800000002")
        type(R.id.et_code, "000000")
        click(R.id.btn_login)
        assertTrue(loading)
        awaitMain { !loading }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(User.getCache())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun loginAnswerWithoutUserShowsTheServerMessage() {
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bare.createContext("/") { exchange ->
            val body = """{"code":200,"msg":"no user"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        bare.start()
        System.setProperty("api.host", "http://127.0.0.1:${bare.address.port}/")
        try {
            type(R.id.et_mobile, "13800000003")
            type(R.id.et_code, "123456")
            click(R.id.btn_login)
            awaitMain { !loading }
            assertEquals("no user", ShadowToast.getTextOfLatestToast())
            assertNull(User.getCache())
        } finally {
            bare.stop(0)
        }
    }
}
