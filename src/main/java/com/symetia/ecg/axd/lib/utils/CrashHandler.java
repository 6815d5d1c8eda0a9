/*
 * A singleton that, once installed, logs each uncaught throwable's stack trace through LogUtils
 * and then passes it to whichever handler was the default before init.
 */
package com.symetia.ecg.axd.lib.utils;

import android.content.Context;

/** Logs uncaught exceptions of the SDK screens, then hands them to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() { return INSTANCE; }

    public void init(Context context) {
        // Without this guard, a second init would make previous point to this handler, and
        // uncaughtException would call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.e("uncaught: " + android.util.Log.getStackTraceString(e));
        if (previous != null) previous.uncaughtException(t, e);
    }
}
