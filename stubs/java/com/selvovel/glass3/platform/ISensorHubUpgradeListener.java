// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISensorHubUpgradeListener extends IInterface {
    void onStatusProgressChanged(int status, int progress) throws RemoteException;
    void onFailed(int status) throws RemoteException;

    abstract class Stub extends Binder implements ISensorHubUpgradeListener {
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.ISensorHubUpgradeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
