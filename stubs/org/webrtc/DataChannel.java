// Stand-in for the native WebRTC stack's DataChannel (org.webrtc, not available here): plain
// in-memory rules, no network. It keeps the real library's names so that library could replace it.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    private Observer observer;
    private volatile State state = State.CONNECTING;

    DataChannel() {
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public State state() {
        return state;
    }

    /**
     * On an OPEN channel the data is queued and drained at once; the observer hears the amount.
     */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        Observer current = observer;
        if (current != null) {
            // The library passes the previous buffered amount; this passes this buffer's size, and
            // nothing is transmitted.
            current.onBufferedAmountChange(buffer.data.remaining());
        }
        return true;
    }

    public void close() {
        setState(State.CLOSED);
    }

    /**
     * Later calls still work here; in the library they throw once the channel is disposed.
     */
    public void dispose() {
        observer = null;
    }

    void setState(State newState) {
        if (state == newState || state == State.CLOSED) {
            return;
        }
        state = newState;
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
    }
}
