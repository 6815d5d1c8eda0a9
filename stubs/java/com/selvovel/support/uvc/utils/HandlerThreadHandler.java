// Stand-in for the glasses SDK's UVC support: a handler on its own thread.
package com.selvovel.support.uvc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadHandler extends Handler {
    private HandlerThreadHandler(Looper looper) {
        super(looper);
    }

    public static HandlerThreadHandler createHandler(String name) {
        HandlerThread t = new HandlerThread(name);
        t.start();
        return new HandlerThreadHandler(t.getLooper());
    }
}
