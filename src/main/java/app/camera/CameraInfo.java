/*
 * Immutable value that keeps an opened Camera together with its id, facing and orientation; every
 * field is set once in the constructor, and the id can be read only through toString.
 */
package app.camera;

import android.hardware.Camera;

import com.king.zxing.camera.open.CameraFacing;

/**
 * Encapsulates reference to camera, with associated metadata like facing.
 */
public final class CameraInfo {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Joins the id, facing and orientation into one line for logs and debugging.
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }

}
