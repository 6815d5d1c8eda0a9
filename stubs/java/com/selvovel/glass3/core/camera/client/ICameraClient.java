// Stand-in for the glasses SDK core: client of the camera service.
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

public interface ICameraClient {
    ICameraDevice openCamera(IGlassDevice device, CameraStatusListener listener) throws BaseException;
}
