// Stand-in for the video-call SDK sample: the speaker in front, the others small; also shows the
// whiteboard and the faces found.
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalrovik.sdk.sample.face.FaceView;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;

import java.util.ArrayList;
import java.util.List;

public class SpeakerVideoGroup extends VideoCellGroup {
    private static boolean whiteboardShowing;
    private WhiteBoardCell whiteboard;
    private final List<FaceView> faces = new ArrayList<>();

    public SpeakerVideoGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isWhiteboardShowing() {
        return whiteboardShowing;
    }

    public VideoCell getLocalVideoCell() {
        return localCell;
    }

    public void showWhiteboard() {
        if (whiteboard == null) {
            whiteboard = new WhiteBoardCell(getContext());
            addView(whiteboard, 0);
        }
        whiteboard.setVisibility(View.VISIBLE);
        whiteboardShowing = true;
    }

    public void hideWhiteboard() {
        if (whiteboard != null) whiteboard.setVisibility(View.GONE);
        whiteboardShowing = false;
    }

    public void onWhiteboardMessage(String data) {
        if (whiteboard != null) whiteboard.onMessage(data);
    }

    public void onWhiteboardMessages(ArrayList<String> data) {
        if (whiteboard != null) for (String d : data) whiteboard.onMessage(d);
    }

    /** A layout can be locked on a remote video while there are at least two. */
    public boolean isLockAvailable() {
        return remoteCells.size() > 1;
    }

    public void lockLayout(int participantId) {
    }

    public void unlockLayout() {
    }

    public void setLandscape(boolean landscape) {
    }

    public void setShowingPip(boolean showingPip) {
    }

    public void showFaceViews(List<FaceView> faceViews) {
        faces.clear();
        if (faceViews != null) faces.addAll(faceViews);
    }

    public void destroy() {
        hideWhiteboard();
        removeAllViews();
    }
}
