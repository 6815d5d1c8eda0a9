/*
 * Resumes playback when the cover button, shown after a downloaded video finishes, is tapped. It
 * reaches the activity through the completion listener and download callback that created it, then
 * restores the playing state: stop icon, pausedState 0, cover and button hidden.
 */
package com.rallefen.hmpatient.chat.activity;

import android.view.View;

import com.rallefen.hmpatient.R;

class CoverClickListener implements View.OnClickListener {
    final VideoCompletionListener completionListener;

    CoverClickListener(VideoCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onClick(View view) {
        if (completionListener.callback.activity.mediaPlayer != null) {
            completionListener.callback.activity.mediaPlayer.start();
        }
        completionListener.callback.activity.playButton.setImageResource(R.mipmap.small_video_stop);
        completionListener.callback.activity.pausedState = 0;
        completionListener.callback.activity.coverImage.setVisibility(View.GONE);
        completionListener.callback.activity.pictureButton.setVisibility(View.GONE);
    }
}
