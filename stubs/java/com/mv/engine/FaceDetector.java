// Stand-in for the face engine (com.mv.engine): finds faces with a native model from the app's
// assets. The native engine and its model are not here, so loading fails (-1) and no face is found.
package com.mv.engine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    public int loadModel(AssetManager assets) {
        return -1;
    }

    public List<FaceBox> detect(Bitmap bitmap) {
        return new ArrayList<>();
    }

    public void destroy() {
    }
}
