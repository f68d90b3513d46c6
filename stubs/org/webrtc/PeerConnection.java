// Stand-in for the native WebRTC stack's PeerConnection (org.webrtc, not available here): plain
// in-memory rules, no network. Descriptions are text; the signaling state follows offer/answer,
// and once both descriptions are set the data channels open.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public static class IceServer {
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
    }

    /**
     * The library also has HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER; here a PRANSWER acts as a
     * final answer and goes back to STABLE.
     */
    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    private final List<DataChannel> channels = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private int descriptions;

    PeerConnection() {
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel();
        channels.add(channel);
        openWhenConnected();
        return channel;
    }

    /**
     * Calls the observer at once on the caller's thread, even after dispose; the library answers
     * asynchronously and fails once the connection is closed.
     */
    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, newSdp()));
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            observer.onCreateFailure("no remote offer");
            return;
        }
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, newSdp()));
    }

    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        setDescription(observer, sdp, true);
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        setDescription(observer, sdp, false);
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null) {
            return false;
        }
        return remoteCandidates.add(candidate);
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized void dispose() {
        signalingState = SignalingState.CLOSED;
        for (DataChannel channel : channels) {
            channel.close();
        }
        channels.clear();
    }

    private void setDescription(SdpObserver observer, SessionDescription sdp, boolean local) {
        synchronized (this) {
            SignalingState from = signalingState;
            boolean offer = sdp.type == SessionDescription.Type.OFFER;
            if (offer && from == SignalingState.STABLE) {
                signalingState = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
            } else if (!offer && from == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
                signalingState = SignalingState.STABLE;
            } else {
                observer.onSetFailure(sdp.type.canonicalForm() + " in state " + from);
                return;
            }
            if (local) {
                localDescription = sdp;
            } else {
                remoteDescription = sdp;
            }
            openWhenConnected();
        }
        observer.onSetSuccess();
    }

    /**
     * Opens channels once both descriptions are set and signaling is STABLE, where the library
     * waits for the ICE and SCTP transport to connect.
     */
    private void openWhenConnected() {
        if (signalingState == SignalingState.STABLE && localDescription != null && remoteDescription != null) {
            for (DataChannel channel : channels) {
                channel.setState(DataChannel.State.OPEN);
            }
        }
    }

    private String newSdp() {
        return "v=0\r\no=- " + System.identityHashCode(this) + " " + (++descriptions)
                + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n";
    }
}
