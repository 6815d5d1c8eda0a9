// Stand-in for the face engine (com.mv.engine): scores whether a face is live, with a native model
// from the app's assets. The native engine and its model are not here, so loading fails (-1) and
// every face scores -1.
package com.mv.engine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class Live {
    public int loadModel(AssetManager assets) {
        return -1;
    }

    public float detect(Bitmap bitmap, int left, int top, int right, int bottom) {
        return -1f;
    }

    public void destroy() {
    }
}
