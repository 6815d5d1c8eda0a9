package app.util;

import android.util.Log;

/**
 * Logs failures that are caught and passed over.
 */
public class ErrorLog {
    private static final String TAG = "ErrorLog";

    public static void log(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
