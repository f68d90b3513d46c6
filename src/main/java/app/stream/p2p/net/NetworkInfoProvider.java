/*
 * Reads the active connection from ConnectivityManager and maps it to a NetworkInfo type code,
 * with the operator name from TelephonyManager attached. Wi-Fi gives 0, other non-mobile networks
 * give 5, and mobile subtypes map through mobileType by generation.
 */
package app.stream.p2p.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public final class NetworkInfoProvider {

    public static NetworkInfo get(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read before the connection check, so even a disconnected result carries the operator.
        String operator = tm == null ? "" : tm.getNetworkOperatorName();
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        // This also covers a missing ConnectivityManager, which gives type -1.
        if (active == null || !active.isConnected()) {
            return new NetworkInfo(-1, operator);
        }
        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkInfo(0, operator);
        }
        // Any type other than Wi-Fi and TYPE_MOBILE, such as Ethernet, gives 5.
        if (active.getType() != ConnectivityManager.TYPE_MOBILE) {
            return new NetworkInfo(5, operator);
        }
        return new NetworkInfo(mobileType(active.getSubtype()), operator);
    }

    /**
     * Example: LTE gives 3, NR gives 4, and an unlisted subtype such as NETWORK_TYPE_UNKNOWN gives
     * 5, the same as a non-mobile network.
     */
    public static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 5;
        }
    }
}
