/*
 * Records AMR narrow-band audio from the microphone into a new timestamped file in the app cache.
 * startRecording first stops any running recording. stopRecording fixes the duration and releases
 * the recorder, and getDuration and getFilePath read the result afterwards.
 */
package app.videocall;

import android.media.MediaRecorder;

import com.rallefen.hmpatient.HmApplication;

import java.io.File;

import org.xutils.common.util.LogUtil;

/**
 * Records one voice message into the app's cache; the duration is in whole seconds.
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    public void startRecording() {
        // Finishing the earlier recording first keeps only one recorder holding the microphone.
        stopRecording();
        filePath = new File(HmApplication.getAppContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        startTime = System.currentTimeMillis();
        duration = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e("record failed: " + e.getMessage());
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            // If set-up fails, the recorder is released and filePath is null, so getFilePath
            // reports no file and the duration stays 0.
            filePath = null;
        }
    }

    public void stopRecording() {
        // With no recording running, the last duration is kept.
        if (recorder == null) return;
        // Whole seconds by integer division: 2,900 ms gives 2.
        duration = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("stop failed: " + e.getMessage());
        }
        recorder.release();
        recorder = null;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
