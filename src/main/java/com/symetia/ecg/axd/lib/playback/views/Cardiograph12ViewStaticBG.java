/*
 * Draws the static layer of a twelve-lead ECG display: a label for each lead and a calibration
 * pulse, placed to match the vertical layout of the lead waveforms. The layout comes from
 * per-channel value ranges, either computed from package data by setDataSet12Leads (append,
 * downsample, computeScales) or passed in through updateScale (layoutLeads). Both paths clamp each
 * range, pick a vertical scale for the six limb leads and the six chest leads that fits the view
 * height, and spread the leftover height evenly. computeLeadPositions then turns this into a
 * zero-line Y per lead, which onDraw reads, so scale and spacing must be set before positions are
 * computed.
 */
package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData;
import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData12Leads;
import com.symetia.ecg.axd.lib.playback.others.SensitivityInfoCallBack;

import java.util.ArrayList;
import java.util.List;

/*
 * 十二道绘制背景
 */
public class Cardiograph12ViewStaticBG extends View {

    protected Context context;
    protected Paint paint;
    protected int gridColorBright = Color.parseColor("#76f112");
    protected int gridColorDark = Color.parseColor("#1b4200");
    protected int gridColorDarkest = Color.parseColor("#092100");
    protected int blackColor = Color.BLACK;
    protected int labelColor = Color.parseColor("#D3D3D3");
    protected float gridSmallWidth = 10f;
    protected float gridLargeWidth = 5 * gridSmallWidth;//50
    /**
     * Pixel gap used above, between and below the twelve lead bands: the leftover height divided
     * by 13.
     */
    private float extraSpace;

    private int rowCount = 12;
    /**
     * Samples per row in the most recent package; appendData overwrites it.
     */
    private int sampleCount = 8;//每次接收的包中数据量


    /**
     * Candidate {limb, chest} scale pairs, tried from largest to smallest until the stacked leads
     * fit.
     */
    private float[][] scaleOptions = new float[][]{{2, 2}, {1, 1}, {0.5f, 0.5f}};//2   1  0.5

    /**
     * Chosen {limb, chest} scale; entry 0 applies to rows 0–5 and entry 1 to rows 6–11. It stays 0
     * until a scale is picked.
     */
    private float[] finalScale = new float[2];

    private float sampleScale = 1f / 32f;// converts a raw sample range into small grid cells

    /**
     * Next column of dataSource to fill; reset for each data set and advanced by appendData.
     */
    private int writeIndex = 0;//全局写入的索引值

    /**
     * Running sum of each channel's range rounded up to whole small cells, added to on every
     * computeScales call.
     */
    int totalCount = 0;
    /**
     * Per channel {max, min} in raw sample units, rows in label order I, II, III, aVR, aVL, aVF,
     * V1 to V6.
     */
    float[][] channelRange = new float[rowCount][2];
    float defaultScale = 1f;

    /**
     * Columns merged into one output point by downsample.
     */
    private int samplesPerStep = 8; // 降采样步长

    private float digestFre = 500;

    private List<EffectivePackageData> packageDataList;

    /**
     * Columns reserved per package in dataSource, so each package may hold at most this many
     * samples per row.
     */
    private int spareGroupSize = 8;

    private float unit = 25f;
    /**
     * Small cells that layoutLeads keeps free at the bottom.
     */
    private float margin = 3;

    /**
     * Draws a square calibration pulse from x + 1 cell to x + 7 cells: flat for two cells, up 10 ×
     * scale cells for two, then down and flat again. Example: with 10 px cells and scale 1 the
     * step is 100 px tall.
     */
    private void drawPulse(float x, float y, float scale, Canvas canvas) {
        Path path = new Path();
        path.moveTo(gridSmallWidth + x, y);
        path.lineTo(gridSmallWidth * 3 + x, y);
        path.lineTo(gridSmallWidth * 3 + x, y - 10 * gridSmallWidth * scale);
        path.lineTo(gridSmallWidth * 5 + x, y - 10 * gridSmallWidth * scale);
        path.lineTo(gridSmallWidth * 5 + x, y);
        path.lineTo(gridSmallWidth * 7 + x, y);
        canvas.drawPath(path, paint);
    }

    /**
     * Uses the chest scale and sits 6 cells above the view's bottom edge, at leadV6X, which
     * computeLeadPositions sets to 0.
     */
    private void drawCalibrationPulse(Canvas canvas) {
        paint.setColor(gridLineColor);
        paint.setStyle(Paint.Style.STROKE);
        drawPulse(leadV6X, getMeasuredHeight() - gridSmallWidth * 6, finalScale[1], canvas);
    }

