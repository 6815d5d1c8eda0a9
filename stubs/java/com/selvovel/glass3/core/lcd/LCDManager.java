// Stand-in for the glasses SDK core: the display channels of the connected glasses, by device key.
package com.selvovel.glass3.core.lcd;

import android.util.SparseArray;

import com.selvovel.glass3.library.lcd.LCD;

public class LCDManager {
    private static final LCDManager INSTANCE = new LCDManager();
    private final SparseArray<LCD> lcds = new SparseArray<>();

    public static LCDManager getInstance() {
        return INSTANCE;
    }

    public synchronized LCD add(int key) {
        LCD lcd = lcds.get(key);
        if (lcd == null) {
            lcd = new LCD();
            lcds.put(key, lcd);
        }
        return lcd;
    }

    public synchronized LCD get(int key) {
        return lcds.get(key);
    }

    public synchronized void remove(int key) {
        LCD lcd = lcds.get(key);
        if (lcd != null) {
            lcd.destroy();
            lcds.remove(key);
        }
    }
}
