/*
 * Cancellation handle returned for a delayed task.
 */
package app.stream.p2p.util;

public interface ScheduledTask {
    /**
     * Cancels the task if it has not run yet.
     */
    void dispose();
}
