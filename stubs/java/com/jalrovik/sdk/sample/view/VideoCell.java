// Stand-in for the video-call SDK sample: one video tile of the call layout.
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.VideoInfo;

/**
 * Shows only a name label on grey, because this stub renders no video, which the real cell does.
 */
public class VideoCell extends FrameLayout {
    private final TextView label;
    private VideoInfo layoutInfo;
    private final boolean localCell;
    private boolean fullScreen;

    public VideoCell(Context context, boolean localCell) {
        super(context);
        this.localCell = localCell;
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        addView(label);
        setBackgroundColor(0xFF303030);
    }

    public VideoInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(VideoInfo info) {
        layoutInfo = info;
        label.setText(info == null ? "" : info.getRemoteName());
    }

    public boolean isLocalCell() {
        return localCell;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setMuteText(String text) {
        label.setText(text == null ? (layoutInfo == null ? "" : layoutInfo.getRemoteName()) : text);
    }
}
