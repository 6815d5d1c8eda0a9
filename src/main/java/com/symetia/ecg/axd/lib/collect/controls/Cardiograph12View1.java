package com.symetia.ecg.axd.lib.collect.controls;

import android.content.Context;
import android.util.AttributeSet;

/** The collecting screens' sweep, fed lead by lead and cleared when a new recording starts. */
public class Cardiograph12View1 extends Cardiograph12View {
    public Cardiograph12View1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawLeads(short[][] leads, int muscleFilterSwitch) {
        drawData(leads, muscleFilterSwitch);
    }

    public void clearView() {
        sweep = new short[0][0];
        writeIndex = 0;
        postInvalidate();
    }
}
