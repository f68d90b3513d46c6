/*
 * Sends the SMS and login requests over the shared Retrofit, scheduled onto io threads, with
 * results and ApiException failures delivered on the main looper.
 */
package app.user.login

import app.basic.BaseResponse
import app.network.retrofit.applySchedulers
import app.network.retrofit.getRetrofit
import app.user.api.UserApi
import app.user.settings.transformer.ResponseTransformer
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.config.URLConfig
import io.reactivex.rxjava3.core.Observer

class LoginModelImpl : LoginModel {

    /**
     * A getter, so each access calls create again on the cached Retrofit.
     */
    private val api: UserApi
        get() = getRetrofit(URLConfig.URL_API_V1).create(UserApi::class.java)

    override fun requestSmsCode(mobile: String, event: String, observer: Observer<BaseResponse<Any>>) {
        applySchedulers(api.sendSmsCode(mobile, event)).compose(ResponseTransformer()).subscribe(observer)
    }

    override fun requestLogin(mobile: String, vcode: String, observer: Observer<BaseResponse<User>>) {
        applySchedulers(api.login(mobile, vcode)).compose(ResponseTransformer()).subscribe(observer)
    }
}
