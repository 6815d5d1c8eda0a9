/*
 * Draws the lead name at the top left and a calibration pulse around the vertical middle. The
 * pulse height, cell*10*scale, equals what EnlargeView draws for 320 raw units, and both use h/2
 * as the baseline, so the pulse lines up with the trace.
 */
package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** The fixed left margin of an enlarged lead: its name and the 1 mV calibration pulse. */
public class RulerView extends View {
    /**
     * Indexed in the same 12-lead order as leadSamples and the lead extra.
     */
    static final String[] LEADS = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};
    private final Paint line = new Paint(), text = new Paint();
    private int lead;
    private float cell = 30, scale = 1;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setColor(Color.BLACK);
        line.setStrokeWidth(2);
        line.setStyle(Paint.Style.STROKE);
        text.setColor(Color.BLACK);
        text.setTextSize(36);
    }

    /**
     * A lead outside 0 to 11 draws no name, but the pulse is still drawn.
     */
    public void setData(int lead, float smallGrid, short[] data, List<Integer> marks, float calibrationScale) {
        this.lead = lead;
        this.cell = smallGrid;
        this.scale = calibrationScale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lead >= 0 && lead < LEADS.length) canvas.drawText(LEADS[lead], cell / 2, text.getTextSize(), text);
        // Example: cell 30, scale 1 gives a 300 px pulse from x 30 to 180, five cells wide, with
        // one flat cell on each side.
        float base = getHeight() / 2f, top = base - cell * 10 * scale;
        Path p = new Path();
        p.moveTo(0, base);
        p.lineTo(cell, base);
        p.lineTo(cell, top);
        p.lineTo(cell * 6, top);
        p.lineTo(cell * 6, base);
        p.lineTo(cell * 7, base);
        canvas.drawPath(p, line);
    }
}
