// Stand-in for the video-call SDK sample's helpers (util): volume keys change the call volume
// and show it; at zero the speaker counts as muted.
package util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

public class VolumeKeyHandler {
    public interface OnMuteListener {
        void onMuteChanged(boolean mute);
    }

    private final AudioManager audioManager;
    private final View indicator;
    private final int stream;
    private OnMuteListener muteListener;

    public VolumeKeyHandler(Activity activity, View indicator, int stream) {
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.indicator = indicator;
        this.stream = stream;
    }

    public void setOnMuteListener(OnMuteListener l) {
        muteListener = l;
    }

    public void volumeUp() {
        change(AudioManager.ADJUST_RAISE);
    }

    public void volumeDown() {
        change(AudioManager.ADJUST_LOWER);
    }

    private void change(int direction) {
        if (audioManager == null) return;
        audioManager.adjustStreamVolume(stream, direction, 0);
        if (indicator != null) indicator.setVisibility(View.VISIBLE);
        if (muteListener != null) muteListener.onMuteChanged(audioManager.getStreamVolume(stream) == 0);
    }
}
