/*
 * Measures its children like a normal FrameLayout, then copies the measured width into the height
 * so the container is square.
 */
package com.rallefen.filemanager.imageselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, and children keep the sizes they got in the first measure
        // pass.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
