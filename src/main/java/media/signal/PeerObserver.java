package media.signal;

/**
 * What a PeerLink reports to.
 */
public interface PeerObserver {
}
