// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.lcd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaptureScreenCallbackAIDL extends IInterface {
    void onPrepare(int serviceId, int displayMode) throws RemoteException;
    void onStarted(int serviceId, int displayMode, int displayId) throws RemoteException;
    void onStopped(int serviceId, int displayMode, int status) throws RemoteException;
    void onError(int serviceId, int displayMode, int error) throws RemoteException;

    abstract class Stub extends Binder implements ICaptureScreenCallbackAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ICaptureScreenCallbackAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
