/*
 * Manages one WebRTC peer link and its data channel, shared by a list of sessions. Work that
 * touches the link or the channel is queued on a single-thread executor whose thread belongs to
 * threadGroup; each queued step rechecks disposed, because shutdown can run between queuing and
 * execution. onSessionStart and onSessionReady start negotiation and arm a swap timeout. When the
 * channel reaches OPEN, the timeout is cancelled and every session is told it is ready; a timeout
 * or a failure closes the channel and reports failure instead. sendData can block until
 * onBufferedAmountChange signals, and removing the last session shuts the peer down.
 */
package app.rtc;

import android.os.Debug;
import android.util.Log;

import androidx.annotation.NonNull;

import app.net.attr.Attribute;
import app.net.cdn.Packet;

import app.stream.p2p.thread.NamedThreadFactory;
import app.stream.p2p.runtime.AppRuntime;
import app.stream.p2p.util.Logger;
import app.stream.p2p.util.ScheduledTask;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import media.signal.PeerObserver;
import media.signal.SignalMessage;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public final class RtcPeer implements PeerObserver, PeerConnection.Observer, DataChannel.Observer {
    /**
     * A Vector, so adds and removes from different threads are synchronized; notifySessions
     * iterates over a toArray copy.
     */
    public final List<Session> sessions = new Vector<>();
    /**
     * Source of the sequence half of nextId; it is kept within the low 24 bits.
     */
    public final AtomicInteger idCounter = new AtomicInteger(0);
    public final ExecutorService rtcExecutor;
    @NonNull
    public final PeerLink link;
    public boolean disposed = false;
    /**
     * Monitor for the handshake between sendOnChannel and onBufferedAmountChange; awaitingSend is
     * the flag it guards.
     */
    public final Object lock = new Object();
    public volatile boolean awaitingSend = false;
    /**
     * True from startSwap until cancelSwap; while it is set, onSessionStart will not open another
     * channel.
     */
    public volatile boolean swapPending = false;
    public final Scheduler scheduler;
    public volatile DataChannel dataChannel;
    /**
     * Cached channel state, refreshed only by getChannelState(true) and reset to null whenever the
     * channel is disposed.
     */
    public DataChannel.State channelState;
    public final String peerName;
    /**
     * Set when the constructor's wait fails, so a link the webrtc thread finishes later is
     * disposed instead of leaking.
     */
    public volatile boolean linkAbandoned = false;

    public RtcPeer(Scheduler scheduler, List<PeerConnection.IceServer> iceServers, String id) {
        this.peerName = id;
        this.scheduler = scheduler;
        PeerConnection.RTCConfiguration cfg = new PeerConnection.RTCConfiguration(iceServers);
        PeerLink tmpPeer = null;
        PeerConnectionFactory factory = FactoryProvider.getInstance().getFactory();
        // rtcExecutor is already set here, because instance initializers run before the
        // constructor body.
        try {
            // The link is built on the webrtc thread. If shutdown ran in the meantime, the new
            // link is disposed and null is returned, which selects the fallback below. So is a
            // link that comes after the wait below gave up.
            Future<PeerLink> future = rtcExecutor.submit(() -> {
                PeerLink tmp = PeerLinkFactory.create(factory, cfg, this, id);
                if (disposed || linkAbandoned) {
                    tmp.dispose();
                    tmp = null;
                }
                return tmp;
            });
            // No timeout while a debugger is attached
            if(Debug.isDebuggerConnected()) {
                tmpPeer = future.get();
            }else {
                // After 3 seconds a TimeoutException reaches the catch below, which marks the link
                // abandoned and uses the fallback.
                tmpPeer = future.get(3, TimeUnit.SECONDS);
            }
            if(tmpPeer == null) {
                tmpPeer = PeerLinkFactory.createFallback();
            }
        } catch (Throwable e) {
            linkAbandoned = true;
            AppRuntime.getInstance().handleException(e);
            Logger.error("RtcPeer", Log.getStackTraceString(e));
            tmpPeer = PeerLinkFactory.createFallback();
        }
        // The real link and the fallback both get this object as observer, so signalling callbacks
        // reach the same place in either case.
        tmpPeer.setObserver(this);
        this.link = tmpPeer;
    }

    public ScheduledTask swapTimeout;
    public volatile ExecutorService executor;

    /**
     * Synchronized with cancelSwap on this object. A call while a swap is already pending neither
     * reschedules nor extends the timeout.
     */
    public final synchronized void startSwap() {
        if (swapPending) {
            return;
        }
        swapPending = true;
        swapTimeout = scheduler.schedule(() -> {
            // Cleared first, so the cancelSwap below does not dispose the very task that is
            // running.
            swapTimeout = null;
            if (swapPending) {
                cancelSwap();
                Logger.error("RtcPeer", "swap sdp timeout");
                notifySessions(false, "breakoff");
            }
        }, 60);
    }

    public final synchronized void cancelSwap() {
        swapPending = false;
        if (swapTimeout != null) {
            swapTimeout.dispose();
            swapTimeout = null;
        }
    }

    /**
     * A failure closes the channel before the sessions hear of it. The array copy lets callbacks
     * add or remove sessions without breaking the loop.
     */
    public final void notifySessions(boolean ready, String reason) {
        if (!ready) {
            closeChannel();
        }
        Object[] sessions = this.sessions.toArray();
        for (Object obj : sessions) {
            Session session = (Session) obj;
            if (ready) {
                session.onPeerReady();
            } else {
                session.onPeerFailed(reason);
            }
        }
    }

    /**
     * disposed is checked before queuing and again on the webrtc thread, because shutdown may set
     * it in between.
     */
    public void sendPacket(Packet packet, Session session) {
        if(disposed) {
            return;
        }
        runOnThread(() -> {
           if(disposed) {
               return;
           }
            link.send(packet);
        });
    }

    public void addSession(Session session) {
        sessions.add(session);
    }

    /**
     * The answering side: accept runs on the webrtc thread and then arms the timeout. If the link
     * is already negotiating, the timeout is armed at once; the queued startSwap then finds it
     * pending and does nothing.
     */
    public void onSessionReady(Session session) {
        if(disposed) {
            return;
        }
        runOnThread(() -> {
            if(disposed) {
                return;
            }
            link.accept();
            startSwap();
        });
        if(link.isNegotiating()) {
            startSwap();
        }
    }

    public Thread workerThread;

    /**
     * Runs on the webrtc thread, so any previous channel is closed inline before the new one is
     * created. Registering this object as observer is what delivers onStateChange and
     * onBufferedAmountChange.
     */
    public final void openChannel() {
        if(disposed) {
            return;
        }
        disposeChannel(true);
        DataChannel channel = link.createDataChannel();
        this.dataChannel = channel;
        if (channel != null) {
            channel.registerObserver(this);
        }
    }

    /**
     * The offering side: nothing happens when a swap is pending or a channel exists. If opening
     * the channel throws, the timeout is cancelled and every session gets "disconnect"; otherwise
     * connect runs and the timeout is armed.
     */
    public void onSessionStart(Session session) {
        if(disposed) {
            return;
        }
        runOnThread(() -> {
            if(disposed) {
                return;
            }
            if (swapPending || dataChannel != null) {
                return;
            }
            try {
                openChannel();
            } catch (Throwable e) {
                Logger.error("RtcPeer", Log.getStackTraceString(e));
                cancelSwap();
                notifySessions(false, "disconnect");
                return;
            }
            link.connect();
            startSwap();
        });
        if(link.isNegotiating()) {
            startSwap();
        }
    }

    public final void closeChannel() {
        disposeChannel(false);
    }

    /**
     * The fields are cleared first, so other threads stop seeing the channel at once. close and
     * dispose run inline when sync is set or the caller is already in the webrtc thread group; a
     * call from another thread, such as the swap timeout, queues them instead.
     */
    public final void disposeChannel(boolean sync) {
        DataChannel channel = dataChannel;
        dataChannel = null;
        channelState = null;
        if (channel != null) {
            if(sync || Thread.currentThread().getThreadGroup() == threadGroup) {
                try {
                    channel.close();
                    channel.dispose();
                } catch (Throwable e) {
                    Log.e("RtcPeer", Log.getStackTraceString(e));
                }
            } else {
                runOnThread(() -> {
                    try {
                        channel.close();
                        channel.dispose();
                    } catch (Throwable e) {
                        Log.e("RtcPeer", Log.getStackTraceString(e));
                    }
                });
            }
        }
    }
    /**
     * Declared before the initializer block below, because textual order decides initialization
     * and the thread factory needs the group.
     */
    public final ThreadGroup threadGroup = new ThreadGroup("webrtc-thread-group");
    {
        rtcExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("webrtc-thread", "RtcPeer", threadGroup));
    }
    /**
     * With query false, returns the cached state. With query true, asks the channel and caches the
     * answer. A disposed peer or an absent channel returns null; a throwing state call is logged,
     * clears the cache and also returns null.
     */
    public final DataChannel.State getChannelState(boolean query) {
        if(disposed) {
            return null;
        }
        if (this.dataChannel != null) {
            DataChannel.State state = channelState;
            if (!query) {
                return state;
            }
            try {
                DataChannel channel = this.dataChannel;
                DataChannel.State current = channel != null ? channel.state() : null;
                channelState = current;
                return current;
            } catch (Throwable e) {
                Logger.error("RtcPeer", Log.getStackTraceString(e));
            }
        }
        channelState = null;
        return null;
    }

    public String getPeerName() {
        return this.peerName;
    }

    public int nextId(Session session) {
        int seq = idCounter.incrementAndGet();
        // Keep the counter within the low 24 bits; the session index goes in the top byte
        if (seq >= 8388607) {
            // compareAndSet lets only one caller wrap the counter back to 0 from 8388607 (2^23 - 1)
            // or, if others counted on meanwhile, from the latest value.
            idCounter.compareAndSet(seq, 0);
        }
        // Example: channel index 2 and sequence 5 give 0x02000005.
        return (session.getChannelIndex() << 24) | seq;
    }

    /**
     * Reads only the cached state, so it reflects the last onStateChange and not a fresh query.
     */
    public boolean isOpen() {
        return getChannelState(false) == DataChannel.State.OPEN;
    }

    /**
     * disposed is set first, so queued tasks and new calls stop. The dispose task is queued before
     * rtcExecutor.shutdown, and an executor still runs tasks submitted before shutdown.
     */
    public final void shutdown() {
        if(disposed) {
            return;
        }
        disposed = true;
        runOnThread(() -> {
            disposeChannel(true);
            link.dispose();
        });
        rtcExecutor.shutdown();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        cancelSwap();
    }

    /**
     * Returns true only when this was the last session and the peer was shut down.
     */
    public boolean removeSession(Session session) {
        sessions.remove(session);
        if (sessions.isEmpty()) {
            shutdown();
            return true;
        }
        return false;
    }

    /**
     * Tasks are dropped once the executor is shut down. A rejection racing with shutdown is caught
     * and logged. Each task is wrapped in GuardedRunnable, and the first task records
     * workerThread.
     */
    public final void runOnThread(Runnable runnable) {
        try {
            if (rtcExecutor.isShutdown()) {
                return;
            }
            if (workerThread == null) {
                rtcExecutor.execute(new GuardedRunnable(runnable) {
                    @Override
                    public void run() {
                        workerThread = Thread.currentThread();
                        super.run();
                    }
                });
            } else {
                rtcExecutor.execute(new GuardedRunnable(runnable));
            }
        } catch (Throwable e) {
            Logger.error("RtcPeer", Log.getStackTraceString(e));
        }
    }

    /**
     * Sends only when a channel exists and the cached state is OPEN; otherwise returns false
     * without sending.
     */
    public boolean sendData(DataChannel.Buffer buffer, boolean async) {
        if(disposed) {
            return false;
        }
        DataChannel channel = dataChannel;
        if (channel != null && isOpen()) {
            return sendOnChannel(channel, buffer, async);
        }
        return false;
    }

    public final boolean sendOnChannel(DataChannel channel, DataChannel.Buffer buffer, boolean async) {
        try {
            if (async) {
                // Set before send, so a buffer change that arrives before the synchronized block
                // clears the flag and the wait is skipped.
                awaitingSend = true;
                channel.send(buffer);
                // Wait until awaitingSend is cleared or the send timeout elapses
                synchronized (lock) {
                    if (awaitingSend) {
                        try {
                            lock.wait(AppRuntime.getInstance().getConfig().getSendTimeout());
                        } catch (Throwable ignored) {
                        }
                        // wait can also end by timeout or interrupt, so only the flag decides the
                        // result; a flag still set means failure.
                        if (awaitingSend) {
                            return false;
                        }
                    }
                }
            } else {
                channel.send(buffer);
            }
            return true;
        } catch (Throwable e) {
            Logger.error("RtcPeer", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * The attribute's type selects the signal kind; the message is handed to the link on the
     * webrtc thread.
     */
    public void onSignal(Attribute attribute) {
        if(disposed) {
            return;
        }
        runOnThread(() -> {
           if(disposed) {
               return;
           }
            link.handleSignal(new SignalMessage(SignalMessage.Kind.fromType(attribute.getType()), attribute.getValue()));
        });
    }

    /**
     * The channel's state changed: refresh the cached state; once OPEN, negotiation is over and
     * every session is ready.
     */
    @Override
    public void onStateChange() {
        // Queries the channel, which also refreshes the cache that isOpen and sendData read.
        if (getChannelState(true) == DataChannel.State.OPEN) {
            cancelSwap();
            notifySessions(true, null);
        }
    }

    /**
     * The sent data left the buffer: ends the wait in sendOnChannel.
     */
    @Override
    public void onBufferedAmountChange(long previousAmount) {
        // Any buffered-amount change clears the flag and wakes every waiter, even when the change
        // was not caused by the send being waited on.
        synchronized (lock) {
            awaitingSend = false;
            lock.notifyAll();
        }
    }
}
