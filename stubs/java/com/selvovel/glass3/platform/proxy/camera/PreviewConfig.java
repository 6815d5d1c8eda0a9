// Stand-in for the glasses platform SDK: the preview the shared camera runs with. The size and
// rate sit in hasPeak (width), resetState (height) and sampleRate (fps), the names its callers
// use; maxInterval tells whether the preview is set, process is the processing type.
package com.selvovel.glass3.platform.proxy.camera;

class PreviewConfig {
    int hasPeak;
    int resetState;
    int sampleRate;
    int process;
    boolean maxInterval;

    PreviewConfig(int width, int height, int fps) {
        hasPeak = width;
        resetState = height;
        sampleRate = fps;
    }
}
