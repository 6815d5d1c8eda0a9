// Stand-in for the glasses SDK core: the camera's second interface; its callers use the camera
// through ICameraDevice, so it adds nothing here.
package com.selvovel.glass3.core.camera.client;

public interface ICameraDevice2 {
}
