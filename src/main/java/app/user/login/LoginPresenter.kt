/*
 * Drives the login screen by building a LoginModelImpl, asking it for an SMS code or a login, and
 * reporting results back to the LoginView. A login shows the loading state first. A response with
 * a user caches that user in DataCache, tells AppConfig, and notifies the view. A response without
 * one goes down the same error path as a failed request.
 */
package app.user.login

import android.content.Context
import app.basic.cache.DataCache
import app.basic.exception.ApiException
import app.basic.exception.ErrorHandler
import app.basic.mvp.BasePresenter
import app.basic.rx.subscribe
import app.basic.util.toast
import com.lanlatra.basic.bean.User
import com.lanlatra.repository.bean.AppConfig

class LoginPresenter(context: Context) : BasePresenter<LoginModel, LoginView>(context), ILoginPresenter {

    override fun createModel(): LoginModel {
        return LoginModelImpl()
    }

    override fun sendSmsCode(mobile: String, event: String) {
        model.requestSmsCode(mobile, event, subscribe(onNext = {
            view.setLoading(true)
        }, onError = { e ->
            context.toast(ErrorHandler.getApiErrorMsgBy(e))
            view.setLoading(false)
        }))
    }

    override fun login(mobile: String, vcode: String) {
        view.showLoading()
        model.requestLogin(mobile, vcode, subscribe(onNext = { response ->
            val result: User? = response.data
            result?.initData()
            if (result == null) {
                // A response whose data is null counts as a failure, so an ApiException built from
                // it goes to onError, which shows the error and hides loading.
                onError(ApiException(response))
            } else {
                // The user is cached before AppConfig and the view are told, so code that reacts
                // to the login can read the new user.
                DataCache.getInstance().put(User::class.java, response.data)
                AppConfig.handleLoginSuccess()
                view.onLoginSuccess()
                view.hideLoading()
            }
        }, onError = { e ->
            view.showError(e)
            view.hideLoading()
        }, ignoreLoginExpired = true))
    }
}
