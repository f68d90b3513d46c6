/*
 * Builds PeerLinks from a factory or, for the fallback, with no connection; if
 * createPeerConnection returns null, the link does nothing, like the fallback.
 */
package app.rtc;

import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public final class PeerLinkFactory {

    public static PeerLink create(PeerConnectionFactory factory, PeerConnection.RTCConfiguration cfg,
                                  PeerConnection.Observer observer, String id) {
        return new PeerLink(factory.createPeerConnection(cfg, observer), id);
    }

    /**
     * A link with no connection: every call does nothing.
     */
    public static PeerLink createFallback() {
        return new PeerLink(null, null);
    }
}
