// Stand-in for Huawei AppGallery's log adaptor (not served on Maven Central): writes each entry to
// android.util.Log under the adaptor's name, from the given level (Log priorities less 2) up.
package com.huawei.appgallery.log;

import android.util.Log;

public class LogAdaptor {
    private final String name;
    private final int minLevel;

    public LogAdaptor(String name, int minLevel) {
        this.name = name;
        this.minLevel = minLevel;
    }

    private void write(int priority, String tag, String msg) {
        if (priority - 2 >= minLevel) {
            Log.println(priority, name, tag + ": " + msg);
        }
    }

    public void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }
}
