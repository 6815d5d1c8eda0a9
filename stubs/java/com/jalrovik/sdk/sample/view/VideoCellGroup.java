// Stand-in for the video-call SDK sample: a group of video tiles, the local one first.
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valvirex.sdk.otf.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import touch.GestureCallbacks;

public class VideoCellGroup extends LinearLayout {
    protected final VideoCell localCell;
    protected final List<VideoCell> remoteCells = new ArrayList<>();
    protected GestureCallbacks listener;

    public VideoCellGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        localCell = new VideoCell(context, true);
        addView(localCell);
    }

    public void setLocalVideoInfo(VideoInfo info) {
        localCell.setLayoutInfo(info);
    }

    public void setRemoteVideoInfos(List<VideoInfo> infos) {
        for (VideoCell c : remoteCells) removeView(c);
        remoteCells.clear();
        if (infos == null) return;
        for (VideoInfo info : infos) {
            VideoCell cell = new VideoCell(getContext(), false);
            cell.setLayoutInfo(info);
            cell.setOnLongClickListener(v -> listener != null && listener.onVideoCellLongPress(null, cell));
            remoteCells.add(cell);
            addView(cell);
        }
    }

    public void setOnVideoCellListener(GestureCallbacks listener) {
        this.listener = listener;
    }

    public void setLocalVideoMute(boolean mute, String text) {
        localCell.setMuteText(mute ? text : null);
    }

    public void setMuteLocalAudio(boolean mute) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
