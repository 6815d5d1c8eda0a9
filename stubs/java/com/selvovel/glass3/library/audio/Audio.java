// Stand-in for the glasses SDK library: the audio path of a pair of glasses. No glasses audio
// chip answers on this machine, so a profile change fails (-1).
package com.selvovel.glass3.library.audio;

public class Audio {
    public int setAudioProfile(int profile) {
        return -1;
    }

    public void release() {
    }
}
