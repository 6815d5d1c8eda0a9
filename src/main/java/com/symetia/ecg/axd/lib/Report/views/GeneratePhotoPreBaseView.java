/*
 * Base class for the ECG preview view that EcgReport looks up by id and draws into. Subclasses
 * implement drawEcg to render the effective points and max/min arrays with the given print
 * settings.
 */
package com.symetia.ecg.axd.lib.Report.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.symetia.ecg.axd.lib.Report.bean.PrintBeanInfo;
import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;

import java.util.List;

/**
 *打印预览控件的基类;
 */

public abstract class GeneratePhotoPreBaseView extends View {
    /**
     * The three constructors forward to View, so the view can be created in code or inflated from
     * XML.
     */
    public GeneratePhotoPreBaseView(Context context) {
        super(context);
    }

    public GeneratePhotoPreBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneratePhotoPreBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据有效点和最大最小值绘制心电波形
     */
    public abstract void drawEcg(List<EffectivePointData> effectivePointDatasSrc, float[][] maxMinFromCompletePackage,
                                 PrintBeanInfo mPrintBeanInfo);
}
