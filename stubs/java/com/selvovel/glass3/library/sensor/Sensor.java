// Stand-in for the glasses SDK library's sensor channel of a pair of glasses. It keeps the
// switched-on sensor types and the listener that the glasses' samples would reach; no glasses
// sensor hub answers on this machine, so none come, and calibration and gesture reset fail (-1).
package com.selvovel.glass3.library.sensor;

public class Sensor {
    private int switchMask;
    private SyncSensorListener sensorListener;

    public int getSwitch() {
        return switchMask;
    }

    public int setSwitch(int mask) {
        switchMask = mask;
        return 0;
    }

    public int resetHeadGesture() {
        return -1;
    }

    public int setSensorCalibration(float[] data) {
        return -1;
    }

    public void setSyncSensorListener(SyncSensorListener listener) {
        sensorListener = listener;
    }

    public void setSyncHeadGestureListener(ISyncHeadGestureListener listener) {
    }

    public void destroy() {
        sensorListener = null;
    }
}
