// Stand-in for the Matisse picture chooser (com.zhihu.matisse): loads one picture into a view.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int width, int height, ImageView view, Uri uri);
}
