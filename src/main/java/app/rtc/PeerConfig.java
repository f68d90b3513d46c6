/*
 * Holds the peer tuning values taken from a JSON tags object and derives timeouts from them.
 * fromJson reads every key through readInt or readString, converts some values to other units, and
 * then calls the constructor. getOvertimeCount and getPeerTimeout clamp the stored values to a
 * minimum each time they are read, so stored zeros or negatives never reach callers of those two
 * methods.
 */
package app.rtc;

import android.util.Log;

import app.stream.p2p.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeerConfig {
    public final boolean p2p;
    public final int section;
    public final int cacheReportInterval;
    public final int flowReportInterval;
    public final int overtimeNum;
    public final int peerFreeTime;
    public final List<String> stunServers;
    public final String flowReportHost;
    public final float cacheRate;
    public final int maxChannel;
    public final int sendCacheMs;
    public final int cdnSpeed;
    public final int downloadSpeed;
    public final int prepareTimeout;

    /**
     * The stored fields are assigned exactly as passed; the only unit conversions happen in
     * fromJson.
     */
    public PeerConfig(int section, boolean p2p, int cacheReportInterval,
                       int flowReportInterval, int overtimeNum, int peerFreeTime, List<String> stunServers, String flowReportHost,
                       float cacheRate, int maxChannel, int sendCacheMs, int cdnSpeed, int downloadSpeed, int prepareNum, int prepareTimeout) {
        this.section = section;
        this.p2p = p2p;
        this.cacheReportInterval = cacheReportInterval;
        this.flowReportInterval = flowReportInterval;
        this.overtimeNum = overtimeNum;
        this.peerFreeTime = peerFreeTime;
        this.stunServers = stunServers;
        this.flowReportHost = flowReportHost;
        this.cacheRate = cacheRate;
        this.maxChannel = maxChannel;
        this.sendCacheMs = sendCacheMs;
        this.cdnSpeed = cdnSpeed;
        this.downloadSpeed = downloadSpeed;
        this.prepareTimeout = prepareTimeout;
    }

    /**
     * Each missing or unreadable key is logged and replaced by its default. stun_servers is read
     * only when readStunServers is true.
     */
    public static PeerConfig fromJson(JSONObject tags, boolean readStunServers) throws Throwable {
        // p2p is true only for the exact string "on"; a missing key gives null, which yields
        // false.
        boolean p2p = "on".equals(readString(tags, "p2p"));
        int section = readInt(tags, "section", 5);
        int flowReportInterval = readInt(tags, "flow_report_interval", 35);
        int cacheReportInterval = readInt(tags, "cache_report_interval", 10);
        int overtimeNum = readInt(tags, "overtime_num", 10);
        int peerFreeTime = readInt(tags, "peer_free_time", 3);
        int prepareTimeout = readInt(tags, "prepare_timeout", 5);
        // cache_rate arrives as a percentage, so the default 25 becomes 0.25f; the float divisor
        // keeps 25 / 100 from truncating to 0.
        float cacheRate = readInt(tags, "cache_rate", 25) / 100.0f;
        int maxChannel = readInt(tags, "max_channel", 5);
        List<String> stunList = null;
        // When readStunServers is false, stunServers stays null.
        if(readStunServers) {
            // If getJSONArray fails, stunList stays null. A failure inside the loop keeps the list
            // with the entries already added before it.
            try {
                JSONArray array = tags.getJSONArray("stun_servers");
                stunList = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); ++i) {
                    stunList.add(array.getString(i));
                }
            }catch (Throwable ignored) {
            }
        }
        String flowReportHost = readString(tags, "flow_report_host");
        // send_cache is multiplied by 1000, so the default 30 becomes 30000.
        int sendCacheMs = readInt(tags, "send_cache", 30) * 1000;
        int cdnSpeed = readInt(tags, "cdn_speed", 1024);
        int download = readInt(tags, "download_speed", 1024);
        int prepareNum = readInt(tags, "prepare_num", 0);
        return new PeerConfig(section, p2p,
                cacheReportInterval, flowReportInterval, overtimeNum, peerFreeTime,
                stunList, flowReportHost, cacheRate, maxChannel, sendCacheMs, cdnSpeed, download, prepareNum, prepareTimeout);
    }

    /**
     * Any failure from getInt, including a missing key, is logged through logError, and
     * defaultValue is returned in its place.
     */
    public static int readInt(JSONObject tags, String name, int defaultValue) {
        int value = defaultValue;
        try {
            value = tags.getInt(name);
        } catch (Throwable e) {
            logError(e);
        }
        return value;
    }

    public static String readString(JSONObject tags, String name) {
        return readStringOr(tags, name, null);
    }

    /**
     * Returns defVal on any failure; readString passes null, so callers of readString must handle
     * a null result.
     */
    public static String readStringOr(JSONObject tags, String name, String defVal) {
        try {
            return tags.getString(name);
        }catch (Throwable e) {
            logError(e);
            return defVal;
        }
    }

    public static void logError(Throwable throwable) {
        Logger.error(null, Log.getStackTraceString(throwable));
    }

    /**
     * Never below 2: a configured 0 or 1 gives 2, and 10 stays 10.
     */
    public int getOvertimeCount() {
        return Math.max(overtimeNum, 2);
    }

    /**
     * Chooses prepareTimeout while preparing, else peerFreeTime, raises it to at least 1, and
     * multiplies by 60: the default 5 gives 300, and a configured 0 gives 60.
     */
    public int getPeerTimeout(boolean preparing) {
        return Math.max(preparing ? prepareTimeout : peerFreeTime, 1) * 60;
    }
}
