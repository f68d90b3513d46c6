/*
 * Sends an ad delete request through the shared Retrofit pipeline; failed envelopes reach the
 * observer as ApiException.
 */
package app.user.login

import app.basic.BaseResponse
import app.network.retrofit.applySchedulers
import app.network.retrofit.getRetrofit
import app.user.api.UserApi
import app.user.settings.transformer.ResponseTransformer
import com.lanlatra.basic.config.URLConfig
import io.reactivex.rxjava3.core.Observer

class AdRepository {

    fun delete(ids: String, all: Boolean, observer: Observer<BaseResponse<Any>>) {
        val api = getRetrofit(URLConfig.URL_API_V1).create(UserApi::class.java)
        // ResponseTransformer comes after observeOn, so the envelope check runs on the main
        // looper.
        applySchedulers(api.delete(ids, all)).compose(ResponseTransformer()).subscribe(observer)
    }
}
