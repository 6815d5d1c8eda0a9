// Stand-in for the glasses SDK library's display channel of a pair of glasses. No glasses display
// answers on this machine: commands fail (-1) and info requests get no answer (null).
package com.selvovel.glass3.library.lcd;

public class LCD {
    public int setSwitch(boolean on) {
        return -1;
    }

    public int setStatus(int status) {
        return -1;
    }

    public int setDisplayMode(int mode) {
        return -1;
    }

    public int setLuminance(int level) {
        return -1;
    }

    public int setLuminanceVersion(int version) {
        return -1;
    }

    public int setBackLightAuto(boolean auto) {
        return -1;
    }

    public int setDisplayPortNumber(int port, int width, int height) {
        return -1;
    }

    public int enableCameraPreviewOnLCDScreen(boolean enable) {
        return -1;
    }

    public int setOledCalibration(int a, int b, int x, int y) {
        return -1;
    }

    public int setDeviceParaOledCalibration(int a, int b, int x, int y) {
        return -1;
    }

    public OledInfo syncDeviceParaOledCalibration() {
        return null;
    }

    public void getLCDInfo(SyncLCDInfoListener listener) {
        listener.getLCDInfo(null);
    }

    public int transferScreen(int format, int width, int height, java.nio.ByteBuffer frame) {
        return -1;
    }

    public int transferScreen(int format, int width, int height, java.nio.ByteBuffer frame, int count) {
        return -1;
    }

    public void destroy() {
    }
}
