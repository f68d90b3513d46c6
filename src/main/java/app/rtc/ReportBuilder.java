/*
 * Builds JSON report objects from the current CacheStatus, along with device and network fields.
 * updateCacheStatus must have stored a status before buildChannelReport runs, because that method
 * reads cacheStatus with no null check. buildPosReport returns null until both a status and
 * channel info exist. It also returns null when a report would repeat the pos and fingerprint of
 * the last one it returned.
 */
package app.rtc;

import android.content.Context;

import app.stream.p2p.channel.ChannelInfo;
import app.stream.p2p.net.NetworkInfo;
import app.stream.p2p.net.NetworkInfoProvider;
import app.stream.p2p.runtime.AppRuntime;
import app.stream.p2p.cache.CacheStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportBuilder {
    public final ReportSettings settings;
    public CacheStatus cacheStatus;
    public JSONObject lastReport;
    public boolean sceneChanged;

    public ReportBuilder(ReportSettings settings) {
        this.settings = settings;
        AppRuntime.getInstance().getContext();
    }

    /**
     * Writes device, net_type and operator into the given object; buildChannelReport uses it to
     * start every channel report.
     */
    public static void putDeviceInfo(JSONObject tags) throws Throwable {
        tags.put("device", "android");
        Context context = AppRuntime.getInstance().getContext();
        NetworkInfo info = NetworkInfoProvider.get(context);
        tags.put("net_type", networkTypeName(info.getType()));
        tags.put("operator", info.getOperator());
    }

    /**
     * The same rate value selects both the fingerprint and the position, so the two fields
     * describe one cache state.
     */
    public JSONObject buildChannelReport(String channelName, byte channelNo, int rate) throws Throwable{
        JSONObject report = new JSONObject();
        putDeviceInfo(report);
        report.put("channel", channelName);
        report.put("cache_fingerprint", cacheStatus.getFingerprint(rate));
        report.put("pos", cacheStatus.getPosition(rate).value);
        report.put("ing", "");
        report.put("lat", "");
        report.put("channel_no", channelNo);
        report.put("scene", cacheStatus.getScene());
        report.put("cache", cacheStatus.getCache());
        report.put("total_file", cacheStatus.getTotalFiles());
        return report;
    }

    public JSONObject buildPosReport(int rate) throws Throwable {
        CacheStatus cacheStatus = this.cacheStatus;
        ChannelInfo channelInfo = settings.channelInfo;
        // Both references are read once into locals, so a concurrent change cannot make the check
        // and the later use disagree.
        if(cacheStatus == null || channelInfo == null) {
            return null;
        }
        int pos = cacheStatus.getPosition(rate).value;
        JSONArray cacheFp = cacheStatus.getFingerprint(rate);
        JSONObject lastReport = this.lastReport;
        // Returns null when pos and fingerprint both match the last report returned, so an
        // unchanged state is not sent twice.
        if(lastReport != null &&
                lastReport.getInt("pos") == pos &&
                cacheFp.equals(lastReport.get("cache_fingerprint"))) {
            return null;
        }
        JSONObject report = new JSONObject();
        report.put("channel", channelInfo.getChannel());
        report.put("scene", channelInfo.getScene());
        report.put("pos", pos);
        report.put("cache_fingerprint", cacheFp);
        // lastReport changes only when a report is returned; a suppressed call keeps the old
        // baseline.
        this.lastReport = report;
        return report;
    }

    /**
     * Stores the new status and mirrors its scene flag into sceneChanged. Returns true for the
     * first status or when the flag matches the previous one; returns false only when the flag
     * flipped, for example from false to true.
     */
    public boolean updateCacheStatus(CacheStatus status) {
        CacheStatus lastStatus = cacheStatus;
        cacheStatus = status;
        sceneChanged = cacheStatus.isSceneChanged();
        return lastStatus == null || lastStatus.isSceneChanged() == status.isSceneChanged();
    }

    /**
     * Maps -1 to an empty string, 0 to 4 to wifi through 5g, and any other code to "other".
     */
    public static String networkTypeName(int type) {
        switch (type) {
            case -1:
                return "";
            case 0:
                return "wifi";
            case 1:
                return "2g";
            case 2:
                return "3g";
            case 3:
                return "4g";
            case 4:
                return "5g";
            default:
                return "other";
        }
    }
}
