/*
 * Thrown by DownloadBuffer reads after close, optionally carrying the stored error.
 */
package app.net.error;

public class ClosedException extends NetException {
    public ClosedException(String message) {
        super(message);
    }

    public ClosedException(String message, Throwable cause) {
        super(message, cause);
    }
}
