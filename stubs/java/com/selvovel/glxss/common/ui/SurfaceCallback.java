// Stand-in for the glasses SDK's common module: the life of a view's drawing surface.
package com.selvovel.glxss.common.ui;

import android.view.Surface;

public interface SurfaceCallback {
    void onSurfaceCreated(Surface surface);

    void onSurfaceUpdate(Surface surface);

    void onSurfaceChanged(Surface surface, int width, int height);

    void onSurfaceDestroy(Surface surface);
}
