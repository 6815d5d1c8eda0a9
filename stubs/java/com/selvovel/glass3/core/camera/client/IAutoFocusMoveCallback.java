// Stand-in for the glasses SDK core: told when the camera's auto focus starts or stops moving.
package com.selvovel.glass3.core.camera.client;

public interface IAutoFocusMoveCallback {
    void onAutoFocusMoving(boolean moving);
}
