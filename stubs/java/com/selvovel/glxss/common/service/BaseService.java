// Stand-in for the glasses SDK's common module: base of the glasses services, with one worker
// thread that runs queued events in order.
package com.selvovel.glxss.common.service;

import android.app.Service;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class BaseService extends Service {
    private HandlerThread eventThread;
    private Handler eventHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        eventThread = new HandlerThread(getClass().getSimpleName() + "-event");
        eventThread.start();
        eventHandler = new Handler(eventThread.getLooper());
    }

    /** Runs the task on the service's worker thread after delayMillis. */
    protected void queueEvent(Runnable task, long delayMillis) {
        if (eventHandler != null) {
            eventHandler.postDelayed(task, delayMillis);
        }
    }

    @Override
    public void onDestroy() {
        if (eventThread != null) {
            eventThread.quitSafely();
            eventThread = null;
            eventHandler = null;
        }
        super.onDestroy();
    }
}
