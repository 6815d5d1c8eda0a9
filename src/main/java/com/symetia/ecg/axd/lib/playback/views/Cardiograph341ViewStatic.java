/*
 * Draws one ECG lead strip on a black grid and works with a shared master strip and overlay
 * backgrounds, which it finds by id in a parent view. A caller runs configure, which sizes the
 * view from the sample window, picks a vertical scale, builds the segment buffer and stores the
 * highlight indices. onDraw then paints the grid, the segments and the highlight bands. Strips for
 * leads 0 to 11 label their own background through backgroundHandler. They push their data into
 * the master through redrawHandler, either automatically or when clicked, and the master is
 * configured with lead 13, which adds a seconds ruler.
 */
package com.symetia.ecg.axd.lib.playback.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.ecg.axd.lib.playback.others.SensitivityInfoCallBack;
import com.symetia.ecg.axd.lib.playback.userInterface.EnlargeActivity;

import heartrate.tools.EcgSample;

import java.util.ArrayList;
import java.util.List;

public class Cardiograph341ViewStatic extends View {
    /**
     * Strip found in parentView by the sensitivity id in findViews; its selectedViewIndex decides
     * which strip refreshes it from configure.
     */
    private Cardiograph341ViewStatic masterView;

    protected int defaultColor = Color.parseColor("#D3D3D3");

    protected int waveColor = Color.parseColor("#76f112");

    protected int majorGridColor = Color.parseColor("#1b4200");

    protected int minorGridColor = Color.parseColor("#092100");

    protected int accentColor = Color.parseColor("#5b4200");

    private int labelColor = Color.parseColor("#D3D3D3");

    protected int backgroundColor = Color.BLACK;

    /**
     * Pixel size of one small grid cell; configure overwrites it, and a large cell is five of
     * these.
     */
    protected float smallGridSize = 10f;

    protected float largeGridSize = smallGridSize * 5;

    private Cardiograph341ViewStaticBG overlayBackground, currentBackground;

    private Context context;

    private long lastClickTime;

    private Paint paint;

    public float[] sampleData = new float[1];

    /**
     * yZero is the pixel baseline, set to half the measured height in resetOffsets; scale is the
     * vertical sensitivity from computeScale; baseOffset and startOffset are reset to 0.
     */
    private float yZero, baseOffset, scale, startOffset;

    /**
     * The automatic search in computeScale starts at index 1, so it tries 1, 0.5 and 0.2 in that
     * order.
     */
    private float[] scaleSteps = new float[]{2.0f, 1f, 0.5f, 0.2f};

    private float millivoltScale = 1 / 32f;

    private float extraSpace;

