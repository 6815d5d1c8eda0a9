// Stand-in for the NemoSDK video-call SDK: the view a video stream renders into. No media engine
// runs here, so it shows a dark tile whatever stream it is given.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.view.View;

public class OpenGLTextureView extends View {
    public OpenGLTextureView(Context context) {
        super(context);
        setBackgroundColor(0xFF202020);
    }

    public void setSourceID(String sourceId) {
    }

    public void setContent(boolean content) {
    }

    public void requestRender() {
        invalidate();
    }
}
