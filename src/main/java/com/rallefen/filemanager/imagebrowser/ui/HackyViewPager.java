/*
 * Extends ViewPager so that touch interception survives the two exception types caught below. Both
 * constructors only pass their arguments to the superclass.
 */
package com.rallefen.filemanager.imagebrowser.ui;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
	public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Either exception is logged and answered with false, so the event is not intercepted and
        // passes on to the child views instead of ending the app.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
			Log.e("HackyViewPager", "hacky viewpager error1");
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
			Log.e("HackyViewPager", "hacky viewpager error2");
            return false;
        }
    }
}
