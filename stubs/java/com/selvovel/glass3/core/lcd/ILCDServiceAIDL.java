// Stand-in for the glasses SDK (an AIDL interface there): written from its service's implementation;
// binder calls stay in this process.
package com.selvovel.glass3.core.lcd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.hardware.usb.UsbDevice;
import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

public interface ILCDServiceAIDL extends IInterface {
    int getCurrentDisplayMode(int serviceId) throws RemoteException;
    OledInfo getDeviceParaOledCalibration(int serviceId) throws RemoteException;
    LCDInfo getLCDInfo(int serviceId) throws RemoteException;
    int open(UsbDevice device) throws RemoteException;
    void registerDisplayFrameCallback(int serviceId, IDisplayFrameAvailable callback) throws RemoteException;
    void release(int serviceId) throws RemoteException;
    int setBackLightAuto(int serviceId, boolean auto) throws RemoteException;
    void setCameraPreviewOnLcdScreen(int serviceId, boolean enable) throws RemoteException;
    int setDeviceParaOledCalibration(int serviceId, int oledCalb_A, int oledCalb_B, int posAdjustment_x, int posAdjustment_y) throws RemoteException;
    int setDisplayPortNumber(int serviceId, int width, int height) throws RemoteException;
    int setLuminance(int serviceId, int level) throws RemoteException;
    int setOledCalibration(int serviceId, int oledCalb_A, int oledCalb_B, int posAdjustment_x, int posAdjustment_y) throws RemoteException;
    int setSwitch(int serviceId, boolean on) throws RemoteException;
    void startCaptureScreen(int serviceId, int displayMode, ICaptureScreenCallbackAIDL callback, int width, int height) throws RemoteException;
    void stopCaptureScreen(int serviceId) throws RemoteException;
    void releaseAll() throws RemoteException;

    abstract class Stub extends Binder implements ILCDServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ILCDServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a binder from another process, queryLocalInterface gives null, so this returns null.
         * An AIDL-generated asInterface instead wraps such a binder in a proxy.
         */
        public static ILCDServiceAIDL asInterface(IBinder binder) {
            return binder == null ? null : (ILCDServiceAIDL) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
