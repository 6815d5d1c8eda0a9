// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

public interface IUVCServiceOnFrameAvailable extends IInterface {
    void onFrameCreated(SharedMemoryDescriptor frameMemory, int frameSize) throws RemoteException;
    void onFrameAvailable(int offset, int length) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceOnFrameAvailable {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
