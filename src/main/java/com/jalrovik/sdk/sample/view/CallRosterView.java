/*
 * Compound view that inflates the roster layout into itself and lets callers attach a click
 * handler to its close icon. Every constructor runs the same inflation, so the child references
 * are set whichever constructor the layout system calls.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.R;

public class CallRosterView extends RelativeLayout {

    private TextView rosterTextView;
    private ImageView closeButton;

    public CallRosterView(Context context) {
        super(context);
        initView(context);
    }

    public CallRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CallRosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this view as root, so the layout's children attach directly here. The two
     * lookups must come after the inflate, or there would be nothing to find.
     */
    private void initView(Context context) {
        inflate(context, R.layout.call_roster, this);
        rosterTextView = (TextView) findViewById(R.id.roster_textview);
        closeButton = (ImageView) findViewById(R.id.roster_close_btn);
    }

    /**
     * Works only because initView has already run, which every constructor guarantees.
     */
    public void setOnCloseListener(OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }
}
