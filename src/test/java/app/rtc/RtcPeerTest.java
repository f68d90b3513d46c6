package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.attr.Attribute;
import app.net.cdn.UrlRequest;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

@RunWith(RobolectricTestRunner.class)
public class RtcPeerTest {
    final List<RtcPeer> peers = new ArrayList<>();

    @After
    public void tearDown() {
        peers.forEach(RtcPeer::shutdown);
        FactoryProvider.getInstance().factory = null;
    }

    RtcPeer newPeer(String id) {
        RtcPeer peer = new RtcPeer(new Scheduler(Looper.getMainLooper()), new ArrayList<>(), id);
        peers.add(peer);
        return peer;
    }

    /** Waits until the webrtc thread has run what was queued before. */
    static void drain(RtcPeer peer) throws Exception {
        peer.rtcExecutor.submit(() -> { }).get();
    }

    static final String REMOTE_SDP = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";

    /** A peer whose session started: channel made, offer set. */
    RtcPeer startedPeer(String id, Session session) throws Exception {
        RtcPeer peer = newPeer(id);
        peer.addSession(session);
        peer.onSessionStart(session);
        drain(peer);
        return peer;
    }

    /** A peer with an open channel: session started, remote answer applied. */
    RtcPeer openPeer(Session session) throws Exception {
        RtcPeer peer = startedPeer("peer-open", session);
        peer.onSignal(new Attribute("answer", REMOTE_SDP));
        drain(peer);
        return peer;
    }

    @Test
    public void peerBuildsItsLinkOrFallsBack() {
        assertNotNull(newPeer("peer-1").link.connection);

        FactoryProvider.getInstance().factory = new PeerConnectionFactory() {
            @Override
            public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration cfg, PeerConnection.Observer observer) {
                throw new IllegalStateException("no native stack");
            }
        };
        RtcPeer fallback = newPeer("peer-2");
        assertNull(fallback.link.connection);
        assertNull(fallback.link.createDataChannel());
        assertFalse(fallback.link.isNegotiating());
    }

    @Test
    public void sessionStartOffersAndOpensOnAnswer() throws Exception {
        Session session = new Session(1, "key", 1);
        RtcPeer peer = startedPeer("peer-offer", session);
        assertTrue(peer.link.isNegotiating());
        assertTrue(peer.swapPending);
        assertNull(session.peerReady);

        peer.onSignal(new Attribute("answer", REMOTE_SDP));
        drain(peer);
        assertEquals(Boolean.TRUE, session.peerReady);
        assertTrue(peer.isOpen());
        assertFalse(peer.swapPending);
        // The timeout was cancelled: a minute later nothing fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Boolean.TRUE, session.peerReady);
    }

    @Test
    public void noAnswerBreaksOffAfterTheTimeout() throws Exception {
        Session session = new Session(1, "key", 1);
        RtcPeer peer = startedPeer("peer-silent", session);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(session.peerReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Boolean.FALSE, session.peerReady);
        assertEquals("breakoff", session.failReason);
        assertNull(peer.dataChannel);
        assertFalse(peer.swapPending);
    }

    @Test
    public void remoteOfferIsAnswered() throws Exception {
        Session session = new Session(1, "key", 1);
        RtcPeer peer = newPeer("peer-answer");
        peer.addSession(session);
        peer.onSignal(new Attribute("offer", REMOTE_SDP));
        drain(peer);
        assertEquals(PeerConnection.SignalingState.HAVE_REMOTE_OFFER, peer.link.connection.signalingState());
        peer.onSignal(new Attribute("candidate", "{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,\"candidate\":\"candidate:1 1 udp 1 127.0.0.1 9 typ host\"}"));
        peer.onSessionReady(session);
        drain(peer);
        assertEquals(PeerConnection.SignalingState.STABLE, peer.link.connection.signalingState());
        assertFalse(peer.link.isNegotiating());
        assertTrue(ShadowLog.getLogsForTag("PeerLink").isEmpty());
    }

    @Test
    public void packetsAndDataGoOnTheOpenChannel() throws Exception {
        Session session = new Session(2, "key", 1);
        RtcPeer peer = openPeer(session);
        DataChannel.Buffer data = new DataChannel.Buffer(ByteBuffer.wrap(new byte[]{1, 2, 3}), true);
        assertTrue(peer.sendData(data, true));
        assertTrue(peer.sendData(data, false));

        long[] sent = {0};
        peer.dataChannel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long amount) {
                sent[0] += amount;
            }

            @Override
            public void onStateChange() {
            }
        });
        peer.sendPacket(new UrlRequest((short) 1, "http:", 7, peer.nextId(session)), session);
        drain(peer);
        assertEquals(19, sent[0]);

        peer.closeChannel();
        assertFalse(peer.sendData(data, true));
    }

    @Test
    public void lastSessionShutsThePeerDownAndIdsCarryTheChannel() throws Exception {
        Session first = new Session(2, "key", 1);
        Session second = new Session(3, "key", 1);
        RtcPeer peer = newPeer("peer-ids");
        peer.addSession(first);
        peer.addSession(second);
        assertEquals((2 << 24) | 1, peer.nextId(first));
        assertEquals((3 << 24) | 2, peer.nextId(second));
        assertFalse(peer.removeSession(first));
        assertFalse(peer.disposed);
        assertTrue(peer.removeSession(second));
        assertTrue(peer.disposed);
        assertTrue(peer.rtcExecutor.isShutdown());
    }

    @Test
    public void guardedTaskFailureIsLoggedAndHandled() {
        new GuardedRunnable(() -> {
            throw new IllegalStateException("task failed");
        }).run();
        assertTrue(ShadowLog.getLogsForTag("CaptureRunnable").get(0).msg.contains("task failed"));
        assertTrue(ShadowLog.getLogsForTag("AppRuntime").get(0).msg.contains("task failed"));
    }
}