    /**
     * Fills with a fully transparent colour before the labels and pulse are drawn.
     */
    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * Rebuilds the whole layout from packages: each package's rows are copied in order, then
     * downsampled, measured and scaled. The buffer holds spareGroupSize columns per package, so no
     * package may be wider than that.
     */
    private void setDataSet12Leads(List<EffectivePackageData12Leads> mPackageDataList) {

        writeIndex = 0;
        dataSource = null;
        channelRange = null;
        dataSource = new float[rowCount][spareGroupSize * mPackageDataList.size()];
        channelRange = new float[rowCount][2];

        for (int i = 0; i < mPackageDataList.size(); i++) {

            short[][] items = mPackageDataList.get(i).getDataFromPackage();
            appendData(items);
        }

        downsampledData = null;
        downsampledData = downsample(dataSource);

        computeScales(downsampledData);
        computeLeadPositions();
        invalidate();
    }

    /**
     * Paints the fill, then the labels, then the pulse, reading positions from the last
     * computeLeadPositions call; before any layout those positions are all 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        clearCanvas(canvas);
        drawLeadLabels(canvas);
        drawCalibrationPulse(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The stored height is replaced by getMeasuredHeight whenever a scale is computed.
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int gridLineColor = Color.parseColor("#D3D3D3");


    /**
     * Lower edges of the aVF band and the V6 band, in pixels.
     */
    float firstBaselineY, lastBaselineY;
    /**
     * X, zero-line Y and gap of each lead; only the Y values vary, as every X and gap is set to 0.
     */
    float leadIX, leadIY, leadIGap;
    float leadIIX, leadIIY, leadIIGap;
    float leadIIIX, leadIIIY, leadIIIGap;
    float leadAVRX, leadAVRY, leadAVRGap;
    float leadAVLX, leadAVLY, leadAVLGap;
    float leadAVFX, leadAVFY, leadAVFGap;
    float leadV1X, leadV1Y, leadV1Gap;
    float leadV2X, leadV2Y, leadV2Gap;
    float leadV3X, leadV3Y, leadV3Gap;
    float leadV4X, leadV4Y, leadV4Gap;
    float leadV5X, leadV5Y, leadV5Gap;
    float leadV6X, leadV6Y, leadV6Gap;

    /**
     * Finds each channel's max and min, starting both from 0 so every range includes the zero
     * line, then clamps the ranges and picks the first scale pair whose stacked height fits the
     * view.
     */
    private void computeScales(float[][] data) {

        for (int i = 0; i < data.length; i++) {
            float max = 0;
            float min = 0;
            for (int k = 0; k < data[i].length; k++) {
                if (data[i][k] > max) {
                    max = data[i][k];
                }
                if (data[i][k] < min) {
                    min = data[i][k];
                }
            }
            // Same as ceil(range × sampleScale): a range of 400 gives ceil(12.5) = 13 cells.
            int count = (int) Math.ceil((max - min) / 320 * 10);
            totalCount += count;

            channelRange[i][0] = max;
            channelRange[i][1] = min;

        }

        //Constraint
        for (int i = 0; i < channelRange.length; i++) {
            // Ranges are limited to 5 to 20 small cells by moving max while keeping min. Example:
            // a range of 960 is 30 cells, so max becomes min + 640; a range of 64 is 2 cells, so
            // max becomes min + 160.
            float distance = (channelRange[i][0] - channelRange[i][1]) * sampleScale;
            //限制通道的差值(波形幅度)
            if (distance > 20) {
                channelRange[i][0] = channelRange[i][1] + 20 / sampleScale;
            } else if (distance < 5) {
                channelRange[i][0] = channelRange[i][1] + 5 / sampleScale;
            }
        }
        viewHeight = getMeasuredHeight();
        float totalLimbHeight = 0;
        float totalChestHeight = 0;
        // Rows 0–5 are limb leads and rows 6–11 chest leads; each group gets its own scale.
        for (int i = 0; i < channelRange.length; i++) {
            if (i < 6) {//limb
                totalLimbHeight += (channelRange[i][0] - channelRange[i][1]) * sampleScale;
            } else {
                totalChestHeight += (channelRange[i][0] - channelRange[i][1]) * sampleScale;
            }
        }

        // Example: a 1000 px view with 10 px cells holds 100 cells; with 60 limb and 60 chest
        // cells, pair 2 needs 240 and pair 1 needs 120, so 0.5 (60 cells) is chosen. If no pair
        // fits, the previous scale is kept.
        for (int i = 0; i < scaleOptions.length; i++) {
            if ((totalLimbHeight * scaleOptions[i][0] + totalChestHeight * scaleOptions[i][1]) <= (viewHeight / gridSmallWidth)) {
                finalScale[0] = scaleOptions[i][0];
                finalScale[1] = scaleOptions[i][1];
                break;
            }
        }
        // Divides the unused height over 13 gaps for 12 bands; the example above leaves (1000 −
        // 600) / 13 ≈ 30.8 px.
        extraSpace = (viewHeight - (finalScale[0] * totalLimbHeight + finalScale[1] * totalChestHeight) * gridSmallWidth) / 13;
    }

