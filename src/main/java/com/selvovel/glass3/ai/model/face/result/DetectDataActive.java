/*
 * Pairs the preset image quality thresholds used for detection with the detection time in
 * milliseconds.
 */
package com.selvovel.glass3.ai.model.face.result;

public class DetectDataActive {
    /**事先设置不同的图像质量阈值*/
    public ImagingQuality presetQualityParam;
    /**探测时间*/
    public int detectTimeMs;

    /**
     * Leaves presetQualityParam null and detectTimeMs 0. In that case toString prints "null" for
     * the quality.
     */
    public DetectDataActive(){}

    @Override
    public String toString() {
        return "DetectDataActive{" +
                "presetQualityParam=" + presetQualityParam +
                ", detectTimeMs=" + detectTimeMs +
                '}';
    }

    public DetectDataActive(ImagingQuality presetQualityParam, int detectTimeMs) {
        this.presetQualityParam = presetQualityParam;
        this.detectTimeMs = detectTimeMs;
    }
}
