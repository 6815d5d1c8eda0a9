// Stand-in for the video-call SDK sample: the shared whiteboard of a call.
package com.jalrovik.sdk.sample.share.whiteboard.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoardCell extends FrameLayout {
    private final List<String> messages = new ArrayList<>();

    public WhiteBoardCell(Context context) {
        super(context);
    }

    public void onMessage(String data) {
        messages.add(data);
    }
}
