/*
 * Shows one ECG signal enlarged, with a ruler, and can save a snapshot of the enlarged view to
 * external storage. onCreate reads the display settings from the launching Intent, loads the
 * sample array for the chosen line from the EcgPlaybackLoader singleton and wires the buttons. A
 * one-shot pre-draw listener on the enlarged view posts to drawHandler, which hands the fields
 * filled in onCreate to EnlargeView and RulerView once the view has been laid out. The print
 * button posts a delayed message to printHandler, which renders the view into a bitmap and writes
 * it to a file.
 */
package com.symetia.ecg.axd.lib.playback.userInterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.playback.others.EcgPlaybackLoader;
import com.symetia.ecg.axd.lib.playback.views.EnlargeView;
import com.symetia.ecg.axd.lib.playback.views.RulerView;
import com.symetia.ecg.axd.lib.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EnlargeActivity extends AppCompatActivity {

    private EnlargeView enlargeView;

    /**
     * Samples of the displayed line; stays null unless the Intent carries a signal index and a
     * line index of -1, 1 or 2.
     */
    private short[] sourceArray;
    private RulerView rulerView;
    //整个控件的背景
    private View rootView;

    /**
     * Last snapshot rendered by printHandler, replaced on each print.
     */
    private Bitmap bitmap;

    //genernate enlarge data
    Handler drawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // sourceArray[0] is read before any check, so the array must be non-null and non-empty
            // when the message arrives. The max and min found here only feed the log line below.
            short max = sourceArray[0];
            short min = sourceArray[0];
            for (int i = 0; i < sourceArray.length; i++) {
                if (sourceArray[i] > max) {
                    max = sourceArray[i];
                }
            }
            for (int i = 0; i < sourceArray.length; i++) {
                if (sourceArray[i] < min) {
                    min = sourceArray[i];
                }
            }
            LogUtils.v("mSourceArray.length---->" + sourceArray.length + "--max-->" + max + "--min--->" + min);

            // Binding happens here rather than in onCreate because this message is only sent from
            // the pre-draw listener, after enlargeView has been measured.
            enlargeView.bindData(signalInt,rootView, R.id.rulerView, R.id.xScrollView, sourceArray,lPIndexList,smallGridWidth,digestFrequency,calibrationScale);
            rulerView.setData(signalInt,EnlargeActivity.this.smallGridWidth,sourceArray,null,calibrationScale);
        }
    };

    /**
     * Index of the signal whose data is shown, copied from the signalInt extra only when that
     * extra is not -1.
     */
    private int signalInt;

    /**
     * Pixel width of one small grid cell; onCreate overwrites it with three times the width passed
     * in.
     */
    private float smallGridWidth = 30;

    //start print work
    Handler printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Bitmap.createBitmap rejects a zero width or height, so enlargeView must already be
            // laid out when this runs.
            bitmap = createBitmapFromView(enlargeView);
            saveBitmap(bitmap);
        }
    };
    private String savePath = Environment.getExternalStorageDirectory() + "/doctor/savePage.jpg";
    private List<Integer> lPIndexList = new ArrayList<>();
    private float digestFrequency = 500;
    private float calibrationScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.blb_activity_enlarge);

        rootView = findViewById(R.id.activity_enlarge);

        Intent intent = getIntent();
        // A missing extra gives a calibration scale of 1.
        calibrationScale = intent.getFloatExtra("calibrationScale",1);

        //获取显示的通道（一个通道或者两个通道）
        int mAxdLineCount = intent.getIntExtra("lineIndex", -1);
        int signal = intent.getIntExtra("signalInt", -1);

        if (signal != -1) {
            signalInt = signal;
            // A line index of -1 (the value when the extra is absent) or 1 selects the first
            // line's guide data and 2 the second; any other value leaves sourceArray null.
            if (mAxdLineCount == -1 || mAxdLineCount == 1) {

                sourceArray = EcgPlaybackLoader.getInstance().getGuideData(signalInt);
            }else if (mAxdLineCount == 2){
                sourceArray = EcgPlaybackLoader.getInstance().getGuideDataSecond(signalInt);
            }
        }
        digestFrequency = intent.getFloatExtra("digestFre", 500);

        // Example: an extra of 10, which is also the default, gives a 30 px cell, three times the
        // size the caller used.
        smallGridWidth = 3 * intent.getFloatExtra("smallGridWidth", 10);



        // Intent returns null when this extra is missing, which replaces the empty list set at
        // declaration.
        lPIndexList = intent.getIntegerArrayListExtra("lPIndex");

        enlargeView = (EnlargeView) findViewById(R.id.enLargeView);
        rulerView = (RulerView) findViewById(R.id.rulerView);

        findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Binding waits for the first pre-draw, when enlargeView has its measured size; returning
        // true lets that first draw go ahead.
        enlargeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Remove after the first run so it doesn't fire forever
                enlargeView.getViewTreeObserver().removeOnPreDrawListener(this);
                drawHandler.sendEmptyMessage(100);
                return true;
            }
        });

        //save a snapshot of the enlarged view by press
        findViewById(R.id.printView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken on the main thread by printHandler 500 ms after the press.
                printHandler.sendEmptyMessageDelayed(0, 500);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * 保存bitmap到本地
     */
    public void saveBitmap(Bitmap mBitmap) {
        Log.e("EnlargeActivity", "保存图片");
        // Writes to heartrate.jpg in the doctor folder of external storage, overwriting any
        // earlier snapshot; the parent folders are only created when the file itself is missing.
        File f = new File(Environment.getExternalStorageDirectory() + "/doctor/", "heartrate.jpg");
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            try {
                // The doctor directory is created above when missing, so the file can be made in
                // it.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Any I/O failure is only printed, so the caller gets no signal of it; the finally block
        // closes the stream whenever it was opened.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // Encodes as PNG, which is lossless, so the quality value 80 has no effect.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size, so the result matches what v
     * renders at that moment.
     */
    public Bitmap createBitmapFromView(View v) {

        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        return bmp;
    }

}
