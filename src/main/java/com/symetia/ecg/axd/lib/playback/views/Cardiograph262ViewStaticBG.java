/*
 * Draws the static layer behind a six-row chest-lead ECG trace: the labels V1 to V6 and a
 * calibration pulse, on a grid whose cell size configure sets. The vertical layout comes from
 * per-lead max/min ranges in raw counts, rows 6 to 11 of leadRanges. Those ranges are converted
 * through unitsPerCount, a vertical scale and gridSpacing into one baseline per row in
 * computeLabelPositions, and onDraw reads those baselines. configure is the public entry: it
 * copies the caller's ranges, picks or takes the scale, splits the leftover height into rowGap and
 * repaints. The private setDataSet paths instead build ranges from package samples by assembling
 * 12 lead rows, decimating them and measuring their extremes.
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

public class Cardiograph262ViewStaticBG extends View {
    protected int labelColor = Color.parseColor("#D3D3D3");
    private int gridColor = Color.parseColor("#D3D3D3");
    protected float gridSpacing = 10f;
    private float viewHeight;
    private int leadCount = 12;
    private int segmentLength = 8;
    /**
     * Candidate vertical scales, largest first; the layout methods take the first one that lets
     * the six chest rows fit the height.
     */
    private float[] scaleSteps = {2.0f, 1.0f, 0.5f, 0.2f};
    private float[][] resampledData;
    /**
     * Converts raw counts to grid units at 1/32, so 320 counts span 10 units, 160 span 5 and 640
     * span 20.
     */
    private float unitsPerCount = 0.03125f;
    /**
     * Next free column in dataBuffer; each append advances it by one package's sample count, and
     * setDataSet resets it to 0.
     */
    private int writeOffset = 0;
    /**
     * Sum over all leads of each span rounded up to whole units, filled by computeRanges.
     */
    int sampleCount = 0;

    float v1Y, v1X;
    float v2Y, v2X;
    float v3Y, v3X;
    float v4Y, v4X;
    float v5Y, v5X;
    float v6Y, v6X;

    float v1Top;
    float v2Top;
    float v3Top;
    float v4Top;
    float v5Top;
    float v6Top;

    float calibrationY;

    /**
     * Per lead, [0] is the maximum and [1] the minimum in raw counts; rows 6 to 11 drive the
     * layout. setDataSet reallocates it with two columns.
     */
    float[][] leadRanges = new float[12][3];
    private float sensitivity;
    float defaultScale = 1.0f;
    private float scale;

    /**
     * Vertical space between rows; the leftover height is split into 7 equal gaps: one above V1,
     * five between rows and one below V6.
     */
    private float rowGap;
    /**
     * Window width for decimate: one sample is kept per 8 input samples.
     */
    private int decimation = 8;
    private float sampleRate = 500;
    private float paperSpeed = 25f;
    /**
     * Bottom reserve in grid units, subtracted when configure fits the scale.
     */
    private float margin = 3f;
    private float[][] dataBuffer;

    protected Context context;
    protected Paint paint;

    private List<EffectivePackageData> packages;
    public Cardiograph262ViewStaticBG(Context context) {
        super(context);
        this.paint = new Paint();
    }

    private void appendLeads12(short[][] data) {
        segmentLength = data[0].length;
        for (int j = 0; j < leadCount; j++) {
            float[] lineBuffer = dataBuffer[j];
            if (j == 0 || j == 1){
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = data[j][i];
                }
                continue;
            }
            else if (j == 2){
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = data[1][i]-data[0][i];
                }
                continue;
            }
            else if (j == 3){
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = (float) (-0.5*(data[1][i]+data[0][i]));
                }
                continue;
            }
            else if (j == 4){
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = (float) (data[0][i]-0.5*data[1][i]);
                }
                continue;
            }
            else if (j== 5){
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = (float) (data[1][i]-0.5*data[0][i]);
                }
                continue;
            }
            else {//data[0] is LeadI
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = data[j-4][i];
                }
            }
        }
        // Advancing once, after all 12 rows are written, keeps every lead aligned on the same
        // column.
        writeOffset+=data[0].length;
    }


    /**
     * Color 0 is fully transparent, so this lays no opaque fill under the drawing.
     */
    private void clearBackground(Canvas canvas) {
        int color = 0;
        canvas.drawColor(color);
    }

    /**
     * Rebuilds the buffer from scratch for a new package list. Capacity is 8 columns per package,
     * so each package may carry at most 8 samples per lead. Packages are appended in list order,
     * so time runs left to right in the buffer.
     */
    private void setDataSet(List<EffectivePackageData> packages){
        dataBuffer = null;
        this.packages = packages;
        writeOffset = 0;

        dataBuffer = new float[leadCount][this.packages.size()*8];
        leadRanges = new float[leadCount][2];
        for (int i = 0; i < this.packages.size(); i++)
        {

                short[][] data = this.packages.get(i).getDataFromPackage();
                // now for each package, append the data to dataBuffer
                appendLeads12(data);
        }

        // Order matters: ranges are measured on the decimated rows, and label positions need the
        // rowGap and scale that computeRanges sets.
        resampledData = decimate(dataBuffer);
        computeRanges(resampledData);
        computeLabelPositions();
        invalidate();

    }

    /**
     * Same pipeline as setDataSet, but each package already supplies all 12 lead rows, and they
     * are copied unchanged.
     */
    private void setDataSet12Leads(List<EffectivePackageData12Leads> packages){
        writeOffset = 0;
        dataBuffer = null;
        leadRanges = null;

        dataBuffer = new float[leadCount][packages.size()*8];
        leadRanges = new float[leadCount][2];
        for (int i = 0; i < packages.size(); i++)
        {

            short[][] data = packages.get(i).getDataFromPackage();
            // now for each package, append the data to dataBuffer
            appendRawLeads(data);
        }

        resampledData = decimate(dataBuffer);
        computeRanges(resampledData);
        computeLabelPositions();
        invalidate();

    }


    /**
     * size becomes gridSpacing, the pixel size of one grid unit, before the layout uses it. The
     * callback receives the scale times ten, truncated to int: 0.5 gives 5 and 1.0 gives 10. Label
     * positions are recomputed afterwards because they depend on that scale and rowGap.
     */
    public void configure(float sensitivity, float[][] leadRanges,float paperSpeed, float scale,
                          SensitivityInfoCallBack sensitivityInfoCallBack, float size){
        this.gridSpacing = size;
        this.sensitivity = sensitivity;
        this.paperSpeed = paperSpeed;
        computeLayout(leadRanges, scale);
        if(sensitivityInfoCallBack != null){
            sensitivityInfoCallBack.sensitivityInfoReady((int) (this.scale*10));
        }
        computeLabelPositions();
        invalidate();
    }


    /**
     * Labels are drawn before the calibration pulse, and both read positions computed earlier, so
     * no layout is recomputed while drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        clearBackground(canvas);
        drawLeadLabels(canvas);
        drawCalibration(canvas);
        super.onDraw(canvas);
    }

    /**
     * computeLayout and computeRanges overwrite this with getMeasuredHeight, so this value holds
     * only until the next layout pass.
     */
    @Override
    protected void onSizeChanged(int w, int h, int olw, int oldh) {
        viewHeight = (float) h;
        super.onSizeChanged(w, h, olw, oldh);
    }


    /**
     * Copies the caller's ranges into this.leadRanges, which must have at least as many rows and
     * columns. It then clamps each span and chooses the scale and rowGap from the chest rows only.
     */
    private void computeLayout(float[][] leadRanges, float gain) {

        for(int i=0; i<leadRanges.length;i++){
            for(int j=0; j<leadRanges[i].length;j++){
                this.leadRanges[i][j] = leadRanges[i][j];
            }
        }

        // keep each lead's span between 5 and 20 units
        for (int i=0; i< this.leadRanges.length;i++){
            // Span in units. For example, max 800 and min −200 give 1000 counts = 31.25 units,
            // which is above 20, so max becomes min + 640 = 440. Spans under 5 units are widened
            // to 160 counts, and the minimum is never moved.
            float uEach = (this.leadRanges[i][0] - this.leadRanges[i][1])*unitsPerCount;
            if (uEach > 20)
                this.leadRanges[i][0] = this.leadRanges[i][1]+640;
            else if (uEach < 5)
                this.leadRanges[i][0] = this.leadRanges[i][1]+160;
        }

        viewHeight = getMeasuredHeight();
        float totalUnits = 0;
        // Only rows 6 to 11 add to totalUnits; the limb rows do not affect the height.
        for (int i=0; i< this.leadRanges.length;i++){
            if (i < 6){
                float h = this.leadRanges[i][0], b=this.leadRanges[i][1];
            }
            else {
                totalUnits += (this.leadRanges[i][0] - this.leadRanges[i][1])*unitsPerCount;
            }
        }

        // A gain of 0 asks for an automatic choice starting at index 1, so 2.0 is never picked
        // here. Example: height 1200 px at gridSpacing 10 gives 120 − 3 = 117 units; six rows of
        // 20 units total 120, so 1.0 fails and 0.5 is taken. If no step fits, scale keeps its
        // previous value.
        if (gain == 0.0f) {
            for (int i = 1; i < scaleSteps.length; i++) {
                float potentialScale = scaleSteps[i];
                if (potentialScale * totalUnits <= ((viewHeight / gridSpacing) - margin)) {
                    scale = scaleSteps[i];
                    break;
                }
            }
        } else{
            scale = gain;
        }
        // This floor also overrides an automatic choice of 0.2.
        if (scale <0.5f)
            scale = 0.5f;
        // Continuing the example: 1200 − 0.5·120·10 − 30 = 570 px, so each of the 7 gaps is about
        // 81.4 px. Before measurement the height is 0, and the gap comes out negative.
        float rowGapAvailable = viewHeight - scale*totalUnits*gridSpacing - margin*gridSpacing;
        rowGap = (rowGapAvailable)/7;

    }

    /**
     * Measures each lead's extremes with both starting at 0, so every range includes the zero line
     * even when the signal is all positive or all negative.
     */
    private void computeRanges(float[][] data12lead) {
        float max=0, min=0;
        sampleCount = 0;
        for (int i = 0; i< leadCount; i++){
            max = 0;
            min = 0;
                for (int j=0; j<data12lead[i].length;j++) {
                    if (data12lead[i][j] > max)
                        max = data12lead[i][j];
                    if (data12lead[i][j] < min)
                        min = data12lead[i][j];
                }
            // Uses 320 counts per 10 units: max 500 and min −140 give ceil(20.0) = 20.
            int count = (int)Math.ceil(((max-min)/320.0f*10));
            sampleCount += count;
            leadRanges[i][0] = max;
            leadRanges[i][1] = min;

        }
        // keep each lead's span between 5 and 20 units
        for (int i=0; i< this.leadRanges.length;i++){
            float uEach = (this.leadRanges[i][0] - this.leadRanges[i][1])*unitsPerCount;
            if (uEach > 20)
                this.leadRanges[i][0] = this.leadRanges[i][1]+640;
            else if (uEach < 5)
                this.leadRanges[i][0] = this.leadRanges[i][1]+160;
        }

        viewHeight = getMeasuredHeight();
        float totalUnits = 0;
        for (int i=0; i< this.leadRanges.length;i++){
            if (i < 6){
                float h = this.leadRanges[i][0], b=this.leadRanges[i][1];
            }
            else {
                totalUnits += (this.leadRanges[i][0] - this.leadRanges[i][1])*unitsPerCount;
            }
        }

        // Unlike computeLayout, this search starts at 2.0, ignores the margin and applies no 0.5
        // floor.
        for (int i = 0; i < scaleSteps.length; i++) {
            float potentialScale = scaleSteps[i];
            if (potentialScale * totalUnits <= (viewHeight / gridSpacing)) {
                scale = scaleSteps[i];
                break;
            }
        }

        // No margin is reserved here, so all the leftover height goes to the 7 gaps.
        rowGap = (viewHeight - (scale*totalUnits*gridSpacing))/7;
    }

    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;

    }

    /**
     * Starts with an empty package list and a one-column buffer, so these fields are non-null
     * before any data arrives.
     */
    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.context = context;
        this.packages = new ArrayList<>();
        dataBuffer = new float[leadCount][1];
    }

    /**
     * Draws a step pulse measured from startX: 2 grid units of baseline, a rise of
     * 10·scalingFactor units, 2 units across, a drop, and 2 more units of baseline, ending 7 units
     * to the right. The 10 units equal the drawn height of 320 counts at that scale, for example
     * 100 px at gridSpacing 10 and scale 1.
     */
    private void drawPulse(float startX, float y, float scalingFactor, Canvas canvas) {
        Path pulsePath = new Path();
        pulsePath.moveTo(startX+(1)*this.gridSpacing, y);
        pulsePath.lineTo(startX+(3)*this.gridSpacing, y);
        pulsePath.lineTo(startX+(3)*this.gridSpacing, y - (10*scalingFactor)*this.gridSpacing);
        pulsePath.lineTo(startX+(5)*this.gridSpacing, y - (10*scalingFactor)*this.gridSpacing);
        pulsePath.lineTo(startX+(5)*this.gridSpacing, y);
        pulsePath.lineTo(startX+(7)*this.gridSpacing, y);
        canvas.drawPath(pulsePath, this.paint);
    }
    // keeps, from each window of samples, the one that differs most from the previously kept sample
    private float[][] decimate(float[][] original) {
        int sampleRate = decimation;
        // Integer division happens before Math.ceil, so the length is the floor of the input
        // length over 8. Buffers from setDataSet are multiples of 8, which keeps every window
        // full.
        float[][] dData = new float[leadCount][(int) Math.ceil(original[0].length / sampleRate)];

        for (int i = 0; i < original.length; i++) {

            for (int j = 0, p = 0; j < original[i].length; j += sampleRate, p++) {
                // The first sample of each lead has no predecessor and is kept as is.
                if (j == 0) {
                    dData[i][p] = original[i][j];
                    continue;
                }
                float maxDiff = 0;
                int k = j, maxIdx = k;
                // The strict comparison keeps the earliest sample on ties, and keeps the window's
                // first sample when all equal the previous one. For example, previous 10 and
                // window 12, 4, 15 give differences 2, 6, 5, so 4 is kept.
                for (; k < j + sampleRate; k++) {
                    float diffK = Math.abs(dData[i][p - 1] - original[i][k]);
                    if (diffK > maxDiff) {
                        maxDiff = diffK;
                        maxIdx = k;
                    }
                }
                dData[i][p] = original[i][maxIdx];
            }
        }
        return dData;
    }

    /**
     * Input must have at least 12 rows, each as long as row 0.
     */
    private void appendRawLeads(short[][] data) {
        segmentLength = data[0].length;
        for (int j = 0; j < leadCount; j++) {
            float[] lineBuffer = dataBuffer[j];
                for (int i = 0; i < segmentLength; i++) {
                    lineBuffer[writeOffset+i] = data[j][i];
                }
        }
        writeOffset+=data[0].length;
    }
    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.paint = new Paint();

    }

    /**
     * The pulse sits at the left edge (v6X is 0) with its baseline 6 grid units above the view's
     * bottom, and its height follows the current scale.
     */
    private void drawCalibration(Canvas canvas) {
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        drawPulse(v6X, getMeasuredHeight()-gridSpacing*6, scale, canvas);
    }
    /**
     * Baselines stack downward. V1's zero line sits one gap plus its positive extent below the
     * top, and each later row adds a gap, the previous row's negative extent and its own positive
     * extent. At gridSpacing 10 and scale 1 one count is 0.3125 px, so rows 6 and 7 of {320, −160}
     * give v1Y = rowGap + 100 and v2Y = v1Y + rowGap + 150.
     */
    private void computeLabelPositions() {

        v1X = (0);
        v1Y = (rowGap)+(leadRanges[6][0]*gridSpacing*unitsPerCount*scale);
        v1Top = (0);

        v2X = (0);
        v2Y = (v1Y+rowGap+(leadRanges[7][0]-leadRanges[6][1])*gridSpacing*unitsPerCount*scale);
        v2Top = (0);

        v3X = (0);
        v3Y = (v2Y+rowGap+(leadRanges[8][0]-leadRanges[7][1])*gridSpacing*unitsPerCount*scale);
        v3Top = (0);

        v4X = (0);
        v4Y = (v3Y+rowGap+(leadRanges[9][0]-leadRanges[8][1])*gridSpacing*unitsPerCount*scale);
        v4Top = (0);
        v5X = (0);
        v5Y = (v4Y+rowGap+((leadRanges[10][0]-leadRanges[9][1])*gridSpacing*unitsPerCount*scale));
        v5Top = (0);
        v6X = (0);
        v6Y = (v5Y+rowGap+(leadRanges[11][0]-leadRanges[10][1])*gridSpacing*unitsPerCount*scale);
        v6Top = (0);
        // Dividing by 320 and multiplying by 10 equals multiplying by unitsPerCount, so this is
        // the lower edge of V6's band.
        calibrationY = v6Y - leadRanges[11][1]/320*10*gridSpacing*scale;
    }

    /**
     * Each label sits 7 grid units from the left and 3 grid units above its row's lower edge,
     * which is found by moving down from the baseline by the row's negative extent. For example,
     * baseline 200, minimum −160, gridSpacing 10 and scale 1 give y = 200 + 50 − 30 = 220. The
     * (int) casts drop fractional pixels from the grid offsets.
     */
    public void drawLeadLabels(Canvas canvas) {
        paint.setColor(labelColor);
        paint.setTextSize(this.gridSpacing*3.5f);
        canvas.drawText("V1", v1X+(int)(gridSpacing*7), v1Y-leadRanges[6][1]*unitsPerCount*gridSpacing*scale-(int)(gridSpacing*3),
                paint);
        canvas.drawText("V2", v2X+(int)(gridSpacing*7), v2Y-leadRanges[7][1]*unitsPerCount*gridSpacing*scale-(int)(gridSpacing*3),
                paint);
        canvas.drawText("V3", v3X+(int)(gridSpacing*7), v3Y-leadRanges[8][1]*unitsPerCount*gridSpacing*scale-(int)(gridSpacing*3),
                paint);
        canvas.drawText("V4", v4X+(int)(gridSpacing*7), v4Y-leadRanges[9][1]*unitsPerCount*gridSpacing*scale-(int)(gridSpacing*3),
                paint);
        canvas.drawText("V5", v5X+(int)(gridSpacing*7), v5Y-leadRanges[10][1]*unitsPerCount*gridSpacing*scale-(int)(gridSpacing*3),
                paint);
        canvas.drawText("V6", v6X+(int)(gridSpacing*7), v6Y-leadRanges[11][1]*unitsPerCount*gridSpacing*scale-(int)(gridSpacing*3),
                paint);
    }

}
