// Stand-in for the glasses SDK core (an AIDL interface there): told when a captured display frame
// is in shared memory.
package com.selvovel.glass3.core.lcd;

import android.os.IInterface;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

public interface IDisplayFrameAvailable extends IInterface {
    void onFrameCreated(SharedMemoryDescriptor memory, int size) throws RemoteException;

    void onFrameAvailable() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IDisplayFrameAvailable {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.IDisplayFrameAvailable";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
