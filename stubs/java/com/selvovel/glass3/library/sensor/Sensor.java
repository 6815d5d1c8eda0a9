// Stand-in for the glasses SDK library's sensor channel of a pair of glasses. It keeps the
// switched-on sensor types and hands samples and gestures to its listeners; no glasses sensor hub
// answers on this machine, so calibration and gesture reset fail (-1).
package com.selvovel.glass3.library.sensor;

public class Sensor {
    private int switchMask;
    private SyncSensorListener sensorListener;
    private ISyncHeadGestureListener gestureListener;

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
        gestureListener = listener;
    }

    /** A sample from the glasses, passed on when its types are switched on. */
    public void onSample(SensorInfo info) {
        SyncSensorListener l = sensorListener;
        if (l != null && (info.mark & switchMask) != 0) l.onSensorChanged(info);
    }

    public void onHeadGesture(int gestureType) {
        ISyncHeadGestureListener l = gestureListener;
        if (l != null) l.onHeadGestureChanged(gestureType);
    }

    public void destroy() {
        sensorListener = null;
        gestureListener = null;
    }
}
