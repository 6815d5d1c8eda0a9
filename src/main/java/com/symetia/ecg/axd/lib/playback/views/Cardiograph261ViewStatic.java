/*
 * Draws six leads as polylines on a single canvas, with translucent red bars over marked beats.
 * setData does all the work: it sets the width from the data length, gives each lead a vertical
 * band from its clamped max and min, picks a scale that fits all six bands, spreads the leftover
 * height as seven equal gaps, sizes and wires the six row views, and then builds the line arrays.
 * onDraw only replays those arrays, so setData must follow measurement. A subclass chooses its
 * leads through firstLead.
 */
package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;
import com.symetia.ecg.axd.lib.playback.userInterface.EnlargeActivity;

import heartrate.tools.EcgSample;

import java.util.ArrayList;
import java.util.List;

/**
 * The upper page of the 2x6 layout: leads I, II, III, aVR, aVL and aVF stacked on one canvas, one
 * row each, on the same scale rules as the 12-lead view (one small grid per 32 signal units). Each
 * row view in the container is sized to its lead's band and opens EnlargeActivity on a tap.
 */
public class Cardiograph261ViewStatic extends View {
    /**
     * Grid cells per signal unit; multiplied by smallGridWidth and scale, it turns a unit into
     * pixels, so 640 units are 20 cells.
     */
    private static final float PIXEL_UNIT = 0.03125f;
    private static final float BOTTOM_MARGIN = 3;
    private final Paint paint = new Paint();
    private final ArrayList<Integer> peakIndexes = new ArrayList<>();
    /**
     * Per lead: {band top after clamping, band bottom, point count}.
     */
    private final float[][] maxLevel = new float[6][3];
    private final float[] baseY = new float[6];
    /**
     * Flat x,y float pairs for drawLines; counts holds the used length of each array.
     */
    private float[][] points = new float[6][0];
    private final int[] counts = new int[6];
    /**
     * quarterSize ends up as pixels per sample; digestFrequency stays 500 in this class.
     */
    private float scale = 1, extraSpace, smallGridWidth = 10, digestFrequency = 500, quarterSize = 1;
    private int lineIndex;

    public Cardiograph261ViewStatic(Context context) {
        this(context, null);
    }

    public Cardiograph261ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    /** Index of this page's first lead in the 12-lead order. */
    protected int firstLead() {
        return 0;
    }

    protected List<EcgSample> leadSamples(EffectivePointData data, int lead) {
        switch (lead) {
            case 0: return data.getOneGuideData();
            case 1: return data.getTwoGuideData();
            case 2: return data.getThreeGuideData();
            case 3: return data.getAVRGuideData();
            case 4: return data.getAVLGuideData();
            case 5: return data.getAVFGuideData();
            case 6: return data.getV1GuideData();
            case 7: return data.getV2GuideData();
            case 8: return data.getV3GuideData();
            case 9: return data.getV4GuideData();
            case 10: return data.getV5GuideData();
            default: return data.getV6GuideData();
        }
    }

