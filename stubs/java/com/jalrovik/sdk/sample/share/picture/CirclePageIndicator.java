// Stand-in for the video-call SDK sample: dots under the shared pictures.
package com.jalrovik.sdk.sample.share.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * This stub draws no dots, which the real indicator draws.
 */
public class CirclePageIndicator extends View {
    private ViewPager pager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pager != null) pager.addOnPageChangeListener(listener);
    }
}
