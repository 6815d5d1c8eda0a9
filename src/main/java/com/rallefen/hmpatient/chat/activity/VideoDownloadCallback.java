/*
 * Receives FileDownloader events for a video that is missing locally. While downloading, it shows
 * a loading dialog stored on the activity. Once the file arrives, it gives the path to the
 * activity's current player, prepares it asynchronously and attaches the prepared and completion
 * listeners, which reach the activity and start position through this object. An error only closes
 * the dialog.
 */
package com.rallefen.hmpatient.chat.activity;

import com.rallefen.hmpatient.R;

import java.io.IOException;

import app.download.FileDownloader;

class VideoDownloadCallback implements FileDownloader.DownloadListener {
    final VideoActivity activity;
    /**
     * Start position in ms, applied by VideoPreparedListener after playback starts.
     */
    final int position;

    VideoDownloadCallback(VideoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onStart() {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new VideoLoadingDialog(this, activity, R.style.loadingDialog);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.show();
    }

    @Override
    public void onSuccess2(String filePath) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        try {
            activity.mediaPlayer.setDataSource(filePath);
            activity.mediaPlayer.prepareAsync();
            activity.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            activity.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            // A source the player cannot open closes the screen.
            activity.finish();
        }
    }

    @Override
    public void onError(String message) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
