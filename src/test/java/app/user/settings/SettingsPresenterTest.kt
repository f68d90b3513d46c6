package app.user.settings

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import api.server.ApiServer
import app.basic.BaseResponse
import app.basic.cache.DataCache
import app.basic.exception.ApiException
import app.basic.rx.subscribe
import app.extension.api.service.DefaultServiceProvider
import app.extension.api.service.ServiceProvider
import app.extension.api.service.ServiceProviders
import app.user.awaitMain
import com.b.lib.report.LocalReportConfigBean
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules_user.R
import f.c.logging.DeviceIdReporter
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsPresenterTest {
    private lateinit var server: ApiServer
    private val presenter = SettingsPresenter()

    @Before
    fun setUp() {
        server = ApiServer.start()
        DeviceIdReporter.reportCallback = null
        DeviceIdReporter.deviceId = ""
        DataCache.getInstance().put(User::class.java, User().apply { userId = 42 })
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun loadConfigSavesItAndReportsWhileReIsOn() {
        presenter.loadConfig()
        awaitMain { DeviceIdReporter.reportCallback != null }
        assertEquals("mode 1", LocalReportConfigBean.load().modeMsg)

        LocalReportConfigBean().apply { re = false }.save()
        DeviceIdReporter.reportCallback!!(3, "http://a.b/off", "device")
        LocalReportConfigBean().apply { re = true }.save()
        DeviceIdReporter.reportCallback!!(4, "http://a.b/c?d=1&e=2", "device")
        awaitMain { server.authReports.isNotEmpty() }
        assertEquals(listOf(mapOf("code" to "4", "url" to "http://a.b/c?d=1&e=2", "content" to "device")), server.authReports)
    }

    @Test
    fun failedConfigFetchIsLogged() {
        server.stop()
        presenter.loadConfig()
        awaitMain { ShadowLog.getLogsForTag("AppLogger").any { it.type == Log.WARN } }
        assertNull(DeviceIdReporter.reportCallback)
    }

    @Test
    fun adTimeFallsBackToTheDefaultAndNeverGoesNegative() {
        presenter.setAdMaxTime(100)
        assertEquals(100, presenter.getMaxAdTime())
        assertEquals(0, presenter.getRemainingAdSeconds())
        presenter.recordAdTime(0)
        assertTrue(presenter.getRemainingAdSeconds() in 99..100)
        presenter.setAdMaxTime(0)
        presenter.recordAdTime(0)
        assertTrue(presenter.getRemainingAdSeconds() in 199..200)
    }

    @Test
    fun adSwitchIsStoredLocally() {
        presenter.setAdSwitch(true)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_store", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("key_ad_switch", false))
    }

    @Test
    fun rewardIsReportedOnlyWithoutDeviceId() {
        DeviceIdReporter.deviceId = "device-1"
        presenter.reportRewardVideo()
        DeviceIdReporter.deviceId = ""
        presenter.reportRewardVideo()
        awaitMain { server.rewardReports.isNotEmpty() }
        assertEquals(listOf("42"), server.rewardReports)
    }

    @Test
    fun logoutConfirmedLogsOutAndFinishes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        presenter.showLogoutDialog(activity, null, null)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定要退出登录吗？", dialog.requireViewById<TextView>(R.id.tv_title).text.toString())
        dialog.requireViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("logout", f.l.a.b.a().posted.last())
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        assertNull(User.getCache())
        awaitMain { server.logouts == 1 }
    }

    @Test
    fun logoutCancelledOnlyDismisses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        presenter.showLogoutDialog(activity, "退出？", "bye")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("退出？", dialog.requireViewById<TextView>(R.id.tv_title).text.toString())
        dialog.requireViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertNotNull(User.getCache())
        assertEquals(0, server.logouts)
    }

    @Test
    fun deletionReachesTheServer() {
        presenter.deleteByIds("1,2")
        awaitMain { server.deletions == listOf("1,2") }
    }

    @Test
    fun serviceLookupHandsOutThisService() {
        val provider = ServiceProviders.providers().next() as ServiceProvider
        assertTrue(provider is DefaultServiceProvider)
        assertTrue(provider.getUserService() is SettingsPresenter)
    }

    @Test
    fun expiredLoginClearsTheCachedUserUnlessIgnored() {
        val expired = ApiException(BaseResponse(BaseResponse.CODE_LOGIN_EXPIRED, "expired", null))
        subscribe<Any>(ignoreLoginExpired = true).onError(expired)
        assertNotNull(User.getCache())
        subscribe<Any>().onError(expired)
        assertNull(User.getCache())
    }
}
