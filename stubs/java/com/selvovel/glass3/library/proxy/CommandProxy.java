// Stand-in for the glasses SDK library's command channel to the glasses firmware. It is ready
// when the device was opened (a valid file descriptor). No glasses firmware answers on this
// machine, so every query gets no answer (null) and every command fails (-1).
package com.selvovel.glass3.library.proxy;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;

public class CommandProxy {
    private final int fileDescriptor;

    public CommandProxy(int vendorId, int productId, int fileDescriptor, int busNum, int devNum, String usbfs) {
        this.fileDescriptor = fileDescriptor;
    }

    public boolean isInit() {
        return fileDescriptor >= 0;
    }

    public FirmwareInfo syncFirmwareInfo() {
        return null;
    }

    public DeviceInfo syncDeviceInfo() {
        return null;
    }

    public byte[] syncSNInfo() {
        return null;
    }

    public int[] syncSensorHubUpgradeStatusAndProgress() {
        return null;
    }

    public int checkSensorHubUpgrade() {
        return -1;
    }

    public int getFirmwareLog(String path) {
        return -1;
    }

    public int setSNInfo(byte[] sn) {
        return -1;
    }

    public int setAESKey(byte[] key, int length) {
        return -1;
    }

    public int enterBootloader() {
        return -1;
    }

    public int enterBootloader2() {
        return -1;
    }

    public int reboot() {
        return -1;
    }

    public void release() {
    }
}
