/*
 * Holds one P2P session's fixed settings and the state that other threads update: the timeout
 * flag, the peer outcome and backup responses by key. Fields that change are volatile or kept in a
 * ConcurrentHashMap, so readers on other threads see updates.
 */
package app.rtc;

import app.net.cdn.Response;
import app.stream.p2p.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The params of one P2P session.
 */
public class Session {
    public final int channelIndex;
    public final String trafficKey;
    public final int cdnMode;
    public volatile boolean timedOut;
    public final Map<String, Response> backups = new ConcurrentHashMap<>();
    /**
     * null while the peer is not settled, then true when ready, false when failed.
     */
    public volatile Boolean peerReady;
    public volatile String failReason;

    /**
     * channelIndex is 0..255; cdnMode 1 reads the CDN with range requests.
     */
    public Session(int channelIndex, String trafficKey, int cdnMode) {
        this.channelIndex = channelIndex;
        this.trafficKey = trafficKey;
        this.cdnMode = cdnMode;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public String getTrafficKey() {
        return trafficKey;
    }

    public int getCdnMode() {
        return cdnMode;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /**
     * A later response under the same key replaces the earlier one; ConcurrentHashMap rejects a
     * null key or response.
     */
    public void markBackup(Response response, String key) {
        backups.put(key, response);
    }

    public void onPeerReady() {
        // Does not clear a failReason left by an earlier failure.
        peerReady = true;
        Logger.info("Session", "peer ready");
    }

    public void onPeerFailed(String reason) {
        peerReady = false;
        failReason = reason;
        Logger.error("Session", "peer failed: " + reason);
    }
}
