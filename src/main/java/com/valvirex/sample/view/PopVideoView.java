/*
 * Hosts a single VideoCellView and keeps redrawing it. setView adds the cell, asks for a layout
 * and starts a render loop. The loop requests a render and then re-posts itself on the Handler
 * every 1000/15 = 66 ms (integer division), about 15 frames per second, until destroy removes
 * every pending callback. onMeasure gives each child this view's measured size as an UNSPECIFIED
 * hint, and onLayout places the cell at the bounds passed in and brings it to the front.
 */
package com.valvirex.sample.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valvirex.sample.VideoCellView;

public class PopVideoView extends ViewGroup {

    public static final String TAG = "PopVideoView";
    private VideoCellView videoCellView;
    /**
     * Bound to the Looper of the thread that builds the view, so the render loop runs on that
     * thread.
     */
    private Handler handler = new Handler();

    public PopVideoView(Context context) {
        super(context);
    }

    public PopVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-posts itself after each render, so the loop continues until its callbacks are removed.
     */
    private Runnable drawVideoRunnable = new Runnable() {
        @Override
        public void run() {
            videoCellView.requestRender();
            requestVideoRender();
        }
    };

    private void requestVideoRender() {
        handler.postDelayed(drawVideoRunnable, 1000/15);
    }

    public void setView(VideoCellView view) {
        videoCellView = view;
        addView(videoCellView);
        requestLayout();
        // Starts the render loop, which runs until destroy.
        requestVideoRender();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (videoCellView != null) {
            Log.i(TAG,"onLayout: changed:" +changed+",left:"+l+",top:"+t+",right:"+r+",bottom:"+b);
            videoCellView.layout(l, t, r, b);
            videoCellView.bringToFront();
        }
    }


    public void destroy(){
        this.destroyDrawingCache();
        // A null token removes all pending callbacks and messages, which stops the render loop.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int contentWidth = this.getMeasuredWidth();
        final int contentHeight = this.getMeasuredHeight();

        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            // UNSPECIFIED passes this view's size only as a hint, so the child may measure itself
            // larger or smaller.
            child.measure(            View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.UNSPECIFIED));
        }
    }

    public VideoCellView getVideoCellView() {
        return videoCellView;
    }
}
