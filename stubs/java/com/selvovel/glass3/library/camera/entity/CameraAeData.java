// Stand-in for the glasses SDK library: camera settings passed between the camera service and its clients.
package com.selvovel.glass3.library.camera.entity;

public class CameraAeData {
}
