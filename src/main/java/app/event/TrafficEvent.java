/*
 * Immutable record of one transfer: whether it came from the CDN, its direction and its byte
 * count; the factories never mark a CDN event as an upload.
 */
package app.event;

public final class TrafficEvent {
    public final boolean cdn;
    public final boolean upload;
    public final int bytes;

    public TrafficEvent(boolean cdn, boolean upload, int bytes) {
        this.cdn = cdn;
        this.upload = upload;
        this.bytes = bytes;
    }

    public static TrafficEvent peer(boolean upload, int bytes) {
        return new TrafficEvent(false, upload, bytes);
    }

    public static TrafficEvent cdn(int bytes) {
        return new TrafficEvent(true, false, bytes);
    }
}
