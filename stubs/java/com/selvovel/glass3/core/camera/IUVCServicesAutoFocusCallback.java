// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUVCServicesAutoFocusCallback extends IInterface {
    void onAutoFocus(boolean moving) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServicesAutoFocusCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
