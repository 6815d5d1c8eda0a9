/*
 * Holds a maximum and a minimum float value, fixed at construction and read back through two
 * getters.
 */
package com.symetia.ecg.axd.lib.playback.bean;

public class MaxMinDigestEveryTime {
    private float mMaxData;
    private float mMinData;

    public MaxMinDigestEveryTime(float maxData, float minData) {
        mMaxData = maxData;
        mMinData = minData;
    }

    public float getMaxData() {
        return mMaxData;
    }

    public float getMinData() {
        return mMinData;
    }
}
