/*
 * Holds the time taken by feature comparison in milliseconds and the length of a single feature
 * value.
 */
package com.selvovel.glass3.ai.model.face.result;

public class RecognizeDataActive {
    /**特征比对耗时*/
    public int recognizeTimeMs;
    /**特征值的长度*/
    public int singleFeatureLen;

    /**
     * Leaves both fields at 0 until set.
     */
    public RecognizeDataActive(){}

    @Override
    public String toString() {
        return "RecognizeDataActive{" +
                "recognizeTimeMs=" + recognizeTimeMs +
                ", singleFeatureLen=" + singleFeatureLen +
                '}';
    }

    public RecognizeDataActive(int recognizeTimeMs, int singleFeatureLen) {
        this.recognizeTimeMs = recognizeTimeMs;
        this.singleFeatureLen = singleFeatureLen;
    }
}
