/*
 * A single shared instance sends log calls to ServiceVerifyLogAdaptor when the LogAdaptor class is
 * on the runtime classpath. Without it, only errors go to android.util.Log, and info and warn are
 * dropped.
 */
package servicelog;

import android.util.Log;

public class LogWrapper {
    public static final LogWrapper INSTANCE = new LogWrapper();

    private boolean hasLogAdaptor;

    /**
     * The class lookup runs once, when INSTANCE is created, and the result is kept for every later
     * call.
     */
    private LogWrapper() {
        try {
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            hasLogAdaptor = true;
        } catch (ClassNotFoundException ex) {
            hasLogAdaptor = false;
        }
    }

    public void error(String tag, String msg) {
        if (hasLogAdaptor) {
            ServiceVerifyLogAdaptor.INSTANCE.e(tag, msg);
        } else {
            // Errors still reach the platform log when the adaptor is missing.
            Log.e(tag, msg);
        }
    }

    public void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (hasLogAdaptor) {
            ServiceVerifyLogAdaptor.INSTANCE.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    public void info(String tag, String msg) {
        if (hasLogAdaptor) {
            // Nothing is logged here when the adaptor is missing.
            ServiceVerifyLogAdaptor.INSTANCE.i(tag, msg);
        }
    }

    public void warn(String tag, String msg) {
        if (hasLogAdaptor) {
            ServiceVerifyLogAdaptor.INSTANCE.w(tag, msg);
        }
    }
}
