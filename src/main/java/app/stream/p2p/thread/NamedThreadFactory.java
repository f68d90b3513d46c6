/*
 * Creates threads in a given group that all share one name, each logging the stack trace of any
 * throwable it does not catch.
 */
package app.stream.p2p.thread;

import android.util.Log;

import app.stream.p2p.util.Logger;

import java.util.concurrent.ThreadFactory;

/**
 * Threads named name in group; whatever escapes a thread is logged under tag.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final String tag;
    public final ThreadGroup group;

    public NamedThreadFactory(String name, String tag, ThreadGroup group) {
        this.name = name;
        this.tag = tag;
        this.group = group;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(group, runnable, name);
        // The handler only logs; the thread still ends after the throwable escapes.
        thread.setUncaughtExceptionHandler((t, e) -> Logger.error(tag, Log.getStackTraceString(e)));
        return thread;
    }
}
