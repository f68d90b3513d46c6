/*
 * A request packet that names a URL. encode appends fields after the 6-byte header based on type:
 * for types 1 and 2, the URL hash, the room hash and the UTF-8 URL; for type 100, only the two
 * hashes; for other types, nothing.
 */
package app.net.cdn;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class UrlRequest extends Packet {
    public final String url;
    /**
     * Computed once from url, and 0 when url is null.
     */
    public final int urlHash;
    public final int roomHashCode;
    public transient boolean enabled = true;

    public UrlRequest(short type, String url, int roomHashCode, int reqId) {
        super(type, reqId);
        this.url = url;
        this.urlHash = hashOf(url);
        this.roomHashCode = roomHashCode;
    }

    public final int hashOf(String url) {
        return null == url ? 0 : url.hashCode();
    }

    @Override
    public ByteBuffer encode(ByteBuffer source) {
        if (1 == type || 2 == type) {
            // A null or empty URL sends only the header, without the hashes.
            if (TextUtils.isEmpty(url)) {
                return source;
            }
            byte[] utf8 = url.getBytes(StandardCharsets.UTF_8);
            // For example, the URL "abc" gives 6 + 8 + 3 = 17 bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(source.capacity() + utf8.length + 8);
            byteBuffer.put(source);
            byteBuffer.putInt(urlHash);//hashCode int,4byte
            byteBuffer.putInt(roomHashCode);//roomHashCode int,4byte
            byteBuffer.put(utf8);
            return byteBuffer;
        } else if (100 == type) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(source.capacity() + 8);
            byteBuffer.put(source);
            byteBuffer.putInt(urlHash);//hashCode int,4byte
            byteBuffer.putInt(roomHashCode);//roomHashCode int,4byte
            return byteBuffer;
        }
        return source;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Request{" +
                "type=" + type +
                ", requestId=" + requestId +
                ", url='" + url + '\'' +
                ", urlHash=" + urlHash +
                ", roomHashCode=" + roomHashCode +
                '}';
    }

    @Override
    public boolean hasPayload() {
        return true;
    }
}
