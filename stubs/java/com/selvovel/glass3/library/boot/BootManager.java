// Stand-in for the glasses SDK library: the bootloader channels of the connected glasses, by device key.
package com.selvovel.glass3.library.boot;

import android.util.SparseArray;

public class BootManager {
    private static final BootManager INSTANCE = new BootManager();
    private final SparseArray<Boot> boots = new SparseArray<>();

    public static BootManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBoot(int vendorId, int productId, int fd, int busNum, int devNum, String usbfs, int key) {
        if (boots.get(key) == null) boots.put(key, new Boot(fd));
    }

    public synchronized Boot getBoot(int key) {
        return boots.get(key);
    }

    public synchronized void removeBoot(int key) {
        Boot b = boots.get(key);
        if (b != null) {
            b.release();
            boots.remove(key);
        }
    }
}
