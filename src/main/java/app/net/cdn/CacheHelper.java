/*
 * Supplies the default buffer for Response.CacheProvider; always returns null.
 */
package app.net.cdn;

public final class CacheHelper {
    /**
     * 当前留空
     */
    public static DownloadBuffer getEmptyCache() {
        return null;
    }
}
