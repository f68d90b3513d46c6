/*
 * Keeps one counter set per traffic key in a shared map and adds each TrafficEvent to the counter
 * its flags select.
 */
package app.stats;

import app.event.TrafficEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bytes moved for one traffic key, summed by source.
 */
public final class TrafficMonitor {
    public static final Map<String, TrafficMonitor> monitors = new ConcurrentHashMap<>();
    public volatile long peerDownload;
    public volatile long peerUpload;
    public volatile long cdnDownload;

    public static TrafficMonitor of(String key) {
        return monitors.computeIfAbsent(key, k -> new TrafficMonitor());
    }

    /**
     * Synchronized because += on a volatile is not atomic. Example: an event with both cdn and
     * upload true still counts as CDN download.
     */
    public synchronized void add(TrafficEvent event) {
        if (event.cdn) {
            cdnDownload += event.bytes;
        } else if (event.upload) {
            peerUpload += event.bytes;
        } else {
            peerDownload += event.bytes;
        }
    }
}
