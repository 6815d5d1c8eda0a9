/*
 * Image view that places its picture itself through an image matrix. The matrix is rebuilt from
 * scratch whenever the drawable, the view size, the rotation or the zoom changes. Pinch zoom is
 * active only after enable(), and zoom always stays centred on the view because there is no
 * panning.
 */
package com.rallefen.hmpatient.common.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that fits the view, can be turned by right angles and, once enabled, zoomed by pinching. */
public class PhotoView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled;
    /**
     * Zoom factor applied on top of the fit size, kept between 1 (fit) and 4.
     */
    private float scale = 1f;
    /**
     * Java's % keeps the sign, so this stays within -359..359; for example 270 + 90 gives 0, and
     * -90 + -90 gives -180.
     */
    private int rotation;

    public PhotoView(Context context) { this(context, null); }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required, or the view would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamped, e.g. a scale of 3.5 pinched by a factor of 1.5 would give 5.25 and is
                // held at 4.
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                applyMatrix();
                return true;
            }
        });
    }

    /** Turns pinch zoom on. */
    public void enable() { zoomEnabled = true; }

    /** Turns the image by the given degrees (e.g. -90 left, 90 right). */
    public void rotate(int degrees) {
        rotation = (rotation + degrees) % 360;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable has different intrinsic sizes, so the fit must be recomputed.
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real size arrives here; before it getWidth() is 0 and applyMatrix does
        // nothing.
        applyMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
            // While zoomed in, the parent is asked not to take over the touch stream, so its own
            // scrolling does not interrupt the pinch.
            if (scale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true while zoom is enabled keeps the rest of the gesture coming to this view.
        return super.onTouchEvent(event) || zoomEnabled;
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        // Without a drawable, a laid-out size or a known image width no fit can be computed, and
        // the previous matrix stays.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        Matrix m = new Matrix();
        m.postRotate(rotation, d.getIntrinsicWidth() / 2f, d.getIntrinsicHeight() / 2f);
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(bounds);
        // The fit uses the rotated bounds: a 400x200 image turned 90 degrees is 200x400, so in a
        // 1080x1920 view fit = min(5.4, 4.8) = 4.8, times scale.
        float fit = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height()) * scale;
        m.postTranslate(-bounds.left, -bounds.top);
        m.postScale(fit, fit);
        // Centres the result; in the example the width 200*4.8 = 960 leaves (1080-960)/2 = 60 px
        // on each side and no vertical offset.
        m.postTranslate((getWidth() - bounds.width() * fit) / 2, (getHeight() - bounds.height() * fit) / 2);
        setImageMatrix(m);
    }
}
