// Stand-in for the glasses SDK's common module (com.selvovel.glxss): its log helper.
package com.selvovel.glxss.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Glxss";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
