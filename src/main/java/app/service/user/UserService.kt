/*
 * The contract the user module exposes for config, ad time limits and switch, reward reporting,
 * the logout dialog and deletion by ids.
 */
package app.service.user

import android.app.Activity

/**
 * The user module's service, handed out by the app's ServiceProvider.
 */
interface UserService {
    fun loadConfig()

    fun getMaxAdTime(): Int

    fun setAdSwitch(enabled: Boolean)

    fun setAdMaxTime(maxTime: Int)

    fun reportRewardVideo()

    fun getRemainingAdSeconds(): Int

    fun recordAdTime(time: Int)

    fun showLogoutDialog(context: Activity, title: CharSequence?, message: CharSequence?)

    fun deleteByIds(ids: String)
}
