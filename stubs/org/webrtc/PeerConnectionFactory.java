// Stand-in for the native WebRTC stack's PeerConnectionFactory (org.webrtc, not available here).
package org.webrtc;

public class PeerConnectionFactory {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Ignores the config and observer and never returns null.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
                                               PeerConnection.Observer observer) {
        return new PeerConnection();
    }

    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }
}
