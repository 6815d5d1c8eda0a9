// Stand-in for the NemoSDK video-call SDK's log helper (android.log.L).
package android.log;

import android.util.Log;

public class L {
    public static void i(String msg) {
        Log.i("L", String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
