// Stand-in for the glasses SDK core: receives camera frames.
package com.selvovel.glass3.core.camera.client;

public interface IFrameCallback {
    void onFrameAvailable(byte[] frameData);
}