    float viewHeight;
    // all data for 12 channels
    private float[][] dataSource;
    private float[][] downsampledData;

    // applies new channel ranges and grid size, then reports the chosen sensitivity
    public void updateScale(float calib, float[][] channelRange, float unit, float targetScale, SensitivityInfoCallBack callBack, float gridSmall) {
        // The settings are stored first because layoutLeads and computeLeadPositions read
        // gridSmallWidth.
        this.calibrationScaleValue = calib;
        this.gridSmallWidth = gridSmall;
        this.unit = unit;
        this.layoutLeads(channelRange, targetScale);
        if (callBack != null) {
            // Reports the limb scale times 10: 2 gives 20, 1 gives 10, 0.5 gives 5. The callback
            // runs before positions are recomputed.
            callBack.sensitivityInfoReady((int) (finalScale[0] * 10));
        }
        computeLeadPositions();
        invalidate();
    }

    /**
     * layout lead wave order
     */
    private void layoutLeads(float[][] channelRanges, float targetScale) {
        // Copies the given {max, min} rows into channelRange, which must have at least as many
        // rows.
        for (int i = 0; i < channelRanges.length; i++) {
            for (int m = 0; m < 2; m++) {
                channelRange[i][m] = channelRanges[i][m];
            }
        }

        //Constraint
        for (int i = 0; i < channelRange.length; i++) {
            float distance = (channelRange[i][0] - channelRange[i][1]) * sampleScale;
            //限制通道的差值(波形幅度)
            if (distance > 20) {
                channelRange[i][0] = channelRange[i][1] + 20 / sampleScale;
            } else if (distance < 5) {
                channelRange[i][0] = channelRange[i][1] + 5 / sampleScale;
            }

        }

        // Get view height
        viewHeight = getMeasuredHeight();
        //limb leads total height
        float totalLimbHeight = 0;
        float totalChestHeight = 0;
        for (int i = 0; i < channelRange.length; i++) {
            if (i < 6) {//limb
                totalLimbHeight += (channelRange[i][0] - channelRange[i][1]) * sampleScale;
            } else {
                totalChestHeight += (channelRange[i][0] - channelRange[i][1]) * sampleScale;
            }
        }

        // A target scale of 0 means choose automatically: the loop starts at index 1, so only 1
        // and 0.5 are tried, with margin cells held back. Any other value is used for both groups.
        if (targetScale == 0) {

            for (int i = 1; i < scaleOptions.length; i++) {
                if (scaleOptions[i][0] * totalLimbHeight + scaleOptions[i][1] * totalChestHeight <= viewHeight / gridSmallWidth - margin) {
                    finalScale[0] = scaleOptions[i][0];
                    finalScale[1] = scaleOptions[i][1];
                    break;
                }
            }
        } else {
            finalScale[0] = targetScale;
            finalScale[1] = targetScale;
        }

        // Both scales are floored at 0.5, which also covers an automatic choice that found no fit
        // while finalScale was still 0.
        if (finalScale[0] < 0.5) {
            finalScale[0] = 0.5f;
        }
        if (finalScale[1] < 0.5) {
            finalScale[1] = 0.5f;
        }
        // Same spread as in computeScales, less the bottom margin.
        extraSpace = (viewHeight - (finalScale[0] * totalLimbHeight + finalScale[1] * totalChestHeight) * gridSmallWidth - margin * gridSmallWidth) / 13;

    }

    private float calibrationScaleValue;

    public Cardiograph12ViewStaticBG(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
    }

    /**
     * This constructor creates paint and packageDataList, and drawing relies on paint.
     * Inflating the view from XML calls this constructor.
     */
    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        this.context = context;

