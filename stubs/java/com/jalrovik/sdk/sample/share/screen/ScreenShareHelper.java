// Stand-in for the video-call SDK sample: shares the phone's screen into the call. No media
// engine runs here, so sharing only keeps its state.
package com.jalrovik.sdk.sample.share.screen;

import android.app.Activity;
import android.content.Intent;

public class ScreenShareHelper {
    private boolean sharing;

    public ScreenShareHelper(Activity activity) {
    }

    public void startShare() {
        sharing = true;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void onShareStarted() {
        sharing = true;
    }

    public void onShareStopped() {
        sharing = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) sharing = false;
    }

    public void onOverlayPermissionGranted() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void release() {
        sharing = false;
    }
}
