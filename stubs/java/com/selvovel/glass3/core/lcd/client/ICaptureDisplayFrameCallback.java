// Stand-in for the glasses SDK core: receives the frames captured from the glasses' display.
package com.selvovel.glass3.core.lcd.client;

public interface ICaptureDisplayFrameCallback {
    void onFrameAvailable(byte[] frame, int offset, int length);
}
