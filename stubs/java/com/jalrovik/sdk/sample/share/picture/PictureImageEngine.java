// Stand-in for the video-call SDK sample: loads pictures for the picture chooser.
package com.jalrovik.sdk.sample.share.picture;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

public class PictureImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, int width, int height, ImageView view, Uri uri) {
        view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
