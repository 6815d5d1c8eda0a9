// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateFirmWareListener extends IInterface {
    void onSuccess() throws RemoteException;
    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateFirmWareListener {
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.IUpdateFirmWareListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
