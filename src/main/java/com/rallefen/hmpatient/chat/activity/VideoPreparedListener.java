/*
 * Starts playback once a downloaded video is prepared. It switches the controls to the playing
 * state, hides the cover, and shows the current and total time. It then sets the seek bar range to
 * the duration in ms, seeks to the callback's stored position and sends message 200 to begin the
 * progress polling loop.
 */
package com.rallefen.hmpatient.chat.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.HandlerUtils;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoDownloadCallback callback;

    VideoPreparedListener(VideoDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        callback.activity.mediaPlayer.start();
        callback.activity.playButton.setImageResource(R.mipmap.small_video_stop);
        callback.activity.pausedState = 0;
        callback.activity.coverImage.setVisibility(View.GONE);
        callback.activity.pictureButton.setVisibility(View.INVISIBLE);
        int duration = callback.activity.mediaPlayer.getDuration();
        callback.activity.updateTimeText(callback.activity.currentTimeText, callback.activity.mediaPlayer.getCurrentPosition());
        callback.activity.updateTimeText(callback.activity.totalTimeText, duration);
        callback.activity.seekBar.setMax(duration);
        callback.activity.mediaPlayer.seekTo(callback.position);
        HandlerUtils.sendMsg(callback.activity.progressHandler, 200);
    }
}
