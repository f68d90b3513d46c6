/*
 * Streams a bounded byte range from a URL and keeps position as the resume point across
 * reconnects. read opens the connection lazily, caps each read at the bytes left before size and
 * advances position. close drops the stream, so the next read calls open again. open sends the
 * caller's headers and, in range mode, a Range header; it rejects non-2xx replies and otherwise
 * skips forward to position.
 */
package app.http;

import app.net.error.NetException;
import app.stream.p2p.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Reads url over HTTP from byte offset up to size, opened on the first read and again on the first
 * read after a close, at the position reached. With rangeMode the server is asked for the range;
 * without, the body is read from 0 and the bytes before the position are skipped.
 */
public final class CdnReader {
    public final String url;
    public final int size;
    public final Map<String, String> headers;
    public final boolean rangeMode;
    public int position;
    public HttpURLConnection connection;
    public InputStream input;

    public CdnReader(String url, int size, Map<String, String> headers, int offset, boolean rangeMode) {
        this.url = url;
        this.size = size;
        this.headers = headers;
        this.position = offset;
        this.rangeMode = rangeMode;
    }

    public int read(byte[] buffer, int byteOffset, int byteCount, String reason) throws IOException {
        // This check comes before opening, so a finished reader never makes a request.
        if (position >= size) {
            return -1;
        }
        if (input == null) {
            open(reason);
        }
        // Example: with size 1000, position 900 and byteCount 4096, at most 100 bytes are read.
        int count = input.read(buffer, byteOffset, Math.min(byteCount, size - position));
        // A -1 or 0 from the stream is returned as it is and leaves position unchanged.
        if (count > 0) {
            position += count;
        }
        return count;
    }

    public void open(String reason) throws IOException {
        Logger.info("CdnReader", "open " + url + " at " + position + " (" + reason + ")");
        connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (rangeMode) {
            // Set after the caller's headers, so it replaces any Range header they carried.
            connection.setRequestProperty("Range", "bytes=" + position + "-");
        }
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            // Drops the connection before throwing, so a later read opens a new one.
            close();
            throw new NetException("cdn response " + code);
        }
        input = connection.getInputStream();
        // Example without range mode at position 500: the loop skips until 500 bytes are consumed,
        // and a skip that returns 0 or less throws.
        for (int skip = rangeMode ? 0 : position; skip > 0; ) {
            long skipped = input.skip(skip);
            if (skipped <= 0) {
                throw new NetException("cdn ended before " + position);
            }
            skip -= skipped;
        }
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
        input = null;
    }
}
