package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.util.AttributeSet;

/** The lower page of the 2x6 layout: leads V1 to V6, drawn like the upper page. */
public class Cardiograph262ViewStatic extends Cardiograph261ViewStatic {
    public Cardiograph262ViewStatic(Context context) {
        super(context);
    }

    public Cardiograph262ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int firstLead() {
        return 6;
    }
}
