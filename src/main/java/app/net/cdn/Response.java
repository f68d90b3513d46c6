/*
 * A status reply packet that also connects a downloaded body to a FallbackInputStream. encode lays
 * out the bytes by type, and openStream lazily builds one fallback stream per response, with the
 * parent response as its backup source.
 */
package app.net.cdn;

import app.rtc.Session;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Response extends Packet {
    public int contentLength = -1;
    public int sequence = 0;
    public int extra;
    public final short code;
    public byte[] payload;
    /**
     * Shared placeholder with requestId -1 and code 0.
     */
    public static final Response EMPTY = new Response(-1, (short) 0);
    /**
     * Always CacheProvider.DEFAULT, since both constructors end in the one that sets it.
     */
    public final CacheProvider provider;
    public transient InputStream stream;
    public transient Session params;
    public transient int readTimeout = 0;
    public transient UrlRequest request;
    /**
     * Used as the backup source by this response's fallback stream.
     */
    public Response parent;
    /**
     * Number of payload bytes to send for types 4 and 5.
     */
    public int extraLength;

    public Response(int requestId, short code) {
        this((short) 3, requestId, code);
    }

    public static Response forCode(short code) {
        // Creates a response with requestId -1.
        return Response.create(code, -1);
    }

    //by request id
    public static Response create(short code, int requestId) {
        return new Response(requestId, code);
    }

    public static Response empty() {
        return EMPTY;
    }

    public static Response getParent(Response response) {
        return response.parent;
    }

    public Response(short type, int requestId, short code) {
        super(type, requestId);
        this.code = code;
        payload = null;
        this.provider = CacheProvider.DEFAULT;
    }

    @Override
    public ByteBuffer encode(ByteBuffer source) {
        ByteBuffer buffer;
        // For example, a 200 response with a non-zero extra is 6+2+4+4 = 16 bytes, and a 404
        // response is 8 bytes.
        if (type == 3) {
            //type+requestId+code=8
            int capacity = 2;
            if (this.isSuccess()) {
                capacity += 4;
                if (extra != 0) {
                    capacity += 4;
                }
            }
            buffer = ByteBuffer.allocate(source.capacity() + capacity);
            buffer.put(source);
            buffer.putShort(code);
            if (this.isSuccess()) {
                buffer.putInt(contentLength);//contentLength int,4byte
                if (extra != 0) {
                    buffer.putInt(extra);
                }
            }
        } else if (type == 4 || type == 5) {
            int payloadCount = 0;
            // The payload is sent only when it is non-null and extraLength is non-zero; then the
            // message is 6+6+extraLength bytes.
            if (payload != null && extraLength != 0) {
                payloadCount = extraLength;
            }
            buffer = ByteBuffer.allocate(source.capacity() + 6 + payloadCount);
            buffer.put(source);
            buffer.putShort(code);
            buffer.putInt(sequence);
            if (payloadCount > 0) {
                buffer.put(payload, 0, extraLength);
            }
        } else {
            // Other types send only the 6-byte header.
            buffer = source;
        }
        return buffer;
    }

    public int getContentLength() {
        return contentLength;
    }

    public DownloadBuffer getCache() {
        return provider.get();
    }

    public InputStream getStream() {
        return openStream(true);
    }


    public InputStream openStream(boolean allowCDN) {
        DownloadBuffer cache = provider.get();
        // Returns the existing stream, or null when it is not a type-3 response or the cache,
        // session or request is missing.
        if (stream != null || type != 3 || cache == null || params == null || request == null) {
            return stream;
        }
        synchronized (this) {
            if (stream == null) {
                try {
                    String key = request.getUrl();
                    // readTimeout is passed as the countdown, which shortens the fallback stream's
                    // peer-phase budget. If construction throws, stream stays null and null is
                    // returned.
                    stream = new FallbackInputStream(cache, params, key, readTimeout, allowCDN, new ResponseSource(key) {
                        @Override
                        public Response getResponse() {
                            return Response.getParent(Response.this);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stream;
    }

    public Session getConfig() {
        return params;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public interface CacheProvider {
        /**
         * The default provider returns CacheHelper's empty cache.
         */
        CacheProvider DEFAULT = CacheHelper::getEmptyCache;

        DownloadBuffer get();
    }

    @Override
    public String toString() {
        return "Response{" +
                "type=" + type +
                ", requestId=" + requestId +
                ", code=" + code +
                ", contentLength=" + contentLength +
                '}';
    }
}
