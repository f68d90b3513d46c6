/*
 * Posts delayed tasks on the given Looper; each returned handle unposts its Runnable.
 */
package app.rtc;

import android.os.Handler;
import android.os.Looper;

import app.stream.p2p.util.ScheduledTask;

/**
 * Runs delayed tasks on a Looper.
 */
public class Scheduler {
    public final Handler handler;

    public Scheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    public ScheduledTask schedule(Runnable task, int seconds) {
        handler.postDelayed(task, seconds * 1000L);
        // removeCallbacks drops every pending post of this Runnable, not just this one.
        return () -> handler.removeCallbacks(task);
    }
}
