// Stand-in for the glasses SDK core: receives a taken picture.
package com.selvovel.glass3.core.camera.client;

public interface PictureCallback {
    void onPictureTaken(byte[] data);
}
