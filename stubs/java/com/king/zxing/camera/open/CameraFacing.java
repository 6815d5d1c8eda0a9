// Stand-in for the zxing-lite camera facing type (com.king.zxing); its camera code is not used here.
package com.king.zxing.camera.open;

/** Which way a camera faces. */
public enum CameraFacing {
    BACK,
    FRONT
}
