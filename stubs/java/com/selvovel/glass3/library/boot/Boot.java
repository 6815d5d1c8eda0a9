// Stand-in for the glasses SDK library's bootloader channel of a pair of glasses. It is ready
// when the device was opened; no bootloader answers on this machine, so downloads and upgrades
// fail (-1).
package com.selvovel.glass3.library.boot;

public class Boot {
    private final int fileDescriptor;

    public Boot(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public boolean bootIsInited() {
        return fileDescriptor >= 0;
    }

    public int bootReboot(int delayMillis) {
        return -1;
    }

    public int bootForceDownloaderDownload(String imagePath, IBootUpgradeCallback callback) {
        return -1;
    }

    public int bootUpgrade(boolean bootPlusApp, byte[] image, int length, IBootUpgradeCallback callback) {
        return -1;
    }

    public void release() {
    }
}
