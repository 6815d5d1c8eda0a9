// Stand-in for the glasses SDK core: the states of a video recording.
package com.selvovel.glass3.core.camera.client;

public interface RecordStatusListener {
    void onCameraRecordPrepared();

    void onCameraRecordPaused();

    void onCameraRecordResume();

    void onCameraRecordStoped();

    void onCameraRecordError(int error);
}
