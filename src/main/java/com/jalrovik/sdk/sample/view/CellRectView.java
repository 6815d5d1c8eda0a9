/*
 * Draws a rounded rectangle outline in a settable colour, inset from the view's edges by the base
 * stroke width. The corner radius and base width are scaled by screen density once, in init.
 * Overriding setVisibility sets the stroke to zero when the view is hidden and back to the base
 * width when it is shown. onDraw reads the current width and colour on every draw.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * draw focus border
 *
 */
public class CellRectView extends View {

    private Paint paint;

    private RectF borderRect;

    private int rectColor = Color.WHITE;
    private int borderWidth = 0;
    private int baseBorderWidth = 1;
    private int cornerRadius = 2;

    public CellRectView(Context context) {
        super(context);
        this.init();
    }

    public CellRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        borderRect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The density is cast to int before multiplying, so fractional densities are cut down. At
        // 1.5 the radius stays 2*1=2 px; at 3.0 it becomes 6 px.
        cornerRadius = cornerRadius * (int) dm.density;
        baseBorderWidth = baseBorderWidth * (int) dm.density;
        borderWidth = baseBorderWidth;
    }

    private void setBorderWidth(int width) {
        borderWidth = width;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getRectColor() {
        return this.rectColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(rectColor);
        paint.setStrokeWidth(borderWidth);
        // The inset uses the base width rather than the current stroke, so the outline's position
        // never moves. For example, a 100x50 view with base 2 gets a rect from (2,2) to (98,48).
        borderRect.set(baseBorderWidth, baseBorderWidth, w - baseBorderWidth, h - baseBorderWidth);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * The colour is stored in the field because onDraw sets it on the paint again before each
     * draw.
     */
    public void setRectColor(int color) {
        rectColor = color;
        paint.setColor(color);
    }

    @Override
    public void setVisibility(int visibility) {
        // The width is changed before delegating, so any draw that follows the visibility change
        // uses the new width.
        setBorderWidth(visibility == View.VISIBLE ? baseBorderWidth : 0);
        super.setVisibility(visibility);
    }
}
