// Stand-in for the video-call SDK sample: the shared whiteboard of a call. No drawing engine runs
// here, so the whiteboard's messages draw nothing.
package com.jalrovik.sdk.sample.share.whiteboard.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WhiteBoardCell extends FrameLayout {

    public WhiteBoardCell(Context context) {
        super(context);
    }

    public void onMessage(String data) {
    }
}
