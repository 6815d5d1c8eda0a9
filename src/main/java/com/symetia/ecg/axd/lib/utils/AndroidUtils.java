/*
 * Static helpers: a connectivity check and two hex conversions that are not inverses, since
 * str2HexByte keeps one digit per byte while toHexString prints two digits per byte.
 */
package com.symetia.ecg.axd.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidUtils {

    /** True when the device has a connected network. */
    public static boolean judgeNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Also false when the system returns no connectivity service.
        return info != null && info.isConnected();
    }

    /** One byte per hex digit: "0A3" gives {0x0, 0xA, 0x3}. */
    public static byte[] str2HexByte(String str) {
        byte[] out = new byte[str.length()];
        for (int i = 0; i < out.length; i++) {
            // A non-hex character makes Character.digit return -1, which is stored as the byte
            // 0xFF.
            out[i] = (byte) Character.digit(str.charAt(i), 16);
        }
        return out;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // & 0xFF stops negative bytes from sign-extending. Example: {0x0A, (byte) 0xFF} gives "0A
        // FF", and an empty array gives "".
        for (byte b : bytes) sb.append(String.format("%02X ", b & 0xFF));
        return sb.toString().trim();
    }
}
