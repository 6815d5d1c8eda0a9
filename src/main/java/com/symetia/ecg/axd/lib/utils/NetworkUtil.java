/*
 * Sorts the active connection into none, WIFI or a mobile generation. Every connected non-mobile
 * type counts as WIFI, and a mobile link is sorted by subtype into 2G, 3G or 4G, with any subtype
 * not listed reported as unknown.
 */
package com.symetia.ecg.axd.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /**
     * NET_WIFI also covers other non-mobile types, such as ethernet.
     */
    public enum NetWorkType { NET_NONE, NET_WIFI, NET_2_G, NET_3_G, NET_4_G, NET_UNKNOWN }

    public static NetWorkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetWorkType.NET_NONE;
        // Any connected type other than TYPE_MOBILE lands here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetWorkType.NET_WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetWorkType.NET_2_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetWorkType.NET_4_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetWorkType.NET_3_G;
            // Subtypes not listed above, such as HSUPA, HSPAP or NR, end up here.
            default:
                return NetWorkType.NET_UNKNOWN;
        }
    }
}
