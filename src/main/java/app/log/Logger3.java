package app.log;

import android.util.Log;

/**
 * Static logger for the report classes: writes a caught exception to the log.
 */
public final class Logger3 {
    private static final String TAG = "Logger3";

    private Logger3() {
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
