/*
 * Lets callers get the UserService without naming its implementation.
 */
package app.extension.api.service

import app.service.user.UserService

/**
 * The app's service lookup.
 */
interface ServiceProvider {
    fun getUserService(): UserService
}
