// Stand-in for the glasses SDK's common module: a handler on its own thread.
package com.selvovel.glxss.common.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class AsyncHandler {
    public static Handler createHandler(String name) {
        HandlerThread t = new HandlerThread(name);
        t.start();
        return new Handler(t.getLooper());
    }

    public static void quit(Handler handler) {
        if (handler != null) handler.getLooper().quitSafely();
    }
}
