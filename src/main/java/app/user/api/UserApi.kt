/*
 * Retrofit definitions for the user endpoints, each answering with a BaseResponse envelope as an
 * Observable. Paths resolve against the base URL given to getRetrofit, and form posts send their
 * fields URL-encoded.
 */
package app.user.api

import app.basic.BaseResponse
import com.b.lib.report.LocalReportConfigBean
import com.lanlatra.basic.bean.User
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface UserApi {

    /**
     * A property, so every read returns a new GET Observable.
     */
    @get:GET("device/config")
    val deConfig: Observable<BaseResponse<LocalReportConfigBean>>

    @FormUrlEncoded
    @POST("report/reward")
    fun reportReward(@Field("user_id") userId: Int): Observable<BaseResponse<Any>>

    /**
     * url comes encoded already.
     */
    @FormUrlEncoded
    @POST("report/auth")
    fun reportAuthToYH(
        @Field("code") code: Int,
        @Field(value = "url", encoded = true) url: String,
        @Field("content") content: String
    ): Observable<BaseResponse<Any>>

    /**
     * Sends no form fields.
     */
    @POST("user/logout")
    fun logout(): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("sms/send")
    fun sendSmsCode(@Field("mobile") mobile: String, @Field("event") event: String): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("mobile") mobile: String, @Field("code") code: String): Observable<BaseResponse<User>>

    /**
     * all is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("ad/delete")
    fun delete(@Field("ids") ids: String, @Field("all") all: Boolean): Observable<BaseResponse<Any>>
}
