// Stand-in for the glasses SDK core: receives the sound recorded with a video.
package com.selvovel.glass3.core.camera.client;

public interface RecordAudioListener {
    void onAudioDataAvailable(byte[] audioData);
}
