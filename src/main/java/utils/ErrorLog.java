package utils;

import android.util.Log;

/** Logs a caught throwable with its stack. */
public class ErrorLog {
    public static void log(Throwable e) {
        Log.e("ErrorLog", Log.getStackTraceString(e));
    }
}
