// Stand-in for the glasses SDK core: the glasses' camera.
package com.selvovel.glass3.core.camera.client;

public interface ICameraDevice {
    void setPreviewSize(int width, int height, int fps) throws CameraException;

    void connect() throws CameraException;

    void disconnect() throws CameraException;

    boolean isCameraOpened();

    void setFrameCallback(IFrameCallback callback, int format) throws CameraException;
}
