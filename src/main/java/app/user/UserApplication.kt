/*
 * Sets up ContextHolder and AppRuntime at startup: cache dir p2p_bf, read timeout 5 s, send
 * timeout 3 s.
 */
package app.user

import android.app.Application
import app.stream.p2p.runtime.AppRuntime
import common.base.ContextHolder

class UserApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        AppRuntime.init(this, AppRuntime.Config("p2p", 5000, 3000))
    }
}
