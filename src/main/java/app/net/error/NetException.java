/*
 * IOException base for this package's network errors; FallbackInputStream wraps other CDN failures
 * in it, so callers catch one type.
 */
package app.net.error;

import java.io.IOException;

/**
 * 网络异常
 */
public class NetException extends IOException {
    public NetException() {
        super();
    }

    public NetException(String message) {
        super(message);
    }

    public NetException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetException(Throwable cause) {
        super(cause);
    }


}
