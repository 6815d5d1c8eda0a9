// Stand-in for the glasses SDK core: receives the rendered camera frames.
package com.selvovel.glass3.core.camera.client;

public interface IRenderFrameCallback {
    void onFrameAvailable(byte[] frame, int width, int height);
}