    /**
     * Lays the six leads out and redraws. Needs a measured view with layout params; allMaxLevel
     * holds {max, min, point count} per lead in 12-lead order; lineViewIds are the six row views.
     */
    public void setData(List<EffectivePointData> effectivePoints, List<Integer> peaks, View container, float dataWidth,
                        float[][] allMaxLevel, int[] lineViewIds, int lineIndex, float unitsPerSecond, float desiredScale,
                        float smallGridWidth) {
        this.smallGridWidth = smallGridWidth;
        this.lineIndex = lineIndex;
        // Example: 5000 samples, 25 units/s, grid 10 px, 500 Hz gives 5000*25*10/500 = 2500 px;
        // ceil keeps the last sample inside.
        int width = (int) Math.ceil(dataWidth * unitsPerSecond * smallGridWidth / digestFrequency);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
        float bands = 0;
        for (int i = 0; i < 6; i++) {
            // firstLead shifts the row, so the lower page reads rows 6 to 11.
            float[] row = allMaxLevel[firstLead() + i];
            maxLevel[i][1] = row[1];
            maxLevel[i][2] = row[2];
            float height = (row[0] - row[1]) * PIXEL_UNIT;
            // Bands are clamped to 5 to 20 cells above the minimum. Example: max 900, min -100
            // gives 1000/32 = 31.25 cells, which is over 20, so the top becomes -100 + 640 = 540.
            maxLevel[i][0] = height > 20 ? row[1] + 640 : height < 5 ? row[1] + 160 : row[0];
            bands += (maxLevel[i][0] - maxLevel[i][1]) * PIXEL_UNIT;
        }
        float gridRows = getMeasuredHeight() / smallGridWidth - BOTTOM_MARGIN;
        // A nonzero desiredScale wins; otherwise the scale is 1 if the bands fit the free grid
        // rows, else 0.5.
        scale = desiredScale != 0 ? desiredScale : bands <= gridRows ? 1 : 0.5f;
        // The floor also applies to desiredScale, so 0.25 becomes 0.5.
        if (scale < 0.5f) scale = 0.5f;
        // Example: height 800, grid 10, scale 1, bands 60 cells gives (800 - 63*10)/7 ≈ 24.3 px
        // per gap.
        extraSpace = (getMeasuredHeight() - (scale * bands + BOTTOM_MARGIN) * smallGridWidth) / 7;
        float top = 0;
        for (int i = 0; i < 6; i++) {
            float band = (maxLevel[i][0] - maxLevel[i][1]) * PIXEL_UNIT * smallGridWidth * scale;
            // The band's top value sits at the band's top edge, so zero lies that many pixels
            // lower.
            baseY[i] = top + extraSpace + maxLevel[i][0] * PIXEL_UNIT * smallGridWidth * scale;
            // With 1.5 gaps on the first and last rows, the six row heights add up to all six
            // bands plus exactly seven gaps, covering the whole view.
            float rowHeight = (i == 0 || i == 5 ? 1.5f : 1f) * extraSpace + band;
            bindRow(container.findViewById(lineViewIds[i]), firstLead() + i, width, rowHeight);
            top += extraSpace + band;
        }
        // Must come after baseY and scale are set, because every y depends on them.
        fillPoints(effectivePoints);
        peakIndexes.clear();
        // Copied into the view's own list, which onDraw uses and each row's click handler passes
        // on.
        peakIndexes.addAll(peaks);
        quarterSize = unitsPerSecond * smallGridWidth / digestFrequency;
        invalidate();
    }

    private void fillPoints(List<EffectivePointData> effectivePoints) {
        for (int i = 0; i < 6; i++) {
            // Four floats per counted point, plus 50 points of slack.
            points[i] = new float[((int) Math.ceil(maxLevel[i][2]) + 50) * 4];
            counts[i] = 0;
        }
        for (EffectivePointData data : effectivePoints) {
            for (int i = 0; i < 6; i++) {
                for (EcgSample s : leadSamples(data, firstLead() + i)) {
                    // Skipped samples leave no gap; the line joins their neighbours directly.
                    if (s.getHeartRate() == -1) continue;
                    float y = baseY[i] - s.getTimestamp() * PIXEL_UNIT * smallGridWidth * scale;
                    // drawLines takes separate segments, so each point after the first is written
                    // twice. For points A, B, C the array holds A B B C C.
                    int repeat = counts[i] == 0 ? 1 : 2;
                    for (int r = 0; r < repeat; r++) {
                        points[i][counts[i]++] = s.getValue();
                        points[i][counts[i]++] = y;
                    }
                }
            }
        }
    }

    /**
     * The listener reads scale, lineIndex and smallGridWidth when tapped, so a later setData
     * changes what is sent; only lead is fixed here.
     */
    private void bindRow(View row, final int lead, int width, float height) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        params.width = width;
        params.height = (int) height;
        row.setLayoutParams(params);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EnlargeActivity.class);
                intent.putExtra("signalInt", lead);
                intent.putExtra("calibrationScale", scale);
                intent.putExtra("lineIndex", lineIndex);
                intent.putExtra("smallGridWidth", smallGridWidth);
                intent.putExtra("digestFre", digestFrequency);
                intent.putIntegerArrayListExtra("lPIndex", peakIndexes);
                // Needed because getContext() may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#76f112"));
        paint.setStrokeWidth(2);
        for (int i = 0; i < 6; i++) {
            // Drawing counts-2 drops the trailing duplicate; for A B B C C it draws AB and BC. At
            // least two points are needed to draw anything.
            if (counts[i] >= 6) canvas.drawLines(points[i], 0, counts[i] - 2, paint);
        }
        paint.setColor(Color.parseColor("#88ff0000"));
        for (int index : peakIndexes) {
            // Example: index 10 with quarterSize 0.5 gives a bar from 80 px, 7.5 px wide, spanning
            // the full height.
            float left = index * 16 * quarterSize;
            canvas.drawRect(left, 0, left + quarterSize * 15, getMeasuredHeight(), paint);
        }
    }
}
