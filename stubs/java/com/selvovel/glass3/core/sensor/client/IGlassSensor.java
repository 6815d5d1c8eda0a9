// Stand-in for the glasses SDK: the client interface, written from its implementation in the tree.
package com.selvovel.glass3.core.sensor.client;

import com.selvovel.glass3.core.sensor.SensorEvent;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glxss.common.exception.BaseException;

public interface IGlassSensor extends IDeviceAbility {
    int getServiceId();
    boolean isAccelerationOpened();
    boolean isAllSensorOpened();
    boolean isEulerOpened();
    boolean isGravityOpened();
    boolean isGyroscopeOpened();
    boolean isLightOpened();
    boolean isMagnetometerOpened();
    boolean isTemperatureOpened();
    boolean registerHeadGestureLister(HeadGestureListener listener) throws BaseException;
    boolean registerSensorLister(int mask, SensorListener listener);
    void release();
    int resetHeadGesture();
    void setAccelerationSwitch(boolean switchStart) throws BaseException;
    void setAllSensorSwitch(boolean switchStart);
    void setEulerSwitch(boolean switchStart) throws BaseException;
    void setGravitySwitch(boolean switchStart) throws BaseException;
    void setGyroscopeSwitch(boolean switchStart) throws BaseException;
    void setLightSwitch(boolean switchStart);
    void setMagnetometerSwitch(boolean switchStart) throws BaseException;
    int setSensorCalibration(float[] values);
    void setTemperatureSwitch(boolean switchStart);
    boolean unregisterHeadGestureListener(HeadGestureListener listener) throws BaseException;
    boolean unregisterSensorListener(SensorListener listener);

    interface SensorListener {
        void onSensorChanged(SensorEvent event);
    }

    interface HeadGestureListener {
        void onHeadGestureChanged(int gesture);
    }
}
