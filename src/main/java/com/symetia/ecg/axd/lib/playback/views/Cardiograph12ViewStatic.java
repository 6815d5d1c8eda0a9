package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;
import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData;
import com.symetia.ecg.axd.lib.playback.userInterface.EnlargeActivity;

import heartrate.tools.EcgSample;

import java.util.ArrayList;
import java.util.List;

/**
 * All layout state lives in fields that setEcgData fills and the draw pass reads. onDraw
 * recomputes only the grid counts, so a new scale, width or baseline needs another setEcgData
 * call.
 */
public class Cardiograph12ViewStatic extends View {

    protected int waveColor = Color.parseColor("#76f112");// 波形的颜色
    /**
     * Major grid lines are drawn every five small cells, after the minor lines, so they lie on top
     * of them.
     */
    protected int largeGridColor = Color.parseColor("#1b4200");
    protected int smallGridColor = Color.parseColor("#092100");
    protected int backgroundColor = Color.BLACK;
    protected int axisColor = Color.parseColor("#D3D3D3");

    private int labelColor = Color.parseColor("#D3D3D3");

    protected Paint paint = new Paint();

    /**
     * 小网格宽度/大网格宽度(单位像素)
     */
    protected float smallGridWidth = 10f;
    /**
     * This is only the starting value; drawGrid recomputes it from smallGridWidth because
     * setEcgData can replace the small cell width.
     */
    protected float largeGridWidth = smallGridWidth * 5;
    //小网格列/大网格列
    private int smallColumnCount, largeColumnCount;
    //大网格行
    private int largeRowCount;

    private int baseCount = 12;
    private int widthFactor = 8;

    private float dataWidth;
    /**
     * Candidate {limb, chest} scale pairs for automatic scaling. computeScales starts at index 1,
     * so only 1 and 0.5 are ever tried automatically.
     */
    private float[][] scaleTable = {{2, 2}, {1, 1}, {0.5f, 0.5f}};
    private float[] finalScales = new float[2];

    private float viewHeight;
    private float extraSpace;

    private int lineIndex;

    /**
     * Converts a raw amplitude into small cells at 32 raw units per cell, so 320 units span 10
     * cells at scale 1.
     */
    private float pixelUnit = 0.03125f;
    private int maxSampleCount = 25000;
    private float digestFrequency = 500f;
    private float totalWidth;
    /**
     * Pixels per sample along x. The constructor sets it to 10 * 25 / 500 = 0.5, and setEcgData
     * recomputes it from the current values.
     */
    float quarterSize = 1f;

    private int pageSize = 8;
    /**
     * Small cells per second on the grid; drawGrid spaces the second labels by smallGridWidth *
     * unitsPerSecond.
     */
    private float unitsPerSecond = 25f;
    private List<EffectivePackageData> effectivePackages;
    /**
     * The view's own copy of the caller's peak indexes, refilled on each setEcgData. It stays an
     * ArrayList so the click handlers can pass it as an integer array list extra.
     */
    private List<Integer> peakIndexes = new ArrayList<>();

    /**
     * Each of these counts floats written into the matching points array, not samples: a lead with
     * n kept samples has 4n - 2 floats.
     */
    private int countI, countII, countIII, countAVR, countAVL, countAVF, countV1, countV2, countV3,
            countV4, countV5, countV6;

    private ArrayList<EcgSample> guideBufferI, guideBufferII, guideBufferIII, guideBufferAVR,
            guideBufferAVL, guideBufferAVF, guideBufferV1, guideBufferV2, guideBufferV3, guideBufferV4,
            guideBufferV5, guideBufferV6;

    /**
     * Segment buffers for Canvas.drawLines. Each starts with the first sample's x and y, then
     * holds every later sample's x and y twice, so each run of four floats forms one segment.
     */
    private float[] pointsI, pointsII, pointsIII, pointsAVR, pointsAVL, pointsAVF, pointsV1, pointsV2,
            pointsV3, pointsV4, pointsV5, pointsV6;

    private int[] lineViewIds;
    private View container;


    /**
     * Space kept free at the bottom, in small cells. It is subtracted both in the scale fit test
     * and in the gap calculation.
     */
    private float bottomMargin = 3;
    // per lead: start x, baseline y, end x
    float startXI, baseYI, endXI;
    float startXII, baseYII, endXII;
    float startXIII, baseYIII, endXIII;
    float startXAVR, baseYAVR, endXAVR;
    float startXAVL, baseYAVL, endXAVL;
    float startXAVF, baseYAVF, endXAVF;
    float startXV1, baseYV1, endXV1;
    float startXV2, baseYV2, endXV2;
    float startXV3, baseYV3, endXV3;
    float startXV4, baseYV4, endXV4;
    float startXV5, baseYV5, endXV5;
    float startXV6, baseYV6, endXV6;
    // lower edge of aVF / V6
    float sumBufferD, lastPeakLevels;
    private int lineStart = 0;
    int thirdSize = 0;

