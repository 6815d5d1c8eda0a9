// Stand-in for the video-call SDK sample: every video in equal tiles.
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;

public class GalleryVideoView extends VideoCellGroup {
    public GalleryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
