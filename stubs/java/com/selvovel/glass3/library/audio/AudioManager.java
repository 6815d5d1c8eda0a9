// Stand-in for the glasses SDK library: the audio paths of the connected glasses, by device key.
package com.selvovel.glass3.library.audio;

import android.util.SparseArray;

public class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();
    private final SparseArray<Audio> audios = new SparseArray<>();

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public synchronized Audio get(int key) {
        return audios.get(key);
    }

    public synchronized Audio put(int key) {
        Audio a = new Audio();
        audios.put(key, a);
        return a;
    }

    public synchronized void destroy() {
        for (int i = 0; i < audios.size(); i++) audios.valueAt(i).release();
        audios.clear();
    }
}
