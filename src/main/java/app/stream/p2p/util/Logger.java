/*
 * A thin wrapper over android.util.Log that uses the P2P tag when tag is null.
 */
package app.stream.p2p.util;

import android.util.Log;

public final class Logger {
    public static final String DEFAULT_TAG = "P2P";

    public static void info(String tag, String msg) {
        Log.i(tag == null ? DEFAULT_TAG : tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, msg);
    }
}
