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

/**
 * The type Cardiograph 261 view.
 */
public class Cardiograph261ViewStaticBG extends View {


    /**
     * The Paint.
     */
    protected Paint paint;

    protected int textColor=Color.parseColor("#D3D3D3");
    private int gridColor=Color.parseColor("#D3D3D3");
    /**
     * The Swidth.
     */
    protected float unitSize =10f; // single unit size in pixel
    private int leadCount =12; // number of leads
    private int pointCount=8; // points per package
    /**
     * The Scale.
     */
    private float scale;
    /**
     * The Sensitivity steps.
     */
    private float[] scaleSteps={2f, 1f, 0.5f, 0.2f};
    private float unitFactor=1f/32f; // raw value to grid unit factor


    private List<EffectivePackageData> packages; // package data list
    private float [][] downsampled;          // output buffer after down sampling
    /**
     * The Context.
     */
    protected Context context;

    //Baseline, range and calibration values of every lead
    /**
     * The Baseline end.
     */
    float baselineEnd, labelXI, baselineI, tracePadI, labelXII, baselineII, tracePadII, labelXIII, baselineIII, tracePadIII;

    /**
     * The Label x aVR.
     */
    float labelXaVR, baselineaVR, tracePadaVR, labelXaVL, baselineaVL, tracePadaVL, labelXaVF, baselineaVF;
    /**
     * The Leadv 1 range.
     */
     // max, min
    float[][] leadRanges=new float[leadCount][3];

    /**
     * The Factor.
     */
    float factor=1.0f;

    private int writeOffset=0; // offset for writing data to buffer
    int totalCount=0;
    private int decimation=8; // every 8 values down to 1
    /**
     * The Margin.
     */
    private float viewHeight, maxValue = 500, rowSpacing, margin = 3, calibration;
    private int divisor=8;
    private float paperSpeed=25;


    private float[][] dataSource;



    /**
     * Instantiates a new Cardiograph 261 view.
     *
     * @param context the context
     */
    public Cardiograph261ViewStaticBG(Context context) {
        this(context, null, 0);
    }

    /**
     * Instantiates a new Cardiograph 261 view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public Cardiograph261ViewStaticBG(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
        this.context =context;
    }

    /**
     * Instantiates a new Cardiograph 261 view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public Cardiograph261ViewStaticBG(Context context,AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Instantiates a new Cardiograph 261 view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    public Cardiograph261ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // paint and the buffers are created only here; every other constructor reaches this one
        // through this(...), and drawing needs paint.
        paint=new Paint();
        this.context =context;
        packages=new ArrayList<>();
        dataSource=new float[leadCount][1];
    }

    /**
     * Append points of all the leads to the buffer.
     *
     * @param data the data
     */
    private void appendRawLeads(short[][] data) {
        // Rows follow the leadCount order, so data needs leadCount rows.
        pointCount = data[0].length;
        for(int j=0; j< leadCount; j++){
            for(int i=0; i< pointCount; i++){
                dataSource[j][writeOffset+i]=data[j][i];
            }
        }
        writeOffset+=data[0].length;
    }

    /**
     * Calc from raw i ii.
     *
     * @param data the data
     */
    private void appendDerivedLeads(short[][] data) {
        pointCount=data[0].length;
        for(int j = 0; j< leadCount; j++){
            if (j == 0||j==1) {  // I=data[0], II=data[1]
                for (int i = 0; i < pointCount; i++) {
                    dataSource[j][writeOffset + i] = data[j][i];
                }
            }else if (j==2){  // III
                for(int i=0; i< pointCount; i++){
                    dataSource[j][writeOffset+i]=data[1][i] - data[0][i]; //III = II-I
                }
            } else if(j==3){  // aVR= -0.5*(I+II)
                for(int i=0; i< pointCount; i++){
                    dataSource[j][writeOffset+i]= (float) (-0.5*(data[1][i] + data[0][i])); // avR
                }
            }
            else if (j==4){  // aVL=I-0.5II
                for(int i=0; i< pointCount; i++){
                    dataSource[j][writeOffset+i]= (float) (data[0][i] - 0.5* data[1][i]); //aVL = I - 0.5*II
                }
            }
            else if (j==5) {  //aVF= II-0.5*I
                for (int i = 0; i < pointCount; i++) {
                    dataSource[j][writeOffset + i] = (float) (data[1][i] - 0.5* data[0][i] ) ;
                }
            }
            else {
                for (int i = 0; i < pointCount; i++) {
                    // For j=6..11 this reads rows 2..7, so the package must carry exactly 8 rows.
                    dataSource[j][writeOffset + i] = data[j - 4][i];  // V1..V6 = data[2]..data[7]
                }
            }
        }
        // Each package adds data[0].length points per lead; buffers are sized 8 points per
        // package, so a package must not hold more than 8 points per lead.
        writeOffset+=data[0].length;
    }

