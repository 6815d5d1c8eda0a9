// Stand-in for the video-call SDK sample: a frame drawn around a recognised face.
package com.jalrovik.sdk.sample.face;

import android.content.Context;
import android.view.View;

public class FaceView extends View {
    public FaceView(Context context) {
        super(context);
    }
}
