// Stand-in for the glasses SDK (an AIDL interface there), with only the calls its users make;
// binder calls stay in this process.
package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

public interface IUVCServiceRecordAudioCallback extends IInterface {
    void onAudioDataCreate(SharedMemoryDescriptor audioMemory, int memorySize) throws RemoteException;
    void onAudioDataAvailable(int length) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordAudioCallback {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
