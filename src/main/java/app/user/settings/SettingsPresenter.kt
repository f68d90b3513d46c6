/*
 * Carries out the user-service settings operations: fetching a remote report config, tracking an
 * ad-viewing window, toggling and deleting ads, reporting rewarded-video views, and showing the
 * logout dialog. reportFirstConfig sends its request only while DeviceIdReporter has no callback.
 * On success it saves the config, marks LocalReportConfigBean initialized and installs that
 * callback through reportIntercept, so later calls skip the request. The ad window combines a
 * start timestamp written by recordAdTime with a maximum stored by setAdMaxTime, and
 * getRemainingAdSeconds reads both.
 */
package app.user.settings

import android.app.Activity
import android.net.Uri
import android.view.View
import app.basic.cache.DataCache
import app.basic.dialog.CommonDialog
import app.basic.rx.subscribe
import app.basic.storage.AdTimeStore
import app.basic.storage.KeyValueStore
import app.basic.util.ResourceUtils
import app.basic.util.ThemeUtils
import app.basic.util.syncLazy
import app.basic.util.toast
import app.basic.util.unsafeLazy
import app.network.retrofit.applySchedulers
import app.network.retrofit.getRetrofit
import app.service.user.UserService
import app.user.api.UserApi
import app.user.login.AdRepository
import app.user.login.LocalAdStore
import app.user.settings.transformer.ResponseTransformer
import com.b.lib.report.LocalReportConfigBean
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.novel.modules_user.R
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.simple_skin_lib.R as SkinR
import common.base.ContextHolder
import common.base.json.GsonHelper
import f.c.logging.AppLogger
import f.c.logging.DeviceIdReporter
import kotlin.math.max

class SettingsPresenter : UserService {

    private val adRepository by unsafeLazy { AdRepository() }

    private val localAdStore by unsafeLazy { LocalAdStore() }

    /**
     * The Retrofit service for URLConfig.HAO_API_V1 is created once, on first access.
     */
    private val api by syncLazy { getRetrofit(URLConfig.HAO_API_V1).create(UserApi::class.java) }

    /**
     * This is the fallback window in seconds, used whenever the stored maximum is 0.
     */
    private var adDurationSeconds = 200

    fun reportFirstConfig() {
        // Once reportIntercept has set the callback, this check makes every later call do nothing.
        if (DeviceIdReporter.reportCallback == null) {
            applySchedulers(api.deConfig).compose(ResponseTransformer()).subscribe(subscribe(onNext = { response ->
                response.data.save()
                DeviceIdReporter.logReplace(response.data.modeMsg + " : firstConfig()")
                LocalReportConfigBean.setInitialized(true)
                reportIntercept()
            }, onError = { e ->
                e?.printStackTrace()
                AppLogger.warn("", e?.message.toString())
            }))
        }
    }

    override fun loadConfig() {
        reportFirstConfig()
    }

    override fun getMaxAdTime(): Int {
        return KeyValueStore.getInt("key_time_ad_max")
    }


    override fun setAdSwitch(enabled: Boolean) {
        localAdStore.setSwitch(subscribe(), enabled)
    }

    override fun setAdMaxTime(maxTime: Int) {
        // AdTimeStore is reset before the new maximum is stored, and the app config is then logged
        // as JSON.
        AdTimeStore.reset()
        KeyValueStore.put("key_time_ad_max", maxTime)
        AppLogger.setConfigJson(GsonHelper.toJson(AppConfig.getAppConfig()))
    }

    /**
     * 激励视频观看后上报
     */
    override fun reportRewardVideo() {
        val mode = LocalReportConfigBean.load().getMode()
        // The reward report is sent only while the device id is empty; otherwise a single log line
        // is written.
        if (DeviceIdReporter.isDeviceIdEmpty) {
            DeviceIdReporter.logReplace("激励视频 -> $mode 观看广告上报 START")
            val user = User.getCache()
            // When no user is cached, user id 0 is sent.
            api.reportReward(user?.userId ?: 0).compose(ResponseTransformer()).subscribe(subscribe(onNext = {
                DeviceIdReporter.logReplace("激励视频 -> $mode 观看后上报成功 End")
            }, onError = { e ->
                e?.printStackTrace()
                DeviceIdReporter.logReplace("激励视频 -> $mode 观看后上报失败 End ${e?.message}")
            }))
        } else {
            DeviceIdReporter.logReplace("激励视频 -> $mode 无需")
        }
    }

    override fun getRemainingAdSeconds(): Int {
        // Example: with no stored maximum and recordAdTime called 50 s ago, the result is 200 − 50
        // = 150. After more than 200 s it is clamped to 0.
        val maxTime = getMaxAdTime().takeIf { time -> time != 0 }
            ?: adDurationSeconds
        val startTime = KeyValueStore.getLong("key_time_ad")
        val now = System.currentTimeMillis()
        // Integer division truncates, so 1999 ms counts as 1 s.
        val elapsedSeconds = (now - startTime) / 1000
        return max(maxTime - elapsedSeconds.toInt(), 0)
    }

    override fun recordAdTime(time: Int) {
        KeyValueStore.put("key_time_ad", System.currentTimeMillis())
    }

    override fun showLogoutDialog(context: Activity, title: CharSequence?, message: CharSequence?) {
        val dialogTitle = title ?: context.getText(R.string.quit_login_dialog_hint)

        // The dialog theme follows the app-wide night mode rather than the activity passed in.
        val dialog = CommonDialog(context, if (ThemeUtils.isNight(ContextHolder.getContext())) SkinR.style.AppTheme_Dialog_Night else SkinR.style.AppTheme_Dialog)

        dialog.setTitle(dialogTitle)
        dialog.setContent(ResourceUtils.getText(context, R.string.wx_tips))
        dialog.setConfirmListener(View.OnClickListener {
            f.l.a.b.a().h("logout", "")
            val msg = message ?: context.getString(R.string.logout_success)
            context.toast(msg)
            // The logout request is fire-and-forget, and the dialog closes without waiting for it.
            getRetrofit(URLConfig.URL_API_V1).create(UserApi::class.java).logout().subscribe(subscribe())
            dialog.dismiss()
            // The activity finishes before the cached user is removed from DataCache.
            context.finish()
            //用户退出，清除数据
            DataCache.getInstance().remove(User::class.java)
        })
        dialog.setCancelListener(View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }

    override fun deleteByIds(ids: String) {
        adRepository.delete(ids, false, subscribe())
    }

    private fun reportIntercept() {
        if (DeviceIdReporter.reportCallback != null) {
            return
        }

        // The flag is read again from LocalReportConfigBean on every callback, so a stored change
        // to it takes effect without reinstalling the callback.
        DeviceIdReporter.reportCallback = { code, url, content ->
            if (LocalReportConfigBean.load().getRe() == true) {
                // 上报
                AppLogger.warn("deIntercept", "$code -> $url \ndevice：$content")
                // A null url is replaced with URLConfig.HAO_API_V1 before encoding, and the result
                // of the request is ignored.
                applySchedulers(api.reportAuthToYH(code, Uri.encode(url ?: URLConfig.HAO_API_V1), content))
                    .compose(ResponseTransformer()).subscribe(subscribe(onNext = { }, onError = { }))
            }
        }
    }

}
