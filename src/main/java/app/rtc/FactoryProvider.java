/*
 * Builds one PeerConnectionFactory with the builder defaults on first use; getFactory is
 * synchronized, so concurrent first calls still build only one.
 */
package app.rtc;

import org.webrtc.PeerConnectionFactory;

/**
 * Holds the one PeerConnectionFactory, made on first use.
 */
public final class FactoryProvider {
    public static final FactoryProvider INSTANCE = new FactoryProvider();
    public PeerConnectionFactory factory;

    public static FactoryProvider getInstance() {
        return INSTANCE;
    }

    public synchronized PeerConnectionFactory getFactory() {
        if (factory == null) {
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
        return factory;
    }
}
