/*
 * Watches touches for a downward pull that starts while the first row is visible and calls the
 * refresh listener once per pull. The refreshing flag blocks further calls until onRefreshComplete
 * clears it. Every event still goes on to ListView, so normal scrolling is unchanged.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A list that asks for a refresh when pulled down from its top. */
public class MyListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    /**
     * -1 means no pull is being tracked, because the press did not start at the top.
     */
    private float downY = -1;
    private boolean refreshing;

    public MyListView(Context context) { super(context); }
    public MyListView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setonRefreshListener(OnRefreshListener listener) { refreshListener = listener; }

    public void onRefreshComplete() { refreshing = false; }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pull = ev.getY() - downY;
                // The threshold is 80 dp in pixels, for example 160 px at density 2; shorter
                // pulls, a pull during a refresh or a missing listener do nothing.
                if (downY >= 0 && pull > getResources().getDisplayMetrics().density * 80 && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
