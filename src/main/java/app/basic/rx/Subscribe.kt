/*
 * Builds RxJava observers from optional lambdas and sends handler failures and login expiry down
 * one error path.
 */
package app.basic.rx

import app.basic.BaseResponse
import app.basic.cache.DataCache
import app.basic.exception.ApiException
import com.lanlatra.basic.bean.User
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * An Observer over the given handlers. onNext runs with the Observer as receiver, and what it
 * throws goes to onError. Unless ignoreLoginExpired, an expired login also clears the cached User.
 */
fun <T : Any> subscribe(
    onNext: (Observer<T>.(T) -> Unit)? = null,
    onError: ((Throwable?) -> Unit)? = null,
    ignoreLoginExpired: Boolean = false
): Observer<T> = object : Observer<T> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        try {
            onNext?.invoke(this, t)
        } catch (e: Throwable) {
            // This calls the member onError, not the lambda, so a thrown ApiException with code
            // 401 still clears the cached User.
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        if (!ignoreLoginExpired && e is ApiException && e.code == BaseResponse.CODE_LOGIN_EXPIRED) {
            DataCache.getInstance().remove(User::class.java)
        }
        // When onError is null, the error is dropped after the cache step.
        onError?.invoke(e)
    }

    override fun onComplete() {}
}
