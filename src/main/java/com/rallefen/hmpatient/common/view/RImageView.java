/*
 * Draws its image clipped to an oval that fills the view, which is a circle only when width and
 * height match. setBlackWhite swaps a zero-saturation colour filter in or out.
 */
package com.rallefen.hmpatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/** A round image (head portraits); can be shown in black and white. */
public class RImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public RImageView(Context context) { super(context); }
    public RImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Passing false clears any colour filter on the view, not only the grey one set here.
     */
    public void setBlackWhite(boolean blackWhite) {
        if (blackWhite) {
            ColorMatrix m = new ColorMatrix();
            m.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(m));
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so the oval follows the current size.
        clip.reset();
        clip.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn on the canvas afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
