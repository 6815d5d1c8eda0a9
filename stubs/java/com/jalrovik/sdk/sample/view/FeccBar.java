// Stand-in for the video-call SDK sample: far-end camera control buttons.
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valvirex.shared.UserActionListener;

public class FeccBar extends LinearLayout {
    public FeccBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFeccListener(UserActionListener listener) {
    }

    public void initFeccEventListeners() {
    }

    /** Bits of ori: 1 horizontal, 2 vertical, 4 zoom. */
    public boolean isSupportHorizontalFECC(int ori) {
        return (ori & 1) != 0;
    }

    public boolean isSupportVerticalFECC(int ori) {
        return (ori & 2) != 0;
    }

    public boolean isSupportZoomInOut(int ori) {
        return (ori & 4) != 0;
    }

    public void setFECCButtonVisible(boolean visible) {
    }

    public void setZoomInOutVisible(boolean visible) {
    }

    public void updateFeccControls(boolean horizontal, boolean vertical) {
    }
}
