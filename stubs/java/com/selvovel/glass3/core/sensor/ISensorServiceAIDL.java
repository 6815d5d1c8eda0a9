// Stand-in for the glasses SDK (an AIDL interface there): written from its service's implementation;
// binder calls stay in this process.
package com.selvovel.glass3.core.sensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.hardware.usb.UsbDevice;

public interface ISensorServiceAIDL extends IInterface {
    int getSensorSwitch(int deviceKey) throws RemoteException;
    int open(UsbDevice device) throws RemoteException;
    int resetHeadGesture(int deviceKey) throws RemoteException;
    int setSensorCalibration(int deviceKey, float[] calibrationData) throws RemoteException;
    int setSensorSwitch(int deviceKey,int switchSensor) throws RemoteException;
    boolean registerSensorLister(int deviceKey, int sensorTypes, ISensorEventListener listener) throws RemoteException;
    boolean unregisterSensorListener(int deviceKey, ISensorEventListener listener) throws RemoteException;
    boolean registerHeadGestureLister(int deviceKey, IHeadGestureListener listener) throws RemoteException;
    boolean unregisterHeadGestureListener(int deviceKey, IHeadGestureListener listener) throws RemoteException;
    void release(int deviceKey) throws RemoteException;
    void releaseAll() throws RemoteException;

    /**
     * This Stub overrides no onTransact, so calls from another process never reach these methods.
     * An AIDL-generated stub unpacks each transaction into its method.
     */
    abstract class Stub extends Binder implements ISensorServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.sensor.ISensorServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