    String[] leadNames = new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "v1", "v2", "v3", "v4", "v5", "v6",};

    private float viewHeight;

    private int signalIndex = -1;  //这个view上显示的导联index

    /**
     * Flat x0,y0,x1,y1 buffer for Canvas.drawLines, filled by buildGuideLines; guideIndex counts
     * the floats written.
     */
    private float[] guideLines;

    private int guideIndex;

    private int paperSpeed = 8;

    private float sampleRate = 500;

    private int maxDataLength = 59000;

    private List<EcgSample> dataList;

    private float voltageGain = 1 / 32f;

    private float pageSeconds = 25;

    private View parentView;

    private float maxDistance;

    /**
     * Set only on the master strip: the lead of the strip being shown, or -1 while none is
     * selected.
     */
    private int selectedViewIndex = -1;

    private float[] waveData;

    private float timeWindow;

    /**
     * A value of 12 or more marks the master strip and makes drawGrid add the seconds ruler.
     */
    private int pendingLeadIndex;

    private int displayMode;

    private boolean dataReady;

    /**
     * Copy owned by this view and refilled on each configure; it must stay an ArrayList because
     * the click handler sends it as an integer ArrayList extra.
     */
    private List<Integer> highlightIndices = new ArrayList<>();

    /**
     * Applies this strip's scale and lead to its own background with the calibration pulse off.
     */
    private Handler backgroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            currentBackground.update(scale, signalIndex, false, pageSeconds, smallGridSize);
        }
    };

    /**
     * arg1 and arg2 carry the master and overlay view ids. The master is configured with lead 13,
     * so it takes the else branch in configure and stores this strip's signalIndex as its
     * selection. The overlay then shows this lead's label and a calibration pulse scaled by this
     * strip's scale.
     */
    private Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int scaleParam = msg.arg1;
            int widthParam = msg.arg2;
            masterView.configure(dataList, highlightIndices, 13, maxDistance, scaleParam,
                    widthParam, signalIndex, parentView, timeWindow, pageSeconds, displayMode, scale,
                    null, smallGridSize );
            overlayBackground.update(scale, signalIndex, true, pageSeconds, smallGridSize);
        }
    };

    private float viewWidth;

    private float columnWidth = 0.5f;

    public Cardiograph341ViewStatic(Context context) {
        super(context);
    }

    /**
     * Creates the paint, guide buffer and sample list that configure and onDraw rely on.
     */
    public Cardiograph341ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.context = context;
        guideLines = new float[3];
        dataList = new ArrayList<>();
    }

    private void getLinesArrayFromDataSource() {
        fillWaveLines(guideLines, scale, baseOffset, yZero, startOffset);
    }


    private void setCurrentViewBG(int bgID) {
        currentBackground = (Cardiograph341ViewStaticBG) parentView.findViewById(bgID);
        // Runs the background update on a later handler pass instead of inside configure.
        backgroundHandler.sendEmptyMessage(0);
    }

    private void setViewWidth(int newWidth) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = newWidth;
        new StringBuilder().append("--------width").append(newWidth);
        this.setLayoutParams(params);
    }


    public int getSelectedViewIndex() {
        return selectedViewIndex;
    }


    /**
     * Layers are painted in order, so the waveform covers the grid and the translucent highlight
     * bands cover both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("onDraw", "Cardiograph341");
        drawBackground(canvas);
        drawGrid(canvas);

        super.onDraw(canvas);
        drawGuideLines(canvas);
        drawHighlights(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }


    /**
     * Every click points the master at this lead. A click within 400 ms of the previous one also
     * opens EnlargeActivity with the lead, the cell size and the highlight indices. Because
     * lastClickTime updates on every click, three quick clicks open it twice.
     */
    private void setupClickListener(final int sensitivity, final int position) {
        setOnClickListener(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // a second click within 400 ms opens the enlarged view
                if (currentTime - lastClickTime <= 400) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(context, EnlargeActivity.class);
                    intent.putExtra("signalInt", signalIndex);
                    intent.putExtra("smallGridWidth", smallGridSize);
                    intent.putIntegerArrayListExtra("lPIndex", (ArrayList<Integer>) highlightIndices);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                lastClickTime = currentTime;
                Message message = redrawHandler.obtainMessage();
                message.arg1 = sensitivity;
                message.arg2 = position;
                redrawHandler.sendMessage(message);
            }
        });
    }


    private void drawBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }


    /**
     * Minor lines are drawn every smallGridSize pixels and major lines every five cells; a 1000 px
     * wide view with 10 px cells gets 101 minor and 21 major vertical lines.
     */
    private void drawGrid(Canvas canvas) {

        paint.setColor(minorGridColor);
        paint.setStrokeWidth(2);

        // 绘制小网格
        for (int i = 0; i <= Math.floor(this.getMeasuredWidth() / smallGridSize); i++) {
            canvas.drawLine(i * smallGridSize, 0, i * smallGridSize, this.getMeasuredHeight(), paint);
        }
        for (int j = 0; j <= Math.floor(this.getMeasuredHeight() / smallGridSize); j++) {
            canvas.drawLine(0, j * smallGridSize, this.getMeasuredWidth(), j * smallGridSize, paint);
        }


        largeGridSize = smallGridSize * 5;
        // 绘制大网格
        paint.setColor(majorGridColor);
        paint.setStrokeWidth(2);

        for (int i = 0; i <= Math.floor(this.getMeasuredWidth() / largeGridSize); i++) {
            canvas.drawLine(i * largeGridSize, 0, i * largeGridSize, this.getMeasuredHeight(), paint);
        }
        for (int j = 0; j <= Math.floor(this.getMeasuredHeight() / largeGridSize); j++) {
            canvas.drawLine(0, j * largeGridSize, this.getMeasuredWidth(), j * largeGridSize, paint);
        }

        // Master strip only. One second spans smallGridSize * pageSeconds pixels, e.g. 10 * 25 =
        // 250 px, so a 1000 px view gets labels 0 to 4, and a view narrower than one second gets
        // none.
        if (pendingLeadIndex >= 12) {
            paint.setColor(Color.parseColor("#1baa00"));
            paint.setTextSize(smallGridSize * 2.2f);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawLine(0, 0, getMeasuredWidth(), 0, paint);

            float pixWid = smallGridSize * this.pageSeconds;
            int totalSeconds = (int) (getMeasuredWidth() / pixWid);
            if (totalSeconds > 0) {
                for (int i = 0; i <= totalSeconds; i++) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(i + "秒", i * pixWid + smallGridSize/2, smallGridSize * 3, paint);
                    paint.setColor(Color.parseColor("#1baa00"));
                    canvas.drawLine(i * pixWid, 0, i * pixWid, smallGridSize * 2, paint);
                }
            }
        }
    }


    /**
     * Must run after layout, because viewHeight and yZero come from the measured height. The order
     * matters: computeScale needs viewHeight, buildGuideLines uses the new scale, and parentView
     * must be set before findViews and setCurrentViewBG look up ids.
     */
    public void configure(List<EcgSample> samples, List<Integer> breathIndices, final int leadIndex, float minValue, int sensitivity, final int position, int bgID, View parentView, float timeWindow, float pageSeconds, int displayMode, float scale, final SensitivityInfoCallBack callback, float smallGridWidth) {
        this.smallGridSize = smallGridWidth;
        dataList = samples;
        viewHeight = getMeasuredHeight();
        dataReady = true;
        this.pageSeconds = pageSeconds;
        // Caps the range at 30 / voltageGain, which is 960 with the 1/32 gain, so the trace never
        // needs more than 30 large cells.
        minValue = minValue < 30 / voltageGain ? minValue : 30 / voltageGain;
        maxDistance = minValue;
        computeScale(minValue, scale);

        if (callback != null)
            callback.sensitivityInfoReady((int) (this.scale * 10));
        ViewGroup.LayoutParams params = getLayoutParams();

        // smallGridSize * pageSeconds pixels per second over sampleRate gives pixels per sample.
        // With 10 px cells, 25 and 500 Hz, a timeWindow of 10000 gives 10 * 250000 / 500 = 5000
        // px.
        float peakTime = (timeWindow * pageSeconds);
        viewWidth = (float) Math.ceil(smallGridSize * peakTime / sampleRate);
        params.width = (int) Math.ceil(peakTime * smallGridSize / sampleRate);
        setLayoutParams(params);
        this.timeWindow = timeWindow;

        resetOffsets();
        this.parentView = parentView;

        findViews(sensitivity, position);

        // Any value outside 0 to 11, such as the 13 sent by redrawHandler, configures this view as
        // the master, and bgID is kept as the selected lead.
        if (leadIndex >= 0 && leadIndex <= 11) {
            signalIndex = leadIndex;
            setCurrentViewBG(bgID);
            setupClickListener(sensitivity, position);
        } else {
            pendingLeadIndex = leadIndex;
            selectedViewIndex = bgID;
        }
        this.displayMode = displayMode;
        buildGuideLines(samples, displayMode);

        // With no selection yet, the lead 0 strip fills the master; otherwise only the strip whose
        // lead matches the master's selection refreshes it.
        if (masterView.getSelectedViewIndex() == -1) {
            if (this.signalIndex == 0) {
                Message message = redrawHandler.obtainMessage();
                message.arg1 = sensitivity;
                message.arg2 = position;
                redrawHandler.sendMessage(message);
            }
        } else if (leadIndex == masterView.getSelectedViewIndex()) {
            Message message = redrawHandler.obtainMessage();
            message.arg1 = sensitivity;
            message.arg2 = position;
            redrawHandler.sendMessage(message);
        }

        highlightIndices.clear();
        highlightIndices.addAll(breathIndices);
        // Pixels per sample, used by drawHighlights, at the same rate as the width computed above.
        columnWidth = (smallGridSize * pageSeconds / sampleRate) ;
        this.invalidate();
    }

    private void drawGuideLines(Canvas canvas) {
        paint.setColor(waveColor);

        // 画波形
        new StringBuilder().append("--------effective guide index:").append(guideIndex);
        // Two kept samples (2 + 4 floats) are needed for one segment. The count guideIndex - 2
        // drops the lone trailing point, e.g. three samples give guideIndex 10 and draw 8 floats,
        // which is two segments.
        if (guideIndex >= 6) {
            canvas.drawLines(guideLines, 0, guideIndex - 2, paint);
        }
    }

    /**
     * The first kept sample writes one point and each later one writes its point twice, ending one
     * segment and starting the next; samples whose getHeartRate is -1 are skipped. The x value is
     * getValue, and y is yZero minus getTimestamp scaled by millivoltScale, smallGridSize and
     * scale.
     */
    private void buildGuideLines(List<EcgSample> samples, int mode) {
        guideIndex = 0;
        guideLines = null;
        guideLines = new float[4 * mode + 2000];
        new StringBuilder().append("---------mGuideLine length:").append(mode);
        for (int i = 0; i < samples.size(); i++) {
            EcgSample sample = samples.get(i);

            if (sample.getHeartRate() != -1) {
                if (guideIndex == 0) {
                    guideLines[guideIndex] = sample.getValue();
                    guideLines[guideIndex + 1] = yZero - sample.getTimestamp() * millivoltScale * smallGridSize * scale;
                    guideIndex += 2;
                } else {
                    guideLines[guideIndex] = sample.getValue();
                    guideLines[guideIndex + 1] = yZero - sample.getTimestamp() * millivoltScale * smallGridSize * scale;
                    guideLines[guideIndex + 2] = sample.getValue();
                    guideLines[guideIndex + 3] = yZero - sample.getTimestamp() * millivoltScale * smallGridSize * scale;
                    guideIndex += 4;
                }
            }
        }
    }

    public Cardiograph341ViewStatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewWidth = getMeasuredWidth();
    }

    /**
     * ceil(minDistance) * voltageGain is truncated to whole large cells, e.g. 640 gives 20. With
     * desiredScale 0, a 300 px view with 10 px cells allows 30 small cells, so 20 * 1 fits and
     * scale becomes 1. If no step fits, scale keeps its earlier value.
     */
    private void computeScale(float minDistance, float desiredScale) {
        int largeGridSquares = (int) (Math.ceil(minDistance) * voltageGain);

        if (desiredScale == 0) {
            for (int i = 1; i < scaleSteps.length; i++) {
                if (largeGridSquares * scaleSteps[i] <= viewHeight / smallGridSize) {
                    scale = scaleSteps[i];
                    break;
                }
            }
        } else {
            scale = desiredScale;
        }

        // An unset 0 or a chosen 0.2 both become 0.5.
        if (scale < 0.5f)
            scale = 0.5f;

        // Margin above and below the trace, e.g. (300 - 1 * 20 * 10) / 2 = 50 px.
        extraSpace = (viewHeight - scale * largeGridSquares * smallGridSize) / 2f;
        new StringBuilder().append("-------scale:").append(scale).append("max distance:").append(maxDistance).append(", extraSpace:").append(extraSpace).append(" gridCount:").append(largeGridSquares);
    }

    private void findViews(int sensitivity, int position) {
        masterView = null;
        masterView = (Cardiograph341ViewStatic) parentView.findViewById(sensitivity);
        overlayBackground = null;
        overlayBackground = (Cardiograph341ViewStaticBG) parentView.findViewById(position);
    }

    /**
     * Puts the baseline at half the measured height and the start x at 0.
     */
    private void resetOffsets() {
        baseOffset = 0f;
        float midPoint = computeMidpoint(sampleData);
        float midPointOffset = midPoint * voltageGain * scale * smallGridSize;
        yZero = this.getMeasuredHeight() / 2f;
        new StringBuilder().append("--------yzero:").append(yZero).append(", mediumHeight:").append(midPointOffset);
        startOffset = baseOffset;
    }

    /**
     * Starting bounds are -200 and 200, so an empty array returns 0.
     */
    private float computeMidpoint(float[] data) {
        float maxValue = -200;
        float minValue = 200;
        for (int i = 0; i < data.length; i++) {
            if (maxValue < data[i])
                maxValue = data[i];

            if (minValue > data[i])
                minValue = data[i];
        }
        new StringBuilder().append("-------maxData:").append(maxValue).append(", minData:").append(minValue);
        return (maxValue + minValue) / 2f;
    }

    public Cardiograph341ViewStatic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each index covers a block of 16 samples and shades the width of 15 of them. At 0.5 px per
     * sample, index 3 spans 24 px to 31.5 px.
     */
    private void drawHighlights(Canvas canvas) {
        paint.setColor(Color.parseColor("#88ff0000"));
        for (int i = 0; i < highlightIndices.size(); i++) {
            float xPos = highlightIndices.get(i) * 16;
            canvas.drawRect(columnWidth * xPos,
                    0, columnWidth * xPos + columnWidth * 15, getMeasuredHeight(), paint);
        }
    }

    /**
     * Each consecutive pair of waveData values becomes one segment, stepping x by smallGridSize *
     * 25 * paperSpeed / sampleRate, e.g. 10 * 25 * 8 / 500 = 4 px. guideLine needs 4 *
     * (waveData.length - 1) floats.
     */
    private void fillWaveLines(float[] guideLine, float scale, float baseOffset, float yZero, float starty) {
        float distBetweenPoint = smallGridSize * (float) 25 * (float) paperSpeed / sampleRate;

        //The minus 1 prevents index out of bounds errors.
        int index = 0;
        for (int i = 0; i < waveData.length - 1; i++,index++) {
            guideLine[index * 4] = starty;
            guideLine[index * 4 + 1] = yZero - waveData[i] * millivoltScale * smallGridSize * scale;
            starty += distBetweenPoint;
            guideLine[index * 4 + 2] = starty;
            guideLine[index * 4 + 3] = yZero - waveData[i + 1] * millivoltScale * smallGridSize * scale;
        }
    }
}
