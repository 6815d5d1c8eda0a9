package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A transparent overlay for a lead view. It draws the lead name and, when enabled, a calibration
 * pulse; update sets all of it and redraws.
 */
public class Cardiograph341ViewStaticBG extends View {
    protected int labelColor = Color.parseColor("#D3D3D3");

    private int calibrationColor = Color.parseColor("#D3D3D3");

    protected float gridSize = 10f;

    String[] leadNames = new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};

    float viewWidth;

    private float drawOffset, amplitude;

    int leadIndex = -1;

    private Paint paint = new Paint();

    private boolean showCalibration;

    private float timeScale = 25;

    public Cardiograph341ViewStaticBG(Context context) {
        super(context);
    }

    /**
     * This constructor creates a fresh paint, which onDraw needs.
     */
    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewWidth = getMeasuredWidth();
    }

    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void resetOffset() {
        drawOffset = 0;
    }

    private void drawCalibration(Canvas canvas) {
        paint.setColor(calibrationColor);
        paint.setStyle(Paint.Style.STROKE);
        // The pulse baseline sits three quarters of the way down the view.
        drawPulse(drawOffset, (float) (getMeasuredHeight() / 4.0 * 3), amplitude, canvas);
    }

    private void drawLeadLabel(Canvas canvas) {
        paint.setColor(labelColor);
        // The text baseline is 4.5 cells down, and the label starts 1.5 cells right of drawOffset.
        // With 10 px cells that is 45 px down, 15 px in, at the 35 px size set in onDraw.
        canvas.drawText(leadNames[leadIndex], drawOffset + gridSize * 1.5f, gridSize * 4.5f, paint);
    }

    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(0x00000000);
    }

    /**
     * The pulse runs two cells flat, rises, runs two cells across, drops, then runs two cells
     * flat. It spans startX + 1 to startX + 7 cells, which is x from 10 to 70 with 10 px cells.
     */
    private void drawPulse(float startX, float baseLine, float amp, Canvas canvas) {
        Path path = new Path();
        // The pulse height is amp times ten grid cells
        path.moveTo(startX + gridSize, baseLine); // Start point in the grid
        path.lineTo(startX + 3 * gridSize, baseLine);
        path.lineTo(startX + 3 * gridSize, baseLine - (amp * 10 * gridSize));
        path.lineTo(startX + 5 * gridSize, baseLine - (amp * 10 * gridSize));

        path.lineTo(startX + 5 * gridSize, baseLine); // Back down to the baseline
        path.lineTo(startX + 7 * gridSize, baseLine);
        canvas.drawPath(path, paint);
    }

    /**
     * Updates the label and calibration settings and redraws this view.
     *
     * @param amp
     *            float representing how tall the pulse will be drawn
     * @param index
     *            lead index for label display
     * @param show
     *            whether the calibration pulse is drawn
     * @param timeRange
     *            stored time scale
     * @param smallGridSize
     *            size of a small grid cell in pixels
     */
    public void update(float amp, int index, boolean show, float timeRange, float smallGridSize) {
        gridSize = smallGridSize;
        leadIndex = index;
        showCalibration = show;
        amplitude = amp;
        timeScale = timeRange;
        resetOffset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 清除画布

        clearCanvas(canvas);

        paint.setTextSize(gridSize * 3.5f);
        // Skips the label while leadIndex is the initial −1 or any value beyond the 12 names.
        if (leadIndex < 12 && leadIndex >= 0)
            drawLeadLabel(canvas);

        if (showCalibration)
            drawCalibration(canvas);

        new StringBuilder().append("-----  --sWidth:").append(gridSize);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }
}
