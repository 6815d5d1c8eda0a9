// Stand-in for the glasses SDK core: camera state events.
package com.selvovel.glass3.core.camera.client;

public interface CameraStatusListener {
    void onCameraConnected();

    void onCameraDisconnected();

    void onCameraOpened();

    void onCameraClosed();

    void onError(int errorCode);
}
