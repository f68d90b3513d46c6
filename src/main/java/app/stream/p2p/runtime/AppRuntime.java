/*
 * Holds the process-wide context and config for the P2P code in a volatile static field set by
 * init. getInstance returns null until init runs, and a second init replaces the instance.
 * handleException logs a failure's stack trace and reports whether it counts as handled.
 */
package app.stream.p2p.runtime;

import android.content.Context;
import android.util.Log;

import app.stream.p2p.util.Logger;

/**
 * The P2P library's runtime: the app's Context and config, set up once by the Application.
 */
public final class AppRuntime {
    public static volatile AppRuntime instance;
    public final Context context;
    public final Config config;

    public AppRuntime(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    public static void init(Context context, Config config) {
        // Keeps the application context, so an Activity passed in is not retained.
        instance = new AppRuntime(context.getApplicationContext(), config);
    }

    public static AppRuntime getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Logs the failure. An Error is not handled, so the caller may end the process.
     */
    public boolean handleException(Throwable throwable) {
        Logger.error("AppRuntime", Log.getStackTraceString(throwable));
        // Example: an IOException returns true, an OutOfMemoryError returns false.
        return !(throwable instanceof Error);
    }

    /**
     * Immutable, so one Config can be shared by all threads.
     */
    public static class Config {
        public final String name;
        public final int readTimeout;
        public final long sendTimeout;

        /**
         * name names the cache dir ("name_bf"); the timeouts are in milliseconds.
         */
        public Config(String name, int readTimeout, long sendTimeout) {
            this.name = name;
            this.readTimeout = readTimeout;
            this.sendTimeout = sendTimeout;
        }

        public String getName() {
            return name;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public long getSendTimeout() {
            return sendTimeout;
        }
    }
}
