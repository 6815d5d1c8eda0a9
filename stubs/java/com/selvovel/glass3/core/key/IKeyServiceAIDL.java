// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyServiceAIDL extends IInterface {
    boolean registerKeyEventLister(int serviceId, IKeyEventListener listener) throws RemoteException;
    boolean unregisterKeyEventListener(int serviceId, IKeyEventListener listener) throws RemoteException;
    void release(int serviceId) throws RemoteException;

    abstract class Stub extends Binder implements IKeyServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.key.IKeyServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
