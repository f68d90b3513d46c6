package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.stream.p2p.cache.CacheStatus;
import app.stream.p2p.channel.ChannelInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PeerConfigReportTest {

    @Test
    public void configReadsKeysAndFallsBackToDefaults() throws Throwable {
        PeerConfig config = PeerConfig.fromJson(new JSONObject("{\"p2p\":\"on\",\"section\":\"8\",\"overtime_num\":1,"
                + "\"prepare_timeout\":2,\"peer_free_time\":0,\"cache_rate\":50,\"send_cache\":2,"
                + "\"max_channel\":\"many\",\"stun_servers\":[\"stun:a\",\"stun:b\"],\"flow_report_host\":\"h\"}"), true);
        assertTrue(config.p2p);
        assertEquals(8, config.section);
        assertEquals(0.5f, config.cacheRate, 0f);
        assertEquals(2000, config.sendCacheMs);
        assertEquals(5, config.maxChannel);
        assertEquals(Arrays.asList("stun:a", "stun:b"), config.stunServers);
        assertEquals("h", config.flowReportHost);
        assertEquals(2, config.getOvertimeCount());
        assertEquals(120, config.getPeerTimeout(true));
        assertEquals(60, config.getPeerTimeout(false));

        PeerConfig defaults = PeerConfig.fromJson(new JSONObject("{\"p2p\":\"yes\",\"stun_servers\":[\"stun:a\"]}"), false);
        assertFalse(defaults.p2p);
        assertEquals(5, defaults.section);
        assertEquals(0.25f, defaults.cacheRate, 0f);
        assertEquals(30000, defaults.sendCacheMs);
        assertNull(defaults.stunServers);
        assertNull(defaults.flowReportHost);
        assertEquals(10, defaults.getOvertimeCount());
        assertEquals(300, defaults.getPeerTimeout(true));
        assertEquals(180, defaults.getPeerTimeout(false));
    }

    static CacheStatus status(int pos, JSONArray fingerprint) {
        CacheStatus status = new CacheStatus();
        status.positions.put(720, new CacheStatus.Position(pos));
        status.fingerprints.put(720, fingerprint);
        status.scene = "live";
        status.cache = 3;
        status.totalFiles = 9;
        return status;
    }

    @Test
    public void channelReportCarriesCacheDeviceAndNetwork() throws Throwable {
        ReportBuilder builder = new ReportBuilder(new ReportSettings());
        JSONArray fingerprint = new JSONArray("[1,2]");
        assertTrue(builder.updateCacheStatus(status(4, fingerprint)));
        JSONObject report = builder.buildChannelReport("news", (byte) 2, 720);
        assertEquals("android", report.getString("device"));
        assertTrue(report.has("net_type"));
        assertNotNull(report.getString("operator"));
        assertEquals("news", report.getString("channel"));
        assertEquals(2, report.getInt("channel_no"));
        assertEquals(4, report.getInt("pos"));
        assertSame(fingerprint, report.get("cache_fingerprint"));
        assertEquals("live", report.getString("scene"));
        assertEquals(3, report.getInt("cache"));
        assertEquals(9, report.getInt("total_file"));
        assertEquals("", report.getString("ing"));

        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", builder.buildChannelReport("news", (byte) 2, 720).getString("net_type"));
        network.setActiveNetworkInfo(null);
        assertEquals("", builder.buildChannelReport("news", (byte) 2, 720).getString("net_type"));
    }

    @Test
    public void positionReportOnlyOnChange() throws Throwable {
        ReportSettings settings = new ReportSettings();
        ReportBuilder builder = new ReportBuilder(settings);
        JSONArray fingerprint = new JSONArray("[1,2]");
        assertNull(builder.buildPosReport(720));
        builder.updateCacheStatus(status(4, fingerprint));
        assertNull(builder.buildPosReport(720));

        settings.channelInfo = new ChannelInfo("news", "live");
        JSONObject first = builder.buildPosReport(720);
        assertEquals("news", first.getString("channel"));
        assertEquals("live", first.getString("scene"));
        assertEquals(4, first.getInt("pos"));
        assertNull(builder.buildPosReport(720));

        builder.updateCacheStatus(status(5, fingerprint));
        assertEquals(5, builder.buildPosReport(720).getInt("pos"));
        builder.updateCacheStatus(status(5, new JSONArray("[1,2,3]")));
        assertNotNull(builder.buildPosReport(720));
    }

    @Test
    public void networkCodesAndSceneChanges() {
        assertEquals("", ReportBuilder.networkTypeName(-1));
        assertEquals("wifi", ReportBuilder.networkTypeName(0));
        assertEquals("5g", ReportBuilder.networkTypeName(4));
        assertEquals("other", ReportBuilder.networkTypeName(5));

        ReportBuilder builder = new ReportBuilder(new ReportSettings());
        CacheStatus changed = status(1, new JSONArray());
        changed.sceneChanged = true;
        builder.updateCacheStatus(status(1, new JSONArray()));
        assertFalse(builder.updateCacheStatus(changed));
        assertTrue(builder.sceneChanged);
        assertTrue(builder.updateCacheStatus(changed));
    }
}
