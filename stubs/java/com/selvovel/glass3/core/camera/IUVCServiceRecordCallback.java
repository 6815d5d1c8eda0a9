// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUVCServiceRecordCallback extends IInterface {
    void onRecordPrepared() throws RemoteException;
    void onRecordPaused() throws RemoteException;
    void onRecordResume() throws RemoteException;
    void onRecordStopped() throws RemoteException;
    void onRecordError(int error) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceRecordCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
