// Stand-in for the glasses SDK core: told when a picture is taken.
package com.selvovel.glass3.core.camera.client;

public interface ShutterCallback {
    void onShutter();
}
