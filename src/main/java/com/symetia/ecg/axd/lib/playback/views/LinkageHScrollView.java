/*
 * Forwards every scroll change to one listener after the base class has applied it, so the
 * listener can scroll other linked views to the same offset.
 */
package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A horizontal scroll view that reports its scrolls, so several lead rows scroll as one. */
public class LinkageHScrollView extends HorizontalScrollView {
    /**
     * Only one listener is held; setting another replaces it, and null stops forwarding.
     */
    private ScrollViewListener scrollViewListener;

    public LinkageHScrollView(Context context) {
        super(context);
    }

    public LinkageHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Called first, so the view's own offset is already updated when the listener runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