    /**
     * Copy of the caller's table, with rows in lead order. computeScales rewrites column 0 so each
     * lead spans 5 to 20 small cells, and fillWaveBuffers sizes each lead's buffer from column 2.
     */
    float[][] maxLevel = new float[12][3]; // max, min, point count


    /**
     * Chains through the two-argument constructor to the three-argument one, where the buffers and
     * context are set up.
     */
    public Cardiograph12ViewStatic(Context context) {
        this(context, null);
        scratch = new float[pageSize][1];

    }

    private void setViewWidth(int width) {
        totalWidth = quarterSize * width * widthFactor;

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) Math.ceil(totalWidth);
        setLayoutParams(lp);
    }

    /**
     * Only logs before the normal draw, which in turn calls onDraw.
     */
    @Override
    public void draw(Canvas canvas) {
        Log.e("draw-->", "draw");
        super.draw(canvas);
    }

    /**
     * Paint order matters: the grid goes over the background, the waveforms over the grid, and the
     * translucent peak bands last so they tint the traces beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("onDraw", "开始绘制");

        drawBackground(canvas);
        drawGrid(canvas);
        drawWaveforms(canvas);
        drawHighlights(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewHeight = h;
        Log.e("onSizeChanged", "w-->" + w + "--oldw--->" + oldw + "--h-->" + h + "--oldh--->" + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }

    /**
     * Draws a semi-transparent red band, the full view height, for each stored peak index, so the
     * waveform stays visible beneath it.
     */
    private void drawHighlights(Canvas canvas) {

        paint.setColor(Color.parseColor("#88ff0000"));

        for (int i = 0; i < peakIndexes.size(); i++) {

            // Each index is multiplied by 16 samples and then by quarterSize pixels per sample.
            // For example, index 100 with quarterSize 0.5 gives x = 800 and a band 15 * 0.5 = 7.5
            // pixels wide.
            float leftSide = peakIndexes.get(i) * (4 * 4);
            canvas.drawRect(leftSide * quarterSize, 0, leftSide * quarterSize + quarterSize * 15, getMeasuredHeight(), paint);
        }
    }

    /**
     * Each lead needs one drawLines call, since the buffers already hold pixel coordinates and
     * nothing is scaled here.
     */
    private void drawWaveforms(Canvas canvas) {

        paint.setColor(waveColor); // 设置波形颜色
        paint.setAntiAlias(true);// 抗锯齿
        long startTime = System.currentTimeMillis();

        // The length check skips the one-element placeholders made in the constructor, i.e.
        // before the first setEcgData; the count check skips leads with fewer than two points.
        if (pointsI.length >= 2 * 3 && countI > 2) {
            // countI - 2 drops the trailing copy of the last point, which has no partner. For
            // example, 3 samples give 10 floats, and 8 of them form the segments p0-p1 and p1-p2;
            // 1 sample gives 2 floats and is skipped.
            canvas.drawLines(pointsI, 0, countI - 2, paint);
        }
        if (pointsII.length >= 2 * 3 && countII > 2) {
            canvas.drawLines(pointsII, 0, countII - 2, paint);
        }
        if (pointsIII.length >= 2 * 3 && countIII > 2) {
            canvas.drawLines(pointsIII, 0, countIII - 2, paint);
        }
        if (pointsAVR.length >= 2 * 3 && countAVR > 2) {
            canvas.drawLines(pointsAVR, 0, countAVR - 2, paint);
        }
        if (pointsAVL.length >= 2 * 3 && countAVL > 2) {
            canvas.drawLines(pointsAVL, 0, countAVL - 2, paint);
        }
        if (pointsAVF.length >= 2 * 3 && countAVF > 2) {
            canvas.drawLines(pointsAVF, 0, countAVF - 2, paint);
        }
        if (pointsV1.length >= 2 * 3 && countV1 > 2) {
            canvas.drawLines(pointsV1, 0, countV1 - 2, paint);
        }
        if (pointsV2.length >= 2 * 3 && countV2 > 2) {
            canvas.drawLines(pointsV2, 0, countV2 - 2, paint);
        }
        if (pointsV3.length >= 2 * 3 && countV3 > 2) {
            canvas.drawLines(pointsV3, 0, countV3 - 2, paint);
        }
        if (pointsV4.length >= 2 * 3 && countV4 > 2) {
            canvas.drawLines(pointsV4, 0, countV4 - 2, paint);
        }
        if (pointsV5.length >= 2 * 3 && countV5 > 2) {
            canvas.drawLines(pointsV5, 0, countV5 - 2, paint);
        }
        if (pointsV6.length >= 2 * 3 && countV6 > 2) {
            canvas.drawLines(pointsV6, 0, countV6 - 2, paint);
        }
        long endTime = System.currentTimeMillis();
        new StringBuilder().append("--------draw time:" + (endTime - startTime));
    }

    // 设置12导联数据、布局各导联视图并重绘
    public void setEcgData(List<EffectivePointData> effectivePoints, List<Integer> peakIndexes, View container, float dataWidth, float[][] maxLevel, int[] lineViewIds,
                              int lineIndex, float unitsPerSecond, float desiredScale, float smallGridWidth, float digestFrequency) {

        // The order of steps matters: computeScales fixes finalScales and extraSpace,
        // computeOffsets turns them into baselines, and then fillWaveBuffers and bindViews both
        // read those baselines.
        this.smallGridWidth = smallGridWidth;
        this.container = container;
        this.dataWidth = dataWidth;
        this.digestFrequency = digestFrequency;

        // The view must already carry layout parameters; they are only adjusted here, and
        // setLayoutParams triggers a new layout at the new width.
        ViewGroup.LayoutParams lp = getLayoutParams();

        // Width is dataWidth * unitsPerSecond * smallGridWidth / digestFrequency, rounded up. For
        // example, 5000 * 25 * 10 / 500 = 2500 pixels; totalWidth keeps the same value so
        // bindViews can give the child views matching widths.
        float numberOfCount = dataWidth * unitsPerSecond;

        totalWidth = (float) Math.ceil(this.smallGridWidth * numberOfCount / this.digestFrequency);

        lp.width = (int) Math.ceil(numberOfCount * this.smallGridWidth / this.digestFrequency);
        new StringBuilder().append("---------unit change 12 view:" + unitsPerSecond);
        setLayoutParams(lp);


        this.unitsPerSecond = unitsPerSecond;
        this.lineIndex = lineIndex;

        Log.e("Double.isNaN", "" + Double.isNaN(dataWidth));

        new StringBuilder().append("------width param:" + dataWidth + ", width:" + totalWidth);

        // computeScales reads getMeasuredHeight, so calling this before the view has been measured
        // leaves no room for the traces.
        computeScales(maxLevel, desiredScale);

        computeOffsets();

        fillWaveBuffers(effectivePoints);

        this.lineViewIds = lineViewIds;
        bindViews();

        // The list is copied rather than kept, so later changes to the caller's list do not move
        // the bands until the next setEcgData.
        this.peakIndexes.clear();
        this.peakIndexes.addAll(peakIndexes);
        // It is set last because only drawHighlights uses it, in the onDraw that invalidate
        // schedules. It is pixels per sample, so quarterSize * digestFrequency equals the pixel
        // width of one second in drawGrid.
        quarterSize = unitsPerSecond * this.smallGridWidth / this.digestFrequency;

        Log.e("ble", "调用绘制方法" + "getVisibility" + getVisibility() + "--height-->" + viewHeight);
        invalidate();
    }

    public Cardiograph12ViewStatic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 计算每个导联的基线位置
    private void computeOffsets() {
        startXI = 0;
        baseYI = extraSpace + maxLevel[0][0] * smallGridWidth * pixelUnit * finalScales[0];
        new StringBuilder().append("---------extraSpace:" + extraSpace + "max0:"
                + (maxLevel[0][0] * smallGridWidth * pixelUnit * finalScales[0]));
        endXI = startXI;
        startXII = 0;
        baseYII = 2 * extraSpace + (maxLevel[0][0] - maxLevel[0][1] + maxLevel[1][0]) * pixelUnit * smallGridWidth * finalScales[0];
        endXII = 0;
        startXIII = 0;
        baseYIII = 3 * extraSpace + (maxLevel[0][0] - maxLevel[0][1] + maxLevel[1][0] - maxLevel[1][1] + maxLevel[2][0])
                * pixelUnit * smallGridWidth * finalScales[0];
        endXIII = 0;
        startXAVR = 0;
        baseYAVR = baseYIII + extraSpace + (maxLevel[3][0] - maxLevel[2][1]) * pixelUnit * smallGridWidth * finalScales[0];
        endXAVR = 0;
        startXAVL = 0;
        baseYAVL = baseYAVR + extraSpace + (maxLevel[4][0] - maxLevel[3][1]) * pixelUnit * smallGridWidth * finalScales[0];
        endXAVL = 0;
        startXAVF = 0;
        baseYAVF = baseYAVL + extraSpace + (maxLevel[5][0] - maxLevel[4][1]) * pixelUnit * smallGridWidth * finalScales[0];
        endXAVF = 0;
        startXV1 = 0;
        // The chest group starts here: V1's top uses the chest scale while aVF's depth uses the
        // limb scale. maxLevel[5][1] / 320 * 10 equals maxLevel[5][1] * pixelUnit.
        baseYV1 = baseYAVF + extraSpace + maxLevel[6][0] * pixelUnit * smallGridWidth * finalScales[1]
                - maxLevel[5][1] / 320 * 10 * smallGridWidth * finalScales[0];
        endXV1 = 0;
        startXV2 = 0;
        baseYV2 = baseYV1 + extraSpace + (maxLevel[7][0] - maxLevel[6][1]) * pixelUnit * smallGridWidth * finalScales[1];
        endXV2 = 0;
        startXV3 = 0;
        baseYV3 = baseYV2 + extraSpace + (maxLevel[8][0] - maxLevel[7][1]) * pixelUnit * smallGridWidth * finalScales[1];
        endXV3 = 0;
        startXV4 = 0;
        baseYV4 = baseYV3 + extraSpace + (maxLevel[9][0] - maxLevel[8][1]) * pixelUnit * smallGridWidth * finalScales[1];
        endXV4 = 0;
        startXV5 = 0;
        baseYV5 = baseYV4 + extraSpace + (maxLevel[10][0] - maxLevel[9][1]) * pixelUnit * smallGridWidth * finalScales[1];
        endXV5 = 0;
        startXV6 = 0;
        baseYV6 = baseYV5 + extraSpace + (maxLevel[11][0] - maxLevel[10][1]) * pixelUnit * smallGridWidth * finalScales[1];
        endXV6 = 0;

        // Lowest pixel the aVF trace can reach, which is the bottom of the limb group.
        sumBufferD = baseYAVF - maxLevel[5][1] * pixelUnit * smallGridWidth * finalScales[0];

        // Lowest pixel the V6 trace can reach, which is the bottom of the whole stack.
        lastPeakLevels = baseYV6 - maxLevel[11][1] * pixelUnit * smallGridWidth * finalScales[1];
    }

    public Cardiograph12ViewStatic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The click handlers start EnlargeActivity from this application context, which is why
        // they add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        effectivePackages = new ArrayList<>();
        // This runs after the field initializers, so with the defaults it is 10 * 25 / 500 = 0.5.
        quarterSize = smallGridWidth * 25f / digestFrequency;
        guideBufferI = new ArrayList<>();
        guideBufferII = new ArrayList<>();
        guideBufferIII = new ArrayList<>();
        guideBufferAVR = new ArrayList<>();
        guideBufferAVL = new ArrayList<>();
        guideBufferAVF = new ArrayList<>();
        guideBufferV1 = new ArrayList<>();
        guideBufferV2 = new ArrayList<>();
        guideBufferV3 = new ArrayList<>();
        guideBufferV4 = new ArrayList<>();
        guideBufferV5 = new ArrayList<>();
        guideBufferV6 = new ArrayList<>();

        // One-element placeholders let onDraw run before any data arrives; drawWaveforms skips
        // arrays shorter than six floats.
        pointsI = new float[1];
        pointsII = new float[1];
        pointsIII = new float[1];
        pointsAVR = new float[1];
        pointsAVL = new float[1];
        pointsAVF = new float[1];
        pointsV1 = new float[1];
        pointsV2 = new float[1];
        pointsV3 = new float[1];
        pointsV4 = new float[1];
        pointsV5 = new float[1];
        pointsV6 = new float[1];
    }

    /**
     * Normalize data and calculate the scale factor, use the same scale factor for limb lead, another scale
     * factor for chest lead. If no scale factor is given (0), the first one in the table after the first entry
     * that fits the view height will be used.
     *
     * @param maxLevel     12 导联的最大值、最小值和点数
     * @param desiredScale 指定的放大系数
     */
    private void computeScales(float[][] maxLevel, float desiredScale) {
        // Copies the table row by row into the fixed 12 by 3 field, leaving the caller's table
        // untouched. More than 12 rows or 3 columns would overrun it.
        for (int i = 0; i < maxLevel.length; i++) {
            for (int j = 0; j < maxLevel[i].length; j++) {
                this.maxLevel[i][j] = maxLevel[i][j];
            }
        }

        int i = 0;
        while (i < this.maxLevel.length) {
            // Height in small cells. For example, max 800 and min -160 give 30 cells, clamped to
            // min + 640 = 20 cells, while max 100 and min -20 give 3.75 cells, raised to min + 160
            // = 5 cells. Only the max moves, so the depth below the baseline is kept.
            float height = (this.maxLevel[i][0] - this.maxLevel[i][1]) * pixelUnit;
            if (height > 20) {
                this.maxLevel[i][0] = this.maxLevel[i][1] + 640;
            } else if (height < 5) {
                this.maxLevel[i][0] = this.maxLevel[i][1] + 160;
            }
            i++;
        }

        // If the view has not been measured, the height is 0: no table entry fits, and extraSpace
        // comes out negative.
        viewHeight = getMeasuredHeight();

        // These are summed heights in small cells at scale 1: rows 0 to 5 for the limb group and
        // rows 6 to 11 for the chest group.
        float yMax1 = 0, yMax2 = 0;
        int j = 0;
        while (j < this.maxLevel.length) {
            if (j < 6) {
                yMax1 += (this.maxLevel[j][0] - this.maxLevel[j][1]) * pixelUnit;  // 肢体
            } else {
                yMax2 += (this.maxLevel[j][0] - this.maxLevel[j][1]) * pixelUnit;
            }
            j++;
        }

        // Automatic scaling tries 1, then 0.5, and keeps the first pair whose scaled total fits
        // viewHeight / smallGridWidth minus bottomMargin. For example, 60 + 60 cells in a
        // 1300-pixel view with 10-pixel cells must fit within 127, so scale 1 is kept. If neither
        // fits, finalScales keeps its previous values.
        if (0 == desiredScale) {
            int k = 1;
            while (k < scaleTable.length) {
                if (scaleTable[k][0] * yMax1 + scaleTable[k][1] * yMax2 <= viewHeight / smallGridWidth - bottomMargin) {
                    finalScales[0] = scaleTable[k][0];
                    finalScales[1] = scaleTable[k][1];
                    break;
                }
                k++;
            }
        } else {
            finalScales[0] = desiredScale;
            finalScales[1] = desiredScale;
        }

        // The 0.5 floor also applies to the zero-filled array when a first call finds no fit, and
        // to any smaller or negative desiredScale.
        if (finalScales[0] < 0.5f) {
            finalScales[0] = 0.5f;
        }

        if (finalScales[1] < 0.5f) {
            finalScales[1] = 0.5f;
        }

        // EnlargeActivity receives only the limb scale, whichever lead is tapped.
        calibrationScale = finalScales[0];

        new StringBuilder().append("-------finalScale:" + finalScales[0] + ", " + finalScales[1]);

        // 计算间隙
        extraSpace = (viewHeight - (finalScales[0] * yMax1 + finalScales[1] * yMax2) * smallGridWidth
                - bottomMargin * smallGridWidth) / 13;
        new StringBuilder().append("------------extra space12:" + extraSpace + ", height:" + viewHeight + ", " +
                "final total height:" + ((yMax1 * finalScales[0] + yMax2 * finalScales[1]) * smallGridWidth));

        new StringBuilder().append("---------numberOfCount:" + (thirdSize + baseCount + 1));

        new StringBuilder().append("-----------sWidth:" + smallGridWidth + "height:" + viewHeight + "number of " +
                "count:" + (thirdSize + baseCount + 1) + "mSgriwidth:" + smallGridWidth);
    }

    /**
     * Rebuilds all twelve segment buffers on every call, so data from an earlier setEcgData never
     * leaks into the new page. x comes from getValue(), and y is the lead's baseline minus
     * getTimestamp() scaled by pixelUnit, smallGridWidth and the group scale.
     */
    private void fillWaveBuffers(List<EffectivePointData> effectivePoints) {

        for (int i = 0; i < maxLevel.length; i++) {
            new StringBuilder().append("------effective length:" + maxLevel[i][2]);
        }

        countI = 0;
        pointsI = null;
        // Capacity is (ceil(column 2) + 50) * 4 floats, enough for that many kept samples plus 50,
        // since n samples need 4n - 2 floats. More samples would throw
        // ArrayIndexOutOfBoundsException.
        pointsI = new float[((int) Math.ceil(maxLevel[0][2]) + 50) * 4];
        countII = 0;
        pointsII = null;
        pointsII = new float[((int) Math.ceil(maxLevel[1][2]) + 50) * 4];
        countIII = 0;
        pointsIII = null;
        pointsIII = new float[((int) Math.ceil(maxLevel[2][2]) + 50) * 4];
        countAVR = 0;
        pointsAVR = null;
        pointsAVR = new float[((int) Math.ceil(maxLevel[3][2]) + 50) * 4];
        countAVL = 0;
        pointsAVL = null;
        pointsAVL = new float[((int) Math.ceil(maxLevel[4][2]) + 50) * 4];
        countAVF = 0;
        pointsAVF = null;
        pointsAVF = new float[((int) Math.ceil(maxLevel[5][2]) + 50) * 4];
        countV1 = 0;
        pointsV1 = null;
        pointsV1 = new float[((int) Math.ceil(maxLevel[6][2]) + 50) * 4];
        countV2 = 0;
        pointsV2 = null;
        pointsV2 = new float[((int) Math.ceil(maxLevel[7][2]) + 50) * 4];
        countV3 = 0;
        pointsV3 = null;
        pointsV3 = new float[((int) Math.ceil(maxLevel[8][2]) + 50) * 4];
        countV4 = 0;
        pointsV4 = null;
        pointsV4 = new float[((int) Math.ceil(maxLevel[9][2]) + 50) * 4];
        countV5 = 0;
        pointsV5 = null;
        pointsV5 = new float[((int) Math.ceil(maxLevel[10][2]) + 50) * 4];
        countV6 = 0;
        pointsV6 = null;
        pointsV6 = new float[((int) Math.ceil(maxLevel[11][2]) + 50) * 4];

        // Packages are read in list order, and each lead is appended to its own buffer, so a
        // lead's polyline runs through all the packages without a break.
        for (int i = 0; i < effectivePoints.size(); i++) {
            EffectivePointData package0 = effectivePoints.get(i);

            List<EcgSample> package01 = package0.getOneGuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                // Samples whose getHeartRate() is -1 are left out, and the next kept sample
                // connects straight to the last kept one.
                if (samplePoint.getHeartRate() != -1) {
                    // The first kept point is written once; each later point is written twice,
                    // ending the previous segment and starting the next. For example, with
                    // getTimestamp() 320, smallGridWidth 10 and scale 1, y is baseYI - 100.
                    if (countI == 0) {
                        pointsI[countI] = samplePoint.getValue();
                        pointsI[countI + 1] = baseYI
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countI += 2;
                    } else {
                        pointsI[countI] = samplePoint.getValue();
                        pointsI[countI + 1] = baseYI
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        pointsI[countI + 2] = samplePoint.getValue();
                        pointsI[countI + 3] = baseYI
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countI += 2 * 2;
                    }
                }
            }

            package01 = package0.getTwoGuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countII == 0) {
                        pointsII[countII] = samplePoint.getValue();
                        pointsII[countII + 1] = baseYII
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countII += 2;

                    } else {
                        pointsII[countII] = samplePoint.getValue();
                        pointsII[countII + 1] = baseYII
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        pointsII[countII + 2] = samplePoint.getValue();
                        pointsII[countII + 3] = baseYII
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countII += 2 * 2;
                    }
                }
            }

            package01 = package0.getThreeGuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countIII == 0) {
                        pointsIII[countIII] = samplePoint.getValue();
                        pointsIII[countIII + 1] = baseYIII
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countIII += 2;
                    } else {
                        pointsIII[countIII] = samplePoint.getValue();
                        pointsIII[countIII + 1] = baseYIII
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        pointsIII[countIII + 2] = samplePoint.getValue();
                        pointsIII[countIII + 3] = baseYIII
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countIII += 2 * 2;
                    }
                }
            }

            package01 = package0.getAVRGuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countAVR == 0) {
                        pointsAVR[countAVR] = samplePoint.getValue();
                        pointsAVR[countAVR + 1] = baseYAVR
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countAVR += 2;
                    } else {
                        pointsAVR[countAVR] = samplePoint.getValue();
                        pointsAVR[countAVR + 1] = baseYAVR
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        pointsAVR[countAVR + 2] = samplePoint.getValue();
                        pointsAVR[countAVR + 3] = baseYAVR
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        countAVR += 2 * 2;
                    }
                }
            }

            package01 = package0.getAVLGuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countAVL == 0) {
                        pointsAVL[countAVL] = samplePoint.getValue();
                        pointsAVL[countAVL + 1] = baseYAVL
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countAVL += 2;
                    } else {
                        pointsAVL[countAVL] = samplePoint.getValue();
                        pointsAVL[countAVL + 1] = baseYAVL
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        pointsAVL[countAVL + 2] = samplePoint.getValue();
                        pointsAVL[countAVL + 3] = baseYAVL
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        countAVL += 2 * 2;
                    }
                }
            }

            package01 = package0.getAVFGuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countAVF == 0) {
                        pointsAVF[countAVF] = samplePoint.getValue();
                        pointsAVF[countAVF + 1] = baseYAVF
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countAVF += 2;
                    } else {
                        pointsAVF[countAVF] = samplePoint.getValue();
                        pointsAVF[countAVF + 1] = baseYAVF
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];

                        pointsAVF[countAVF + 2] = samplePoint.getValue();
                        pointsAVF[countAVF + 3] = baseYAVF
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[0];
                        countAVF += 2 * 2;
                    }
                }
            }

            package01 = package0.getV1GuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countV1 == 0) {
                        pointsV1[countV1] = samplePoint.getValue();
                        // Chest leads use finalScales[1], matching the baselines computeOffsets
                        // gave them.
                        pointsV1[countV1 + 1] = baseYV1
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];
                        countV1 += 2;
                    } else {
                        pointsV1[countV1] = samplePoint.getValue();
                        pointsV1[countV1 + 1] = baseYV1
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        pointsV1[countV1 + 2] = samplePoint.getValue();
                        pointsV1[countV1 + 3] = baseYV1
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        countV1 += 2 * 2;
                    }
                }
            }

            package01 = package0.getV2GuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countV2 == 0) {
                        pointsV2[countV2] = samplePoint.getValue();
                        pointsV2[countV2 + 1] = baseYV2
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];
                        countV2 += 2;
                    } else {
                        pointsV2[countV2] = samplePoint.getValue();
                        pointsV2[countV2 + 1] = baseYV2
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        pointsV2[countV2 + 2] = samplePoint.getValue();
                        pointsV2[countV2 + 3] = baseYV2
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        countV2 += 2 * 2;
                    }
                }
            }

            package01 = package0.getV3GuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countV3 == 0) {
                        pointsV3[countV3] = samplePoint.getValue();
                        pointsV3[countV3 + 1] = baseYV3
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];
                        countV3 += 2;
                    } else {
                        pointsV3[countV3] = samplePoint.getValue();
                        pointsV3[countV3 + 1] = baseYV3
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        pointsV3[countV3 + 2] = samplePoint.getValue();
                        pointsV3[countV3 + 3] = baseYV3
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        countV3 += 2 * 2;
                    }
                }
            }

            package01 = package0.getV4GuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countV4 == 0) {
                        pointsV4[countV4] = samplePoint.getValue();
                        pointsV4[countV4 + 1] = baseYV4
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];
                        countV4 += 2;
                    } else {
                        pointsV4[countV4] = samplePoint.getValue();
                        pointsV4[countV4 + 1] = baseYV4
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        pointsV4[countV4 + 2] = samplePoint.getValue();
                        pointsV4[countV4 + 3] = baseYV4
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        countV4 += 2 * 2;
                    }
                }
            }

            package01 = package0.getV5GuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countV5 == 0) {
                        pointsV5[countV5] = samplePoint.getValue();
                        pointsV5[countV5 + 1] = baseYV5
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];
                        countV5 += 2;
                    } else {
                        pointsV5[countV5] = samplePoint.getValue();
                        pointsV5[countV5 + 1] = baseYV5
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        pointsV5[countV5 + 2] = samplePoint.getValue();
                        pointsV5[countV5 + 3] = baseYV5
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        countV5 += 2 * 2;
                    }
                }
            }

            package01 = package0.getV6GuideData();
            for (int j = 0; j < package01.size(); j++) {
                EcgSample samplePoint = package01.get(j);

                if (samplePoint.getHeartRate() != -1) {
                    if (countV6 == 0) {
                        pointsV6[countV6] = samplePoint.getValue();
                        pointsV6[countV6 + 1] = baseYV6
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];
                        countV6 += 2;
                    } else {
                        pointsV6[countV6] = samplePoint.getValue();
                        pointsV6[countV6 + 1] = baseYV6
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        pointsV6[countV6 + 2] = samplePoint.getValue();
                        pointsV6[countV6 + 3] = baseYV6
                                - samplePoint.getTimestamp() * pixelUnit * smallGridWidth * finalScales[1];

                        countV6 += 2 * 2;
                    }
                }
            }
        }


        for (int i = 0; i < 500; i++) {
            int mode = i % 4;
        }
    }

    private float[][] scratch;
    // indicate scale factor after normalization
    private float calibrationScale;


    /**
     * Sizes the twelve child views in container so they stack into the same bands as the
     * baselines, and sets each to open EnlargeActivity for its lead. container and lineViewIds
     * must be set and must hold all twelve ids.
     */
    private void bindViews() {
        View lineI = container.findViewById(lineViewIds[0]);
        ViewGroup.LayoutParams lineParams = lineI.getLayoutParams();
        lineParams.width = (int) Math.ceil(totalWidth);

        // baseYI already includes one gap above the trace, so lead I's view is one and a half gaps
        // tall plus the lead's span, ending half a gap below its lowest point.
        lineParams.height = (int) (
                baseYI + extraSpace / 2
                        - maxLevel[0][1] * pixelUnit * smallGridWidth * finalScales[0]);
        lineI.setLayoutParams(lineParams);

        lineI.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the fields only when clicked, so a later setEcgData changes
                // the scale, lineIndex, cell width, rate and peak list that are sent.
                Intent intent = new Intent(context, EnlargeActivity.class);
                intent.putExtra("signalInt", 0);
                intent.putExtra("calibrationScale", calibrationScale);
                intent.putExtra("lineIndex", lineIndex);
                intent.putExtra("smallGridWidth", smallGridWidth);
                intent.putExtra("digestFre", digestFrequency);

                intent.putIntegerArrayListExtra("lPIndex", (ArrayList<Integer>) peakIndexes);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Leads II to V5 get one gap plus their span, using the limb scale for indexes 1 to 5 and
        // the chest scale for 6 to 10.
        bindLeadView(lineViewIds[1], 1, finalScales[0]);
        bindLeadView(lineViewIds[2], 2, finalScales[0]);
        bindLeadView(lineViewIds[3], 3, finalScales[0]);
        bindLeadView(lineViewIds[4], 4, finalScales[0]);
        bindLeadView(lineViewIds[5], 5, finalScales[0]);
        bindLeadView(lineViewIds[6], 6, finalScales[1]);
        bindLeadView(lineViewIds[7], 7, finalScales[1]);
        bindLeadView(lineViewIds[8], 8, finalScales[1]);
        bindLeadView(lineViewIds[9], 9, finalScales[1]);
        bindLeadView(lineViewIds[10], 10, finalScales[1]);

        View lineV6 = container.findViewById(lineViewIds[11]);
        lineParams = lineV6.getLayoutParams();
        lineParams.width = (int) Math.ceil(totalWidth);
        // V6 gets one and a half gaps, which brings the total to 13 gaps across the twelve views,
        // as computeScales assumed.
        lineParams.height = (int) (extraSpace * 3f / 2
                + (maxLevel[11][0] - maxLevel[11][1]) * pixelUnit * smallGridWidth * finalScales[1]);
        lineV6.setLayoutParams(lineParams);

        lineV6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EnlargeActivity.class);
                intent.putExtra("calibrationScale", calibrationScale);
                intent.putExtra("signalInt", 11);
                intent.putExtra("lineIndex", lineIndex);
                intent.putExtra("smallGridWidth", smallGridWidth);
                intent.putExtra("digestFre", digestFrequency);

                intent.putIntegerArrayListExtra("lPIndex", (ArrayList<Integer>) peakIndexes);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        });
    }

    protected Context context;

    /**
     * Shared sizing and click setup for the ten middle leads; leadIndex is final so the listener
     * can capture it as the signalInt extra.
     */
    private void bindLeadView(int line, final int leadIndex, float adjustedRatio) {

        View lineObj = container.findViewById(line);
        ViewGroup.LayoutParams lineParams = lineObj.getLayoutParams();
        lineParams.width = (int) Math.ceil(totalWidth);
        lineParams.height = (int) (extraSpace
                + (maxLevel[leadIndex][0] - maxLevel[leadIndex][1])
                * pixelUnit * smallGridWidth * adjustedRatio);
        lineObj.setLayoutParams(lineParams);


        lineObj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EnlargeActivity.class);
                intent.putExtra("calibrationScale", calibrationScale);
                intent.putExtra("signalInt", leadIndex);
                intent.putExtra("lineIndex", lineIndex);
                intent.putExtra("smallGridWidth", smallGridWidth);
                intent.putExtra("digestFre", digestFrequency);

                intent.putIntegerArrayListExtra("lPIndex", (ArrayList<Integer>) peakIndexes);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Column and row counts are recomputed on every draw from the measured size, so the grid
     * follows whatever width setEcgData set.
     */
    private void drawGrid(Canvas canvas) {
        smallColumnCount = (int) (getMeasuredWidth() / smallGridWidth);
        paint.setColor(smallGridColor);
        paint.setStrokeWidth(2f);
        paint.setTextSize(smallGridWidth * 1.8f);
        for (int i = 0; i <= smallColumnCount; i++) {
            canvas.drawLine(i * smallGridWidth, 0, i * smallGridWidth, getMeasuredHeight(), paint);
        }

        for (int i = 0; i <= getMeasuredHeight() / smallGridWidth; i++) {
            canvas.drawLine(0, i * smallGridWidth, getMeasuredWidth(), i * smallGridWidth, paint);
        }

        largeGridWidth = smallGridWidth * 5;

        paint.setColor(largeGridColor);
        largeColumnCount = (int) (getMeasuredWidth() / largeGridWidth);
        for (int i = 0; i <= largeColumnCount; i++) {
            canvas.drawLine(i * largeGridWidth, 0, i * largeGridWidth, getMeasuredHeight(), paint);
        }

        largeRowCount = (int) (getMeasuredHeight() / largeGridWidth);
        for (int i = 0; i <= largeRowCount; i++) {
            canvas.drawLine(0, i * largeGridWidth, getMeasuredWidth(), i * largeGridWidth, paint);
        }

        // A brighter green is used for the top border and the second ticks; within the loop, the
        // labels switch to white and back for each second.
        paint.setColor(Color.parseColor("#1baa00"));
        paint.setTextSize(smallGridWidth * 2.2f);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawLine(0, 0, getMeasuredWidth(), 0, paint);

        // One second spans unitsPerSecond small cells. For example, 25 cells of 10 pixels is 250
        // pixels, the same as 500 samples at 0.5 pixels each.
        float secondWidth = smallGridWidth * unitsPerSecond;
        int x = 0;
        int y = (int) (getMeasuredWidth() / secondWidth);
        // Nothing is labeled when the view is narrower than one second. Otherwise labels run from
        // 0 through the last whole second, each with a tick two cells tall from the top edge.
        if (y > 0) {
            while (x <= y) {
                paint.setColor(Color.WHITE);
                canvas.drawText(x + "秒", x * secondWidth + smallGridWidth / 2, 3 * smallGridWidth, paint);
                paint.setColor(Color.parseColor("#1baa00"));
                canvas.drawLine(x * secondWidth, 0, x * secondWidth, smallGridWidth * 2, paint);
                x++;
            }
        }
    }
}
