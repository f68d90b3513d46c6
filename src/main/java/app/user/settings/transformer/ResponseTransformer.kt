/*
 * Gates each BaseResponse on its code, so subscribers' onNext sees only successful envelopes.
 */
package app.user.settings.transformer

import app.basic.BaseResponse
import app.basic.exception.ApiException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer

/**
 * Passes a successful envelope on and turns a failed one into an ApiException.
 */
class ResponseTransformer<T> : ObservableTransformer<BaseResponse<T>, BaseResponse<T>> {

    /**
     * Example: an envelope with code 401 becomes an ApiException with code 401 and ends the
     * stream, which subscribe treats as an expired login.
     */
    override fun apply(upstream: Observable<BaseResponse<T>>): ObservableSource<BaseResponse<T>> =
        upstream.flatMap { response ->
            if (response.isSuccess) Observable.just(response) else Observable.error(ApiException(response))
        }
}