    /**
     * Output length is source length / decimation with integer division done before Math.ceil, so
     * it rounds down: 96 points give 12 samples per lead. Each group of 8 must lie fully inside
     * the source row.
     */
    private float [][] decimate(float[][] source) {
        float[][] target= new float[leadCount][(int) Math.ceil( source[0].length/decimation)];  // every 8 points take one
        for(int  j=0; j<source.length; j++){ //for each lead
            int sampleCount=0;
            for(int  i=0; i<source[j].length;){ // source length must be divisible by decimation
                if (i == 0) {  // keep the first point
                    target[j][sampleCount] = source[j][i];
                } else {
                    float dif = 0;
                    int itemWithMaxDif = i;
                    // Keeping the point farthest from the previous kept sample, not an average,
                    // preserves sharp peaks that plain 1-in-8 sampling would skip. If every point
                    // equals the previous sample, the group's first point is kept.
                    for (int m = i; m < i + decimation; m++) {   // every 8 points, find the point with max diff from the prev point
                        float tmpDiff = Math.abs(target[j][sampleCount - 1] - source[j][m]);
                        if (tmpDiff > dif) {
                            dif = tmpDiff;
                            itemWithMaxDif = m;
                        }
                    }
                    target[j][sampleCount] = source[j][itemWithMaxDif];  // Get the peak value
                }
                i = i + decimation;
                sampleCount++;
            }
        }
        return target;
    }
    /**
     * * Draw calibration pulse 1mV =10 * swidth
     *
     * @param left    left of the pulse
     * @param base    baseline of the pulse
     * @param amp     amplitude scale
     * @param canvas  the canvas
     */
    private  void drawCalibrationPulse(float left, float base, float amp, Canvas canvas){

        //Draw 1mV rect,  1mV = 10 * swidth
        Path dstPath = new Path();
        // The pulse is 2 units of baseline, a step 10*amp units high and 2 units wide, then 2 more
        // units of baseline; at unitSize 10 and amp 1 it is 100 px tall.
        dstPath.moveTo(left+1*unitSize,base);
        dstPath.lineTo(left+ 3*unitSize, base);
        dstPath.lineTo(left+ 3*unitSize, base-unitSize*10f*amp);
        dstPath.lineTo(left+ 5*unitSize, base-unitSize*10f*amp);
        dstPath.lineTo(left+ 5*unitSize, base);
        dstPath.lineTo(left+ 7*unitSize, base);
        canvas.drawPath(dstPath, paint);
    }


    /**
     * * Draw calibration pulse
     *
     * @param canvas  the canvas
     */

    private void drawCalibration(Canvas canvas){
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);

