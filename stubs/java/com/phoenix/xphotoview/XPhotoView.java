// Stand-in for the XPhotoView library (com.phoenix.xphotoview): shows one picture file.
package com.phoenix.xphotoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XPhotoView extends ImageView {
    public XPhotoView(Context context) {
        super(context);
    }

    public XPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
