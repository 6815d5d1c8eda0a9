// Stand-in for the glasses platform SDK: an attached pair of glasses, reached through the
// platform service's binder.
package com.selvovel.glass3.platform;

import android.hardware.usb.UsbDevice;
import android.os.RemoteException;

import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.exception.BaseException;

public class Glass3Device implements IGlass3Device {
    private final UsbDevice usbDevice;
    private final IPlatformServiceAIDL service;

    public Glass3Device(UsbDevice usbDevice, IPlatformServiceAIDL service) {
        this.usbDevice = usbDevice;
        this.service = service;
    }

    @Override
    public int getDeviceId() {
        return USBMonitor.getDeviceKey(usbDevice);
    }

    @Override
    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    public FirmwareInfo getFirmwareInfo() throws BaseException {
        try {
            return service.getFirmwareInfo(getDeviceId());
        } catch (RemoteException e) {
            throw new BaseException(e);
        }
    }

    public void updateFirmware(final DeviceManager.UpdateFirmWareCallBack callback) throws BaseException {
        try {
            service.updateFirmWare(getDeviceId(), new IUpdateFirmWareListener.Stub() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(int errorCode) {
                    callback.onFail(errorCode);
                }
            });
        } catch (RemoteException e) {
            throw new BaseException(e);
        }
    }
}
