/*
 * Callbacks through which the login presenter reports loading, login success and errors.
 */
package app.user.login

import app.basic.mvp.BaseView

interface LoginView : BaseView {

    /**
     * 登录成功
     */
    fun onLoginSuccess()

    fun setLoading(loading: Boolean)

    fun showError(e: Throwable?)
}
