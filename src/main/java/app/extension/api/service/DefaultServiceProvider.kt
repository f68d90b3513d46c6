/*
 * Hands out one SettingsPresenter as the UserService, created on the first request.
 */
package app.extension.api.service

import app.service.user.UserService
import app.user.settings.SettingsPresenter

class DefaultServiceProvider : ServiceProvider {
    private val userService by lazy { SettingsPresenter() }

    override fun getUserService(): UserService = userService
}
