/*
 * Handles the end of a video that had to be downloaded first. It puts the activity back into its
 * paused state at position 0, with controls, cover image and cover button showing. The cover
 * button gets a CoverClickListener that holds this listener, so it reaches the activity through
 * the same callback chain.
 */
package com.rallefen.hmpatient.chat.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoDownloadCallback callback;

    VideoCompletionListener(VideoDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        callback.activity.controlLayer.setVisibility(View.VISIBLE);
        callback.activity.controlsState = 1;
        callback.activity.playButton.setImageResource(R.mipmap.small_video_start);
        callback.activity.pausedState = 1;
        callback.activity.coverImage.setVisibility(View.VISIBLE);
        new ImageLodUtil(callback.activity,8).loadImageWithThumbFlag(callback.activity.coverImage,callback.activity.getIntent().getStringExtra(""),"0");
        callback.activity.pictureButton.setVisibility(View.VISIBLE);
        callback.activity.seekBar.setProgress(0);
        callback.activity.updateTimeText(callback.activity.currentTimeText, 0);
        callback.activity.pictureButton.setOnClickListener(new CoverClickListener(this));
    }
}
