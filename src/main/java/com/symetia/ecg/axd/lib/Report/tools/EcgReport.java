/*
 * Decodes an ECG data file into effective points and per-lead max/min values, draws them on a
 * preview view taken from the host activity, and saves a snapshot of that view as a PNG. The
 * outcome is reported through the abstract generateTargetPictureResult. generateTargetPicture
 * decodes on the caller's thread and then posts to a handler. The handler draws first and captures
 * and saves only 400 ms later, so the view can lay out and render before the snapshot. Decoded
 * data, print info and the file prefix live in fields shared by the entry point and the handler.
 */
package com.symetia.ecg.axd.lib.Report.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.symetia.ecg.axd.lib.Report.bean.PrintBeanInfo;
import com.symetia.ecg.axd.lib.Report.views.GeneratePhotoPreBaseView;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 根据心电数据文件,绘制并生成目标图片;
 */

public abstract class EcgReport {
    /**
     * 默认打印数据[可以由用户自定义]
     */
    private PrintBeanInfo mPrintBeanInfo = new PrintBeanInfo();
    /**
     * 要分析的二进制数据
     */
    private String mBinAbsPath;
    /**
     * 要生成的图片文件前缀;
     */
    private String mTargetPictureFileNamePrefix;
    /**
     * 分析后的有效点集合;
     */
    private List<EffectivePointData> mEffectivePointFromCompletePackage;
    /**
     * 分析后的最大最小值集合;
     */
    private float[][] Card12MaxMinArrays;
    /**
     * 分析docoder类对象
     */
    private AnalysisEcg mAnalysisEcg;
    /**
     * 心电波形图控件;
     */
    private GeneratePhotoPreBaseView mGeneratePhotoPreView;
    /**
     * 小格尺寸;
     */
    private float mSmallGridWidth = 8f;
    /**
     * The id must name a view in the activity's current layout that extends
     * GeneratePhotoPreBaseView, or the cast fails. The lookup happens only once, here, so
     * setContentView must already have run.
     */
    public EcgReport(Activity activity, int generatePhotoPreView) {
        this.mHostActivity = activity;
        this.GENERATE_PHOTO_PREVIEW = generatePhotoPreView;

        mGeneratePhotoPreView = (GeneratePhotoPreBaseView) mHostActivity.findViewById(generatePhotoPreView);

        mAnalysisEcg = new AnalysisEcg();
    }

    private final int NOTIFY_DATA_CHANGE = 101;
    private final int SAVE_VIEW_TO_PICTURE = 102;
    /**
     * Runs the two steps in order: NOTIFY_DATA_CHANGE draws and then schedules
     * SAVE_VIEW_TO_PICTURE. Both steps read the shared fields when their message runs, so a second
     * generateTargetPicture call made before the save fires makes the save use the newer prefix.
     */
    private Handler mHandlerDrawView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTIFY_DATA_CHANGE:
                    mGeneratePhotoPreView
                            .drawEcg(mEffectivePointFromCompletePackage, Card12MaxMinArrays, mPrintBeanInfo);
                    mHandlerDrawView.sendEmptyMessageDelayed(SAVE_VIEW_TO_PICTURE, 400);
                    break;
                case SAVE_VIEW_TO_PICTURE:
                    // With a null or empty prefix nothing is saved and generateTargetPictureResult
                    // is not called.
                    if (mTargetPictureFileNamePrefix == null || mTargetPictureFileNamePrefix.length() == 0)
                        return;
                    Bitmap bitmap = convertViewToBitmap(mGeneratePhotoPreView);
                    File pictureFile = saveBitmap(bitmap, mTargetPictureFileNamePrefix);

                    if (pictureFile != null) {
                        generateTargetPictureResult(true, pictureFile.getAbsolutePath());
                    } else {
                        generateTargetPictureResult(false, null);
                    }
                    break;
            }
        }
    };

    /**
     * Called on the handler's thread with the absolute path of the saved PNG, or with false and
     * null when capture or writing failed.
     */
    public abstract void generateTargetPictureResult(boolean bSuccess, String pictureAbsPath);

    private Activity mHostActivity;
    private int GENERATE_PHOTO_PREVIEW;

    /**
     * 将当前的View截图
     */
    private Bitmap convertViewToBitmap(View view) {

        // Takes the size from the layout params rather than the measured size, so the view needs
        // an explicit pixel width and height; MATCH_PARENT and WRAP_CONTENT are negative and
        // Bitmap.createBitmap rejects them. RGB_565 keeps no transparency.
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width,
                view.getLayoutParams().height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 将Bitmap保存为文件
     */
    private File saveBitmap(Bitmap bitmap,String mTargetPictureFileNamePrefix) {
        Log.e("xyz", "保存图片");
        // The picture is written to the work directory as the prefix plus ".png", so prefix "r1"
        // gives "r1.png"; an existing file with that name is overwritten.
        File f = new File(AppBluetoothMsg.mEcgWorkDirectory, mTargetPictureFileNamePrefix + ".png");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // A false result from compress or any IO error returns null, which the handler reports
            // as failure; the finally block closes the stream on every path once it was opened.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * Drops pending draw and save messages so no callback arrives after teardown. The handler
     * field becomes null, so generateTargetPicture must not be called afterwards.
     */
    public void destroyAction() {
        if (mHandlerDrawView != null) {
            mHandlerDrawView.removeMessages(NOTIFY_DATA_CHANGE);
            mHandlerDrawView.removeMessages(SAVE_VIEW_TO_PICTURE);
            mHandlerDrawView = null;
        }
    }

    /**
     * 生成目标图片
     */
    public void generateTargetPicture(PrintBeanInfo printBeanInfo, String ecgFileAbsPath, String targetPictureFileNamePrefix) {
        // Decoding runs synchronously here, before any message is posted, so the draw step sees
        // this call's points and max/min arrays. The last argument passes the 8-pixel small grid
        // width.
        this.mPrintBeanInfo = printBeanInfo;
        this.mBinAbsPath = ecgFileAbsPath;
        this.mTargetPictureFileNamePrefix = targetPictureFileNamePrefix;
        mEffectivePointFromCompletePackage = mAnalysisEcg.getEffectivePointFromEcgFile(ecgFileAbsPath,
                true,1 , true,25f, mSmallGridWidth);

        Card12MaxMinArrays = mAnalysisEcg.getMaxMin12(mEffectivePointFromCompletePackage);

        mHandlerDrawView.sendEmptyMessage(NOTIFY_DATA_CHANGE);

    }
    /**
     * Delegates with the file path held by the ECG data object.
     */
    public void generateTargetPicture(PrintBeanInfo printBeanInfo, ECGData ecgData, String targetPictureFileNamePrefix) {
        generateTargetPicture(printBeanInfo,ecgData.getEcgDataFile(),targetPictureFileNamePrefix);
    }


}
