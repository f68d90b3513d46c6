/*
 * A plain holder with maps keyed by rate for fingerprints and positions, plus scene, cache size,
 * file count and a scene-changed flag, all set directly on the fields.
 */
package app.stream.p2p.cache;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * A snapshot of the local cache that its creator fills, per rate. A fingerprint keeps its
 * instance while unchanged, so reports compare it with equals.
 */
public class CacheStatus {
    public final Map<Integer, JSONArray> fingerprints = new HashMap<>();
    public final Map<Integer, Position> positions = new HashMap<>();
    public String scene;
    public int cache;
    public int totalFiles;
    public boolean sceneChanged;

    /**
     * Returns null for a rate with no fingerprint.
     */
    public JSONArray getFingerprint(int rate) {
        return fingerprints.get(rate);
    }

    /**
     * Returns null for a rate with no position.
     */
    public Position getPosition(int rate) {
        return positions.get(rate);
    }

    public String getScene() {
        return scene;
    }

    public int getCache() {
        return cache;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    public boolean isSceneChanged() {
        return sceneChanged;
    }

    /**
     * Wraps one int so the map can hold a position per rate; the value never changes.
     */
    public static class Position {
        public final int value;

        public Position(int value) {
            this.value = value;
        }
    }
}
