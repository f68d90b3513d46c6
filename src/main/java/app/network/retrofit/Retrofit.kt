/*
 * Shares one Retrofit per base URL and an RxJava pipeline that does its work on io threads and
 * delivers results on the main looper.
 */
package app.network.retrofit

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

private val retrofits = ConcurrentHashMap<String, Retrofit>()

private val mainScheduler by lazy {
    val handler = Handler(Looper.getMainLooper())
    // Each item is posted to the main Handler, so observers may touch views.
    Schedulers.from { runnable -> handler.post(runnable) }
}

/**
 * One Retrofit per base URL.
 */
fun getRetrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
}

/**
 * Work on the io threads, results on the main looper.
 */
fun <T : Any> applySchedulers(observable: Observable<T>): Observable<T> =
    observable.subscribeOn(Schedulers.io()).observeOn(mainScheduler)
