// Stand-in for the glasses SDK (an AIDL interface there): written from its service's implementation;
// binder calls stay in this process.
package com.selvovel.glass3.ai;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;

public interface IAIPoolAIDL extends IInterface {
    IAiAIDL queryBinder(int deviceId, byte serviceNum) throws RemoteException;
    void release(int deviceId, int serviceNum) throws RemoteException;
    void releaseAll() throws RemoteException;
    Bundle parseParameterFromFile(String modelAbsPath, int deviceId) throws RemoteException;

    abstract class Stub extends Binder implements IAIPoolAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.ai.IAIPoolAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder yields null here, where generated AIDL code wraps it in a proxy.
         */
        public static IAIPoolAIDL asInterface(IBinder binder) {
            return binder == null ? null : (IAIPoolAIDL) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
