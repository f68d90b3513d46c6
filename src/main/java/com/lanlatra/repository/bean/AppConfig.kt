package com.lanlatra.repository.bean

/**
 * The app's state of this run.
 */
class AppConfig {
    var loginCount = 0

    companion object {
        private val appConfig = AppConfig()

        @JvmStatic
        fun getAppConfig() = appConfig

        /**
         * Records a login.
         */
        @JvmStatic
        fun handleLoginSuccess() {
            appConfig.loginCount++
        }
    }
}
