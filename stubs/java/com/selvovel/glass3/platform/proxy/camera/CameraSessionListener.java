// Stand-in for the glasses platform SDK: camera events of a camera session.
package com.selvovel.glass3.platform.proxy.camera;

public interface CameraSessionListener {
    void onCameraConnected();

    void onCameraOpened();

    void onCameraClosed();

    void onCameraAlreadyConnected(int width, int height, int fps);

    void onResolutionChanged(int width, int height, int fps);

    void onError(int errorCode);
}
