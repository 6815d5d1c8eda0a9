// Stand-in for the Tencent IM demo's ui module: the overlay shown while a voice message records.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VoiceSendingView extends FrameLayout {
    static final String SLIDE_TO_CANCEL = "手指上滑，取消发送";
    static final String RELEASE_TO_CANCEL = "松开手指，取消发送";
    private final TextView hint;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xAA000000);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(40, 40, 40, 40);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showRecording() {
        hint.setText(SLIDE_TO_CANCEL);
    }

    /** cancel: the finger left the button, so letting go drops the recording. */
    public void updateTv(boolean cancel) {
        hint.setText(cancel ? RELEASE_TO_CANCEL : SLIDE_TO_CANCEL);
    }

    public void release() {
        hint.setText("");
    }
}
