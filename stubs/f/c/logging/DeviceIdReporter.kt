// Stand-in for the logging library's DeviceIdReporter (outside code, not available here): holds
// the device id and the report callback in memory; the library calls the callback with a report.
package f.c.logging

import android.util.Log

object DeviceIdReporter {
    var deviceId: String = ""

    var reportCallback: ((code: Int, url: String?, content: String) -> Unit)? = null

    val isDeviceIdEmpty: Boolean
        get() = deviceId.isEmpty()

    fun logReplace(msg: String) {
        Log.i("DeviceIdReporter", msg)
    }
}
