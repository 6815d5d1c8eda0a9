// Stand-in for the glasses SDK library: the settings of a video recording.
package com.selvovel.glass3.library.camera.entity;

public class RecordParameter {
    public void setVideoBitRate(int bitRate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }
}
