package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;

/** Shows all its rows at full height, for use inside a scrolling page. */
public class MyGridView extends android.widget.GridView {
    public MyGridView(Context context) { super(context); }
    public MyGridView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