        // The pulse baseline sits 6 units above the view bottom, at the label x of aVF.
        drawCalibrationPulse(labelXaVF,getMeasuredHeight()-6*unitSize,scale, canvas);
    }

    /**
     * Update temporary base lines of each lead and the temporary end of base.
     */
    private void updateOffsets() { // baseline & trace padding & label padding
        labelXI =0;
        // A baseline is the y of raw value 0. With unitFactor 1/32, 320 raw is 10 units; at
        // unitSize 10 and scale 1 that is 100 px. Lead I's max therefore sits exactly rowSpacing
        // below the top.
        baselineI = rowSpacing +leadRanges[0][0]*unitSize*unitFactor*scale;
        tracePadI =0;
        labelXII = 0; // label x location
        float preBase=baselineI ; // previously base line
        // Adding (this max - previous min) places this lead's top exactly rowSpacing below the
        // previous lead's bottom, since y grows downward and min is at most 0.
        baselineII = preBase+rowSpacing  +(leadRanges[1][0]-leadRanges[0][1])*unitSize*unitFactor*scale;
        tracePadII =0;
        labelXIII =0;
        preBase=baselineII ;
        baselineIII = preBase+rowSpacing  +(leadRanges[2][0]-leadRanges[1][1])*unitSize*unitFactor*scale;
        tracePadIII =0;
        labelXaVR =0;
        preBase=baselineIII ;
        baselineaVR = preBase+rowSpacing  +(leadRanges[3][0]-leadRanges[2][1])*unitSize*unitFactor*scale;
        tracePadaVR =0;
        labelXaVL =0;
        preBase=baselineaVR ;
        baselineaVL = preBase+rowSpacing  +(leadRanges[4][0]-leadRanges[3][1])*unitSize*unitFactor*scale;
        tracePadaVL =0;
        labelXaVF =0;
        preBase=baselineaVL ;
        baselineaVF = preBase+rowSpacing + (leadRanges[5][0]-leadRanges[4][1])*unitSize*unitFactor*scale;
        // /320f*10 equals unitFactor, so this is the y of aVF's lowest value, the bottom of the
        // last row.
        baselineEnd=baselineaVF - leadRanges[5][1]/320f*10*unitSize*scale;
    }

    /**
     * Get max values at each lead, and update the calibration.
     * @param data    the data
     */
    private void updateRanges(float[][] data) {
        totalCount=0;
        float maxValS=0;
        for (int j=0; j<leadCount; j++){
            // Starting max and min at 0 keeps the baseline inside every range, even for
            // all-positive or all-negative leads.
            float max=0;
            float min=0;
            for(int i=0; i< data[j].length; i++){
                if(data[j][i]>max){ max=data[j][i];}
                if (data[j][i]<min) {min=data[j][i];}
            }

            // Range height in grid units: max 640, min -320 gives 960/32 = 30.
            int count=(int) Math.ceil( (max-min)/320*10);
            log("-----------max:"+max+", min:"+min+", count:"+count);
            totalCount=totalCount+count;
            leadRanges[j][0]=max;
            leadRanges[j][1]=min;
        }

        // clamp each lead's range to 160..640 raw units
        for (int j=0; j<leadRanges.length; j++){
            float width = (leadRanges[j][0] - leadRanges[j][1]) * unitFactor;
            // Only max is moved: a band wider than 20 units (640 raw) is cut to 20, one under 5
            // units (160 raw) is widened to 5.
            if(width>20){
                leadRanges[j][0]=leadRanges[j][1]+640;
            }else if (width<5){
                leadRanges[j][0]=leadRanges[j][1]+160;
            }
        }

        viewHeight=getMeasuredHeight();
        for (int j=0; j<leadRanges.length; j++){
            // Only the first 6 leads are stacked vertically, so only they count toward the height.
            if (j<6) {
                maxValS += (leadRanges[j][0] - leadRanges[j][1]) * unitFactor;
            }else{
                float top=leadRanges[j][0];
                float bottom=leadRanges[j][1];
            }
        }
        for(int t=0; t<scaleSteps.length; t++){
            // Picks the largest step whose stacked height fits the view in units; if none fits,
            // scale keeps its previous value.
            if ( scaleSteps[t]*maxValS <= (viewHeight)/unitSize) {
                scale=scaleSteps[t];
                break;
            }
        }

        // Leftover height is split into 7 gaps for 6 rows: above the first, between rows and below
        // the last.
        rowSpacing =(viewHeight -scale*maxValS*unitSize)/7;

        log("---------height:"+viewHeight);
    }


    /**
     * Recompute the layout of all leads from the given ranges.
     * @param data    the lead ranges (max, min)
     * @param newHeightInUnits  requested scale, 0 to pick one automatically
     */
    private void layoutLeads(float[][] data, float newHeightInUnits)
    {
        // data must not have more rows than leadRanges or more columns than each of its rows.
        for (int i = 0; i < data.length; ++i)
            for (int j = 0; j < data[i].length; ++j)
                leadRanges[i][j] = data[i][j];

        for (int i = 0; i < leadRanges.length; ++i)
        {
            float width = (leadRanges[i][0] - leadRanges[i][1]) * unitFactor;
            if (width > 20)
                leadRanges[i][0] = leadRanges[i][1] + 640;
            else if (width < 5)
                leadRanges[i][0] = leadRanges[i][1] + 160;
        }

        viewHeight = getMeasuredHeight();

        float maxTotal = 0;
        for (int i = 0; i < leadRanges.length; ++i)
        {
            if (i < 6)
                maxTotal += (leadRanges[i][0] - leadRanges[i][1]) * unitFactor;
            else
            {
                float top = leadRanges[i][0];
                float bottom = leadRanges[i][1];
            }
        }
        if (newHeightInUnits == 0)
        {
            // Starts at index 1, so 2x is never picked automatically, and margin units are kept
            // free at the bottom.
            for(int t=1; t<scaleSteps.length; t++){
                if ( scaleSteps[t]*maxTotal <= (viewHeight)/unitSize - margin) {
                    scale = scaleSteps[t];
                    break;
                }
            }
        }
        else
            scale =  newHeightInUnits;
        // The floor also applies to a requested scale and to a value kept from earlier when no
        // step fits.
        if (scale < 0.5f)
            scale = 0.5f;

        rowSpacing = (viewHeight - scale * maxTotal * unitSize - margin * unitSize) / 7f;
    }


    /**
     * Config bg view.
     * @param calibration  calibration value
     * @param leadRanges   lead ranges (max, min)
     * @param paperSpeed   paper speed
     * @param scale        requested scale, 0 to pick one automatically
     * @param scaleCB      call back receiving the chosen sensitivity
     * @param unitSize     unit size in pixel
     */
    public void configureBGView (float calibration, float[][] leadRanges, float paperSpeed, float scale, SensitivityInfoCallBack scaleCB, float unitSize) {
        this.unitSize = unitSize;
        this.calibration = calibration;
        this.paperSpeed = paperSpeed;

        // layoutLeads must run first: the callback and updateOffsets both read scale and
        // rowSpacing from it.
        layoutLeads(leadRanges, scale);
        if (scaleCB != null)
            scaleCB.sensitivityInfoReady((int)(this.scale * 10.0f));
        updateOffsets();
        invalidate();
    }


    /**
     * Reset data, redraw from beginning
     * @param data     0-320
     */

    private void setDataSet(List<EffectivePackageData> data){
        dataSource=null;
        this.packages = data;
        writeOffset=0;
        log("----------size after save:" +packages.size());
        // 8 points per package; leadRanges is replaced with 2 columns (max, min).
        dataSource=new float[leadCount][data.size()*8]; // point buffer
        leadRanges=new float[leadCount][2];

        for(int i=0; i<packages.size(); i++){
            short[][] tmpData= packages.get(i).getDataFromPackage();
            log("--------size:"+ tmpData.length +", vLength:"+tmpData[0].length );
            appendDerivedLeads(tmpData); // add to buffer after each package ready
        }

        downsampled=null;
        downsampled=decimate(dataSource); // decimate every 8 values down to 1
        // Ranges come from the decimated data, so a spike is only seen if decimation kept it.
        updateRanges(downsampled);
        updateOffsets();
        invalidate();
    }

    private void setDataSet12Leads(List<EffectivePackageData12Leads> data){
        writeOffset = 0;
        dataSource=null;
        leadRanges=null;
        dataSource=new float[leadCount][data.size()*8]; // point buffer
        leadRanges=new float[leadCount][2];

        for(int i=0; i<data.size(); i++){
            short[][] tmpData= data.get(i).getDataFromPackage();
            log("--------size:"+ tmpData.length +", vLength:"+tmpData[0].length );
            appendRawLeads(tmpData); // add to buffer after each package ready
        }

        downsampled=null;
        downsampled=decimate(dataSource); // decimate every 8 values down to 1
        updateRanges(downsampled);
        log("------------size of dataSource[0]"+ dataSource[0].length);

        updateOffsets();
        invalidate();
    }



    private void clearCanvas(Canvas canvas){
        // Color 0 is fully transparent black.
        int color = 0;
        canvas.drawColor(color);
    }

    @Override
    protected  void onDraw(Canvas canvas){
        clearCanvas(canvas);

        drawLeadLabels(canvas);
        drawCalibration(canvas);

        log("-------------swidth:" + unitSize);
        super.onDraw(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        viewHeight=h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Draw lead labels.
     * @param canvas     the canvas
     */
    public void drawLeadLabels(Canvas canvas){
        paint.setColor(textColor);
        paint.setTextSize(3.5f*unitSize);
        int leftPadding=(int) (7*unitSize);
        int topPadding=(int) (3*unitSize);

        // Bottom of the lead's band minus topPadding, so each label sits 3 units above its band's
        // lower edge and 7 units from the left.
        canvas.drawText("I", labelXI +leftPadding, baselineI -leadRanges[0][1]*unitFactor*unitSize*scale-topPadding, paint);// x, y relative to top/left
        canvas.drawText("II", labelXII +leftPadding, baselineII -leadRanges[1][1]*unitFactor*unitSize*scale-topPadding, paint);
        canvas.drawText("III", labelXIII +leftPadding, baselineIII -leadRanges[2][1]*unitFactor*unitSize*scale-topPadding, paint);
        canvas.drawText("aVR", labelXaVR +leftPadding, baselineaVR -leadRanges[3][1]*unitFactor*unitSize*scale-topPadding, paint);
        canvas.drawText("aVL", labelXaVL +leftPadding, baselineaVL -leadRanges[4][1]*unitFactor*unitSize*scale-topPadding, paint);
        canvas.drawText("aVF", labelXaVF +leftPadding, baselineaVF -leadRanges[5][1]*unitFactor*unitSize*scale-topPadding, paint);
    }


    /**
     * Log string; messages are discarded.
     * @param s     string
     */
    private void log(String s){
    }

}
