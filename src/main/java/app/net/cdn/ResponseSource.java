/*
 * Resolves a backup Response through getResponse; fetchCache marks that response as the backup for
 * key in its session, then returns its cache.
 */
package app.net.cdn;

public abstract class ResponseSource {
    public final String key;

    public ResponseSource(String key) {
        this.key = key;
    }

    public boolean hasResponse() {
        Response response = getResponse();
        return response != null;
    }

    public abstract Response getResponse();

    public DownloadBuffer fetchCache() {
        Response response = getResponse();
        if (null == response) {
            return null;
        }
        response.getConfig().markBackup(response, key);
        return response.getCache();
    }

}
