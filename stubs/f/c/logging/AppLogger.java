// Stand-in for the logging library's AppLogger (outside code, not available here): writes to
// android.util.Log and keeps the last config JSON.
package f.c.logging;

import android.util.Log;

public final class AppLogger {
    public static volatile String configJson;

    public static void warn(String tag, String msg) {
        Log.w(tag.isEmpty() ? "AppLogger" : tag, msg);
    }

    public static void setConfigJson(String json) {
        configJson = json;
        Log.i("AppLogger", "config " + json);
    }
}
