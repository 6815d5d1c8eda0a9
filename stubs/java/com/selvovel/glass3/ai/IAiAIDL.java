// Stand-in for the glasses SDK (an AIDL interface there): written from its service's implementation;
// binder calls stay in this process.
package com.selvovel.glass3.ai;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;

public interface IAiAIDL extends IInterface {
    void ping() throws RemoteException;
    int loadModel(Bundle bundle, String frimaware) throws RemoteException;
    int start(IOnDataAvailableListener listener) throws RemoteException;
    int pause() throws RemoteException;
    int resume() throws RemoteException;
    int stop() throws RemoteException;
    int sendIdentificationStatus(int status) throws RemoteException;
    int reDetect() throws RemoteException;
    void destroy() throws RemoteException;
    DetectResult detectAIResultFromStreamPath(String streamPath) throws RemoteException;
    DetectResult detectAiResultFromFile(int width, int height, String fullPath, String part_Full_Name) throws RemoteException;
    int getCameraSizeMode() throws RemoteException;
    int sendExtras(Bundle extras) throws RemoteException;
    void pang() throws RemoteException;

    /**
     * Unlike generated AIDL stubs, this Stub has no asInterface or onTransact, so calls arriving
     * through the binder reach none of these methods.
     */
    abstract class Stub extends Binder implements IAiAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.ai.IAiAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
