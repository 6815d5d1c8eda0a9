// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUVCServiceCallback extends IInterface {
    void onConnected() throws RemoteException;
    void onDisconnected() throws RemoteException;
    void onOpened() throws RemoteException;
    void onClosed() throws RemoteException;
    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
