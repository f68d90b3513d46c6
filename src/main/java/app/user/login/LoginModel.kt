/*
 * The network calls behind login, SMS code request and login, each reporting to the given
 * observer.
 */
package app.user.login

import app.basic.BaseResponse
import com.lanlatra.basic.bean.User
import io.reactivex.rxjava3.core.Observer

interface LoginModel {
    fun requestSmsCode(mobile: String, event: String, observer: Observer<BaseResponse<Any>>)

    fun requestLogin(mobile: String, vcode: String, observer: Observer<BaseResponse<User>>)
}
