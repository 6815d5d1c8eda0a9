// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyEventListener extends IInterface {
    void onKeyChanged(int type, int value) throws RemoteException;

    abstract class Stub extends Binder implements IKeyEventListener {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.key.IKeyEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
