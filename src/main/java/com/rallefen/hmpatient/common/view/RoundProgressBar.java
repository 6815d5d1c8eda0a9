/*
 * Draws a grey ring, a red arc over it for the progress and the percentage as text in the middle.
 * setProgress clamps the value to 0..100 and asks for a redraw through postInvalidate, which may
 * be called from outside the UI thread.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A ring that fills with the progress (0-100), the percentage in its middle. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RoundProgressBar(Context context) { super(context); }
    public RoundProgressBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() { return progress; }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 120 x 120 view: stroke 10, radius 50, text size 25. The stroke is centred on the
        // radius, so the ring stays inside the smaller side.
        float stroke = Math.max(4, getWidth() / 12f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFE64340);
        // The arc starts at the top (-90 degrees) and runs clockwise: progress 25 sweeps 90
        // degrees.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
        // Baseline sits r/6 below the centre, so the text looks vertically centred.
        canvas.drawText(progress + "%", cx, cy + r / 6, paint);
    }
}
