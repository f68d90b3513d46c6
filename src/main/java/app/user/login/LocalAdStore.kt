/*
 * Saves the ad switch and echoes the value to the observer.
 */
package app.user.login

import app.basic.storage.KeyValueStore
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/**
 * The ad switch, kept on this device.
 */
class LocalAdStore {

    fun setSwitch(observer: Observer<Boolean>, enabled: Boolean) {
        KeyValueStore.put("key_ad_switch", enabled)
        // Emits synchronously on the calling thread, after the write has been queued.
        Observable.just(enabled).subscribe(observer)
    }
}
