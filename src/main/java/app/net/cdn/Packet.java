/*
 * Base for messages sent over a WebRTC DataChannel. getBuffer writes a 6-byte header (2-byte type,
 * 4-byte requestId), rewinds it, and passes it to encode, which returns the full message, usually
 * a larger buffer that copies the header first. The result is rewound and cached, so fields
 * changed after the first call are not sent. A failure is printed and leaves the cache null, so
 * getBuffer returns null and builds again on the next call.
 */
package app.net.cdn;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.DataChannel;

public abstract class Packet {
    public final short type;
    public DataChannel.Buffer cachedBuffer;
    public final int requestId;

    public Packet(short type, int requestId) {
        this.type = type;
        this.requestId = requestId;
    }

    public abstract ByteBuffer encode(ByteBuffer buffer);

    public boolean hasPayload() {
        return true;
    }

    public DataChannel.Buffer getBuffer() {
        if (cachedBuffer == null) {
            try {
                int capacity = 6;
                ByteBuffer byteBuffer = ByteBuffer.allocate(capacity);
                byteBuffer.putShort(type);
                //requestId,4byte
                byteBuffer.putInt(requestId);
                ((Buffer) byteBuffer).position(0);
                byteBuffer = encode(byteBuffer);
                ((Buffer) byteBuffer).position(0);
                cachedBuffer = new DataChannel.Buffer(byteBuffer, hasPayload());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return cachedBuffer;
    }

    public int getRequestId() {
        return requestId;
    }

    public short getType() {
        return type;
    }
}
