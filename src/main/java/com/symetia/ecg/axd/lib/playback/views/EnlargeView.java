/*
 * Draws one lead's raw samples over a pink grid and widens itself to the recording's length, so a
 * horizontal scroll parent can pan it. bindData stores the samples and scale, then requests a new
 * measure and a redraw. onMeasure gets the width through xOf, and onDraw paints the grid, the
 * trace around the vertical middle and the beat ticks.
 */
package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * One lead drawn large on ECG paper at 25 mm/s: one small cell per 0.04 s, and 320 raw units
 * (1 mV) over ten cells times the calibration scale. Marked beats get a red tick above the trace.
 */
public class EnlargeView extends View {
    private final Paint grid = new Paint(), bold = new Paint(), trace = new Paint(), mark = new Paint();
    /**
     * Empty by default, so drawing before bindData shows only the grid.
     */
    private short[] data = new short[0];
    private List<Integer> peaks;
    private float cell = 30, frequency = 500, scale = 1;

    public EnlargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setColor(Color.parseColor("#FFD5D5"));
        bold.setColor(Color.parseColor("#FF9A9A"));
        trace.setColor(Color.BLACK);
        trace.setStrokeWidth(2);
        mark.setColor(Color.RED);
        mark.setStrokeWidth(3);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * A null data array becomes empty; null peaks simply draw no ticks.
     */
    public void bindData(int lead, View root, int rulerId, int scrollId, short[] data, List<Integer> peaks,
                         float smallGrid, float frequency, float calibrationScale) {
        this.data = data == null ? new short[0] : data;
        this.peaks = peaks;
        this.cell = smallGrid;
        this.frequency = frequency;
        this.scale = calibrationScale;
        // The width depends on the data length, so a remeasure is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    /** x of sample i: 25 cells per second. */
    float xOf(int i) { return i / frequency * 25f * cell; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // A short record still fills the offered width; the height is taken as offered.
        setMeasuredDimension(Math.max((int) xOf(data.length), MeasureSpec.getSize(widthMeasureSpec)), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Every fifth line is drawn in the darker paint.
        for (int k = 0; k * cell <= w; k++) canvas.drawLine(k * cell, 0, k * cell, h, k % 5 == 0 ? bold : grid);
        for (int k = 0; k * cell <= h; k++) canvas.drawLine(0, k * cell, w, k * cell, k % 5 == 0 ? bold : grid);
        // Example: cell 30, scale 1 gives 300/320 = 0.9375 px per unit, with positive values drawn
        // upward from the middle.
        float base = h / 2f, unit = cell * 10 * scale / 320f;
        for (int i = 1; i < data.length; i++) {
            canvas.drawLine(xOf(i - 1), base - data[i - 1] * unit, xOf(i), base - data[i] * unit, trace);
        }
        if (peaks != null) {
            // Indexes outside the data are skipped; each tick is two cells tall from the top edge.
            for (int p : peaks) if (p >= 0 && p < data.length) canvas.drawLine(xOf(p), 0, xOf(p), cell * 2, mark);
        }
    }
}
