/*
 * Login screen actions: request an SMS code, then log in with it.
 */
package app.user.login

interface ILoginPresenter {
    fun sendSmsCode(mobile: String, event: String)

    fun login(mobile: String, vcode: String)
}
