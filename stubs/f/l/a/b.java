// Stand-in for an outside event bus (not available here): h(key, value) posts an event, which is
// logged and kept in memory in the order posted.
package f.l.a;

import android.util.Log;

import java.util.List;
import java.util.Vector;

public final class b {
    private static final b INSTANCE = new b();
    public final List<String> posted = new Vector<>();

    public static b a() {
        return INSTANCE;
    }

    public void h(String key, Object value) {
        posted.add(key);
        Log.i("EventBus", key + " " + value);
    }
}
