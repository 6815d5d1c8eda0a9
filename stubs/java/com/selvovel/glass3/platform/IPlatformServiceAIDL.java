// Stand-in for the glasses SDK (an AIDL interface there): written from its service's implementation;
// binder calls stay in this process.
package com.selvovel.glass3.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.hardware.usb.UsbDevice;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;

public interface IPlatformServiceAIDL extends IInterface {
    void onConnect(UsbDevice usbDevice, IDeviceConnectListener iDeviceConnectListener) throws RemoteException;
    void release(int deviceId) throws RemoteException;
    boolean setIndicatorLight(int deviceId, int lightType) throws RemoteException;
    void onDisconnect(UsbDevice usbDevice) throws RemoteException;
    DeviceInfo getDeviceInfo(int deviceId) throws RemoteException;
    FirmwareInfo getFirmwareInfo(int deviceId) throws RemoteException;
    int getFirmwareLog(int deviceId, String logPath) throws RemoteException;
    void updateFirmWare(int deviceId, IUpdateFirmWareListener iUpdateFirmWareListener) throws RemoteException;
    byte[] getSNInfo(int deviceId) throws RemoteException;
    int setSNInfo(int deviceId, byte[] cameraId) throws RemoteException;
    int setAESKey(int deviceId, byte[] aesKey, int length) throws RemoteException;
    boolean setSystemReset(int deviceId) throws RemoteException;
    int getConnectStatus(int deviceId) throws RemoteException;
    void registerSensorHubUpgradeListener(int deviceId, ISensorHubUpgradeListener sensorHubUpgradeListener) throws RemoteException;
    void onAttach(UsbDevice usbDevice, boolean needReboot) throws RemoteException;
    void onCancel(UsbDevice device) throws RemoteException;
    boolean setAudioEchoCancelation(int aDeviceId,boolean aEchoCancel) throws RemoteException;
    void setMdmPackageName(String pkgName) throws RemoteException;
    void banConnection() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact to unpack incoming calls and no
     * asInterface to wrap a remote binder in a proxy, so it works only as a local object.
     */
    abstract class Stub extends Binder implements IPlatformServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.IPlatformServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
