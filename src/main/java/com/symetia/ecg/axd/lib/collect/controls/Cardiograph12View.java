/*
 * drawData copies each package, column by column, into a ring buffer with one slot per pixel of
 * width. onDraw redraws the whole buffer over a grid of 5-cell squares. The write index wraps to 0
 * at the right edge. The segment ending at the write index is skipped, leaving a gap between the
 * newest and oldest samples. sweep and writeIndex are shared with subclasses, which may reset
 * them.
 */
package com.symetia.ecg.axd.lib.collect.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live ECG sweep: one band per lead row, new samples written over the oldest ones from left to
 * right. 32 raw units make one small grid cell (320 = 1 mV at 10 mm/mV).
 */
public class Cardiograph12View extends View {
    private static final float UNITS_PER_CELL = 32f;
    private final Paint grid = new Paint(), line = new Paint(), label = new Paint();
    protected short[][] sweep = new short[0][0];
    protected int writeIndex;
    private int muscleFilter;

    public Cardiograph12View(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setColor(Color.parseColor("#1b4200"));
        line.setColor(Color.parseColor("#76f112"));
        line.setStrokeWidth(2f);
        label.setColor(Color.LTGRAY);
        label.setTextSize(24f);
        setBackgroundColor(Color.BLACK);
    }

    /** Appends one package: data[row][sample]. A changed row count restarts the sweep. */
    public void drawData(short[][] data, int muscleFilterSwitch) {
        if (data == null || data.length == 0) return;
        muscleFilter = muscleFilterSwitch;
        int width = Math.max(getWidth(), 1);
        // A changed row count or view width reallocates the buffer and restarts at the left;
        // before layout, a width of 0 is taken as 1.
        if (sweep.length != data.length || sweep[0].length != width) {
            sweep = new short[data.length][width];
            writeIndex = 0;
        }
        // The first row's length sets the column count; shorter rows are padded with 0 and longer
        // rows are cut.
        for (int i = 0; i < data[0].length; i++) {
            for (int r = 0; r < data.length; r++) {
                sweep[r][writeIndex] = i < data[r].length ? data[r][i] : 0;
            }
            // For example, with width 300, index 299 plus one wraps to 0.
            writeIndex = (writeIndex + 1) % width;
        }
        // postInvalidate lets drawData be called from a thread other than the main one.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = 10f;
        for (float x = 0; x < getWidth(); x += cell * 5) canvas.drawLine(x, 0, x, getHeight(), grid);
        for (float y = 0; y < getHeight(); y += cell * 5) canvas.drawLine(0, y, getWidth(), y, grid);
        if (muscleFilter != 0) canvas.drawText("EMG filter", 10, 30, label);
        // Taken into a local so a buffer swapped by drawData during drawing does not change under
        // the loop.
        short[][] s = sweep;
        int rows = s.length;
        if (rows == 0) return;
        float band = getHeight() / (float) rows;
        for (int r = 0; r < rows; r++) {
            float base = band * r + band / 2;
            short[] row = s[r];
            for (int x = 1; x < row.length; x++) {
                if (x == writeIndex) continue;
                // Screen y grows downward, hence the subtraction; 320 units is 10 cells of 10 px,
                // so 100 px above the band centre.
                canvas.drawLine(x - 1, base - row[x - 1] / UNITS_PER_CELL * cell,
                        x, base - row[x] / UNITS_PER_CELL * cell, line);
            }
        }
    }
}
