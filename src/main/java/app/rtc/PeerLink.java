/*
 * Drives WebRTC negotiation for one peer. connect starts with an offer, accept answers a remote
 * offer, and handleSignal applies the remote side's offer, answer or ICE candidates.
 * DescriptionObserver sets every created description as the local one and only logs failures.
 * createDataChannel stores the channel that send writes packets to.
 */
package app.rtc;

import app.net.cdn.Packet;
import app.stream.p2p.util.Logger;

import media.signal.PeerObserver;
import media.signal.SignalMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * One peer connection and the data channel made on it. Without a connection every call does
 * nothing.
 */
public class PeerLink {
    public final PeerConnection connection;
    public final String id;
    public PeerObserver observer;
    public DataChannel channel;

    public PeerLink(PeerConnection connection, String id) {
        this.connection = connection;
        this.id = id;
    }

    public void setObserver(PeerObserver observer) {
        this.observer = observer;
    }

    public void connect() {
        if (connection != null) {
            connection.createOffer(new DescriptionObserver(), new MediaConstraints());
        }
    }

    /**
     * WebRTC only answers once a remote offer is set, so handleSignal must have applied one first;
     * otherwise the failure is only logged.
     */
    public void accept() {
        if (connection != null) {
            connection.createAnswer(new DescriptionObserver(), new MediaConstraints());
        }
    }

    public void handleSignal(SignalMessage message) {
        if (connection == null) {
            return;
        }
        // Kinds other than these three are ignored.
        switch (message.kind) {
            case OFFER:
                connection.setRemoteDescription(new DescriptionObserver(),
                        new SessionDescription(SessionDescription.Type.OFFER, message.value));
                break;
            case ANSWER:
                connection.setRemoteDescription(new DescriptionObserver(),
                        new SessionDescription(SessionDescription.Type.ANSWER, message.value));
                break;
            case CANDIDATE:
                try {
                    // Expects a JSON object with sdpMid, sdpMLineIndex and candidate; malformed
                    // input is logged and dropped.
                    JSONObject json = new JSONObject(message.value);
                    connection.addIceCandidate(new IceCandidate(json.getString("sdpMid"),
                            json.getInt("sdpMLineIndex"), json.getString("candidate")));
                } catch (JSONException e) {
                    Logger.error("PeerLink", "bad candidate: " + message.value);
                }
                break;
        }
    }

    /**
     * True in any signaling state other than STABLE, such as after an offer and before its answer;
     * a fallback link reports false.
     */
    public boolean isNegotiating() {
        return connection != null && connection.signalingState() != PeerConnection.SignalingState.STABLE;
    }

    public DataChannel createDataChannel() {
        if (connection == null) {
            return null;
        }
        // The channel's label is id; a second call replaces the stored channel.
        channel = connection.createDataChannel(id, new DataChannel.Init());
        return channel;
    }

    public void send(Packet packet) {
        // Until a channel is stored, packets are dropped silently.
        if (channel != null) {
            channel.send(packet.getBuffer());
        }
    }

    public void dispose() {
        if (connection != null) {
            connection.dispose();
        }
    }

    /**
     * Sets a created description as the local one and logs failures; also the observer of the remote one.
     */
    public final class DescriptionObserver implements SdpObserver {
        /**
         * Every DescriptionObserver is created behind a null check on connection, so connection is
         * set when these callbacks run.
         */
        @Override
        public void onCreateSuccess(SessionDescription description) {
            connection.setLocalDescription(this, description);
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Logger.error("PeerLink", "create sdp: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Logger.error("PeerLink", "set sdp: " + error);
        }
    }
}
