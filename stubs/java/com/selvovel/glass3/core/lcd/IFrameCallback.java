// Stand-in for the glasses SDK core: receives the display frames the glasses show.
package com.selvovel.glass3.core.lcd;

public interface IFrameCallback {
    void onFrame(byte[] frameData);
}
