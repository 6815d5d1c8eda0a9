/*
 * A loading dialog that keeps a reference to the download callback that created it; it adds no
 * behaviour of its own.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.LoadingDialog;

class VideoLoadingDialog extends LoadingDialog {
    final VideoDownloadCallback callback;

    VideoLoadingDialog(VideoDownloadCallback callback, Context context, int resId) {
        super(context, resId);
        this.callback = callback;
    }
}
