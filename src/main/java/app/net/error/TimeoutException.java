/*
 * Signals that a read received no data within its wait.
 */
package app.net.error;

public class TimeoutException extends NetException {
    public TimeoutException(String message) {
        super(message);
    }


}