        packageDataList = new ArrayList<>();
    }

    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * @param data 两维数组
     */
    private float[][] downsample(float[][] data) {

        // Merges each block of samplesPerStep columns into one point per channel while keeping
        // peaks: the first block is copied as is, an all non-negative block keeps its max, an all
        // non-positive block keeps its min, and a mixed block keeps the sample farthest from the
        // previous output point. The output width is the integer quotient of the input width and
        // samplesPerStep.
        float[][] novelData = new float[rowCount][(int) Math.ceil(data[0].length / samplesPerStep)];

        for (int i = 0; i < data.length; i++) {
            int m = 0;
            for (int j = 0; j < data[i].length; ) {
                if (j != 0) {
                    int positives = 0;
                    int negatives = 0;
                    for (int k = j; k < j + samplesPerStep; k++) {
                        if (data[i][k] >= 0) {
                            positives++;
                        }
                        if (data[i][k] <= 0) {
                            negatives++;
                        }
                    }

                    // With 8-sample blocks, 8 positives means every sample is ≥ 0; a block of all
                    // zeros takes this branch.
                    if (positives >= 8) {
                        novelData[i][m] = data[i][j];
                        for (int n = j + 1; n < j + samplesPerStep; n++) {
                            if (data[i][n] > novelData[i][m]) {
                                novelData[i][m] = data[i][n];
                            }
                        }

                    } else if (negatives >= 8) {
                        novelData[i][m] = data[i][j];
                        for (int n = j + 1; n < j + samplesPerStep; n++) {
                            if (data[i][n] < novelData[i][m]) {
                                novelData[i][m] = data[i][n];
                            }
                        }
                    } else {
                        float maxDelta = 0;
                        int maxDeltaIndex = j;
                        for (int n = j; n < j + samplesPerStep; n++) {

                            // m is at least 1 here because block 0 always takes the copy branch.
                            // Example: a previous point of 100 and block values from −20 to 50
                            // picks −20, at distance 120.
                            float delta = Math.abs(novelData[i][m - 1] - data[i][n]);

                            if (delta > maxDelta) {
                                maxDelta = delta;
                                maxDeltaIndex = n;
                            }
                        }
                        novelData[i][m] = data[i][maxDeltaIndex];
                    }

                } else {
                    novelData[i][m] = data[i][j];
                }
                j = j + samplesPerStep;
                m++;
            }
        }

        return novelData;
    }

    /**
     * Copies one package's rows into dataSource at writeIndex; samples must have at least rowCount
     * rows of equal width.
     */
    private void appendData(short[][] samples) {
        sampleCount = samples[0].length;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < sampleCount; j++) {
                dataSource[i][writeIndex + j] = samples[i][j];
            }
        }
        writeIndex += samples[0].length;
    }

    private void computeLeadPositions() {

        leadIX = 0;
        leadIY = extraSpace + channelRange[0][0] * gridSmallWidth * sampleScale * finalScale[0];
        leadIGap = 0;

        leadIIX = 0;
        //extraSpace is the gap between every lead
        leadIIY = extraSpace * 2 + (channelRange[0][0] - channelRange[0][1] + channelRange[1][0]) * sampleScale * gridSmallWidth * finalScale[0];
        leadIIGap = 0;

        leadIIIX = 0;
        leadIIIY = extraSpace * 3 + (channelRange[0][0] - channelRange[0][1] + channelRange[1][0] - channelRange[1][1] + channelRange[2][0]) * sampleScale * gridSmallWidth * finalScale[0];
        leadIIIGap = 0;

        leadAVRX = 0;
        // From here each Y builds on the previous one, adding the gap, this row's max and the
        // previous row's depth below zero (−min).
        leadAVRY = leadIIIY + extraSpace + (channelRange[3][0] - channelRange[2][1]) * sampleScale * gridSmallWidth * finalScale[0];
        leadAVRGap = 0;

        leadAVLX = 0;
        leadAVLY = leadAVRY + extraSpace + (channelRange[4][0] - channelRange[3][1]) * sampleScale * gridSmallWidth * finalScale[0];
        leadAVLGap = 0;

        leadAVFX = 0;
        leadAVFY = leadAVLY + extraSpace + (channelRange[5][0] - channelRange[4][1]) * sampleScale * gridSmallWidth * finalScale[0];
        leadAVFGap = 0;

        leadV1X = 0;
        // V1 switches groups: its max uses the chest scale (/ 320 × 10 equals × sampleScale) while
        // aVF's min above it uses the limb scale.
        leadV1Y = leadAVFY + extraSpace + (channelRange[6][0] / 320 * 10) * gridSmallWidth * finalScale[1] - channelRange[5][1] * sampleScale * gridSmallWidth * finalScale[0];
        leadV1Gap = 0;

        leadV2X = 0;
        leadV2Y = leadV1Y + extraSpace + (channelRange[7][0] - channelRange[6][1]) * sampleScale * gridSmallWidth * finalScale[1];
        leadV2Gap = 0;

        leadV3X = 0;
        leadV3Y = leadV2Y + extraSpace + (channelRange[8][0] - channelRange[7][1]) * sampleScale * gridSmallWidth * finalScale[1];
        leadV3Gap = 0;

        leadV4X = 0;
        leadV4Y = leadV3Y + extraSpace + (channelRange[9][0] - channelRange[8][1]) * sampleScale * gridSmallWidth * finalScale[1];
        leadV4Gap = 0;

        leadV5X = 0;
        leadV5Y = leadV4Y + extraSpace + (channelRange[10][0] - channelRange[9][1]) * sampleScale * gridSmallWidth * finalScale[1];
        leadV5Gap = 0;

        leadV6X = 0;
        leadV6Y = leadV5Y + extraSpace + (channelRange[11][0] - channelRange[10][1]) * sampleScale * gridSmallWidth * finalScale[1];
        leadV6Gap = 0;

        // Subtracting the scaled min moves from aVF's zero line down to its band's lower edge when
        // min is negative.
        firstBaselineY = leadAVFY - channelRange[5][1] * sampleScale * gridSmallWidth * finalScale[0];
        lastBaselineY = leadV6Y - channelRange[11][1] * sampleScale * gridSmallWidth * finalScale[1];
    }

    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Places each label 7 cells from the left and 3 cells above the lower edge of its band, at 3.5
     * cells text size, using the same scale as its lead.
     */
    public void drawLeadLabels(Canvas canvas) {

        //Draw text
        paint.setColor(labelColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setTextSize(gridSmallWidth * 3.5f);

        canvas.drawText("I", leadIX + (int) (gridSmallWidth * 7), leadIY - channelRange[0][1] * sampleScale * gridSmallWidth * finalScale[0] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("II", leadIIX + (int) (gridSmallWidth * 7), leadIIY - channelRange[1][1] * sampleScale * gridSmallWidth * finalScale[0] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("III", leadIIIX + (int) (gridSmallWidth * 7), leadIIIY - channelRange[2][1] * sampleScale * gridSmallWidth * finalScale[0] - (int) (gridSmallWidth * 3), paint);

        canvas.drawText("aVR", leadAVRX + (int) (gridSmallWidth * 7), leadAVRY - channelRange[3][1] * sampleScale * gridSmallWidth * finalScale[0] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("aVL", leadAVLX + (int) (gridSmallWidth * 7), leadAVLY - channelRange[4][1] * sampleScale * gridSmallWidth * finalScale[0] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("aVF", leadAVFX + (int) (gridSmallWidth * 7), leadAVFY - channelRange[5][1] * sampleScale * gridSmallWidth * finalScale[0] - (int) (gridSmallWidth * 3), paint);

        canvas.drawText("V1", leadV1X + (int) (gridSmallWidth * 7), leadV1Y - channelRange[6][1] * sampleScale * gridSmallWidth * finalScale[1] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("V2", leadV2X + (int) (gridSmallWidth * 7), leadV2Y - channelRange[7][1] * sampleScale * gridSmallWidth * finalScale[1] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("V3", leadV3X + (int) (gridSmallWidth * 7), leadV3Y - channelRange[8][1] * sampleScale * gridSmallWidth * finalScale[1] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("V4", leadV4X + (int) (gridSmallWidth * 7), leadV4Y - channelRange[9][1] * sampleScale * gridSmallWidth * finalScale[1] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("V5", leadV5X + (int) (gridSmallWidth * 7), leadV5Y - channelRange[10][1] * sampleScale * gridSmallWidth * finalScale[1] - (int) (gridSmallWidth * 3), paint);
        canvas.drawText("V6", leadV6X + (int) (gridSmallWidth * 7), leadV6Y - channelRange[11][1] * sampleScale * gridSmallWidth * finalScale[1] - (int) (gridSmallWidth * 3), paint);
    }


}
