/*
 * Runs a wrapped task and catches any Throwable it throws. The stack trace is logged and the error
 * is passed to the app runtime, and the process exits when the runtime reports that it did not
 * handle it.
 */
package app.rtc;

import android.util.Log;

import app.stream.p2p.runtime.AppRuntime;
import app.stream.p2p.util.Logger;

public class GuardedRunnable implements Runnable {
    public final Runnable task;

    public GuardedRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable throwable) {
            Logger.error("CaptureRunnable", Log.getStackTraceString(throwable));
            // Exit the process when the runtime does not handle the error
            if(!AppRuntime.getInstance().handleException(throwable))
                System.exit(0);
        }
    }
}
