// Stand-in for the glasses SDK library: the settings of a video recording.
package com.selvovel.glass3.library.camera.entity;

public class RecordParameter {
    private int videoBitRate;
    private int audioSampleRate;

    public void setVideoBitRate(int bitRate) {
        videoBitRate = bitRate;
    }

    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }
}
