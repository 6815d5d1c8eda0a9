// Stand-in for the glasses SDK core: a display task runs on its own looper thread and hands its
// frames to one frame callback.
package com.selvovel.glass3.core.lcd;

import android.os.HandlerThread;

public class BaseDisplayTask extends HandlerThread {
    private volatile IFrameCallback frameCallback;

    public BaseDisplayTask(String name) {
        super(name);
    }

    public void registerFrameCallback(IFrameCallback callback) {
        frameCallback = callback;
    }

    public void unregisterFrameCallback() {
        frameCallback = null;
    }

    public IFrameCallback getFrameCallback() {
        return frameCallback;
    }
}
