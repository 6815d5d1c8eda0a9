package com.rallefen.filemanager.imagebrowser.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rallefen.hmpatient.common.photoview.PhotoView;

/** Picture view of the image browser: a zoomable view with zoom turned on. */
public class BrowserImageView extends PhotoView {
    public BrowserImageView(Context context) {
        this(context, null);
    }

    public BrowserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enable();
    }
}
