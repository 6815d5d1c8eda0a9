/*
 * Splits one flat buffer of interleaved 12-lead ECG values into a short array and an EcgSample
 * list per lead. The constructor sizes every lead store from the buffer length, then assignDataSet
 * makes one pass per lead, copying that lead's values and giving each point an evenly spaced x
 * position. When the flag is set, it hands each lead's list to LinearBaselineFitter together with
 * the list's first and last samples. The getters return the stored arrays and lists themselves,
 * and getDataFromPackage stacks the twelve arrays into one matrix in lead order.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import heartrate.tools.EcgSample;

import java.util.ArrayList;
import java.util.List;

import app.signal.LinearBaselineFitter;

public class EffectivePointData {
    private int mOneGuideEffectiveCount;
    /**
     * Row count of the matrix built by getDataFromPackage, which fills rows 0 to 11 by hand, so it
     * has to stay equal to ADATASIZE.
     */
    private int LEAD_FALL_COUNT = 12;//导联种类个数
    /**
     * Frame stride in mEffectiveData: offset k of frame i sits at i * ADATASIZE + k, with k from 0
     * to 11 in the order I, II, III, aVR, aVL, aVF, V1 to V6.
     */
    private int ADATASIZE = 12;//一份心电数据中的数据点个数
    /**
     * Whole-frame count, set once in the constructor; every per-lead array and list ends up with
     * exactly this many entries.
     */
    private int EFFECTIVE_LENGTH;

    private short[] mEffectiveData; //12个导联交错排列的有效数据数组
    /**
     * Distance on the x axis between neighbouring samples, read for every point that assignDataSet
     * builds.
     */
    private float mAxisStride;
    private List<EcgSample> mOneGuideData;//I导数据点集合
    private short[] mOneGuideDataSet;//I导原始数据集合

    private List<EcgSample> mTwoGuideData;       //II导
    private short[] mTwoGuideDataSet;//II导原始数据集合

    private List<EcgSample> mThreeGuideData;     //III导
    private short[] mThreeGuideDataSet;//III导原始数据集合

    private List<EcgSample> mAVRGuideData;       //avR导
    private short[] mAVRGuideDataSet;//aVR导原始数据集合

    private List<EcgSample> mAVLGuideData;       //avL导
    private short[] mAVLGuideDataSet;//avL导原始数据集合

    private List<EcgSample> mAVFGuideData;       //avF导
    private short[] mAVFGuideDataSet;//avF导原始数据集合

    private List<EcgSample> mV1GuideData;        //V1导
    private short[] mV1DataSet;//V1导原始数据集合

    private List<EcgSample> mV2GuideData;        //V2导
    private short[] mV2DataSet;//V2导原始数据集合

    private List<EcgSample> mV3GuideData;        //V3导
    private short[] mV3DataSet;//V3导原始数据集合

    private List<EcgSample> mV4GuideData;        //V4导
    private short[] mV4DataSet;//V4导原始数据集合

    private List<EcgSample> mV5GuideData;        //V5导
    private short[] mV5DataSet;//V5导原始数据集合

    private List<EcgSample> mV6GuideData;        //V6导
    private short[] mV6DataSet;//V6导原始数据集合

    private boolean mDilutionStatus;

    /**
     * 将12个导联交错排列的数据拆分为各导联的数据集合。
     * @param effectiveData 12个导联交错排列的short数据
     * @param minInterval 横坐标的起始偏移
     * @param axisStride 相邻数据点的横坐标步长
     * @param state 是否对各导联数据做首尾拟合处理
     */
    public EffectivePointData(short[] effectiveData, float minInterval, float axisStride, boolean state) {
        // Holds the caller's array by reference; it is only read during construction.
        this.mEffectiveData = effectiveData;
        mAxisStride = axisStride;
        // Integer division drops a trailing partial frame: 30 values give 30 / 12 = 2 frames and
        // the last 6 are ignored, and fewer than 12 values give 0 frames; a null array throws
        // NullPointerException here.
        EFFECTIVE_LENGTH = mEffectiveData.length / ADATASIZE;

        // Each lead gets a fixed-size raw array and an empty list, and both must exist before
        // assignDataSet fills them.
        mOneGuideDataSet = new short[EFFECTIVE_LENGTH];
        mOneGuideData = new ArrayList<>();

        mTwoGuideDataSet = new short[EFFECTIVE_LENGTH];
        mTwoGuideData = new ArrayList<>();

        mThreeGuideDataSet = new short[EFFECTIVE_LENGTH];
        mThreeGuideData = new ArrayList<>();

        mAVRGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVRGuideData = new ArrayList<>();

        mAVLGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVLGuideData = new ArrayList<>();

        mAVFGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVFGuideData = new ArrayList<>();

        mV1DataSet = new short[EFFECTIVE_LENGTH];
        mV1GuideData = new ArrayList<>();

        mV2DataSet = new short[EFFECTIVE_LENGTH];
        mV2GuideData = new ArrayList<>();

        mV3DataSet = new short[EFFECTIVE_LENGTH];
        mV3GuideData = new ArrayList<>();

        mV4DataSet = new short[EFFECTIVE_LENGTH];
        mV4GuideData = new ArrayList<>();

        mV5DataSet = new short[EFFECTIVE_LENGTH];
        mV5GuideData = new ArrayList<>();

        mV6DataSet = new short[EFFECTIVE_LENGTH];
        mV6GuideData = new ArrayList<>();

        this.mDilutionStatus = state;

        // The whole split runs inside the constructor, so a new instance is fully filled before it
        // is returned.
        assignDataSet(minInterval, mDilutionStatus);//当前线程处理
    }

    /**
     * Fills every lead the same way: one pass over all frames reading offset k of each frame, then
     * an optional fit on that lead's list. With state true and zero frames, get(0) on the empty
     * list throws IndexOutOfBoundsException, so at least one full frame is needed in that case.
     */
    private void assignDataSet(float minInterval, boolean state) {
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mOneGuideDataSet[i] = mEffectiveData[i * ADATASIZE];//根据导联顺序号取该导联的数据
            // x = i * stride + minInterval; for example, a stride of 0.5 and a minInterval of 10
            // put sample 3 at 11.5, and the last argument keeps the index within the lead.
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE], i);
            mOneGuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mOneGuideData);//以该段首尾两点处理整段数据
            // The fitter only receives the list, so the short array filled above keeps its raw
            // values whatever the fit does; with one frame, the first and last arguments are the
            // same sample.
            linearBaselineFitter.fit(mOneGuideData.get(0), mOneGuideData.get(mOneGuideData.size() - 1));
        }


        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 1 is lead II; frame 2 reads index 2 * 12 + 1 = 25.
            mTwoGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 1];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 1], i);
            mTwoGuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mTwoGuideData);
            linearBaselineFitter.fit(mTwoGuideData.get(0), mTwoGuideData.get(mTwoGuideData.size() - 1));
        }


        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 2, lead III.
            mThreeGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 2];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 2], i);
            mThreeGuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mThreeGuideData);
            linearBaselineFitter.fit(mThreeGuideData.get(0), mThreeGuideData.get(mThreeGuideData.size() - 1));
        }

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 3, lead aVR.
            mAVRGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 3];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 3], i);
            mAVRGuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mAVRGuideData);
            linearBaselineFitter.fit(mAVRGuideData.get(0), mAVRGuideData.get(mAVRGuideData.size() - 1));
        }

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 4, lead aVL.
            mAVLGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 4];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 4], i);
            mAVLGuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mAVLGuideData);
            linearBaselineFitter.fit(mAVLGuideData.get(0), mAVLGuideData.get(mAVLGuideData.size() - 1));
        }

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 5, lead aVF.
            mAVFGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 5];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 5], i);
            mAVFGuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mAVFGuideData);
            linearBaselineFitter.fit(mAVFGuideData.get(0), mAVFGuideData.get(mAVFGuideData.size() - 1));
        }

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 6, lead V1; frame 2 reads index 30.
            mV1DataSet[i] = mEffectiveData[i * ADATASIZE + 6];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 6], i);
            mV1GuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mV1GuideData);
            linearBaselineFitter.fit(mV1GuideData.get(0), mV1GuideData.get(mV1GuideData.size() - 1));
        }

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 7, lead V2.
            mV2DataSet[i] = mEffectiveData[i * ADATASIZE + 7];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 7], i);
            mV2GuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mV2GuideData);
            linearBaselineFitter.fit(mV2GuideData.get(0), mV2GuideData.get(mV2GuideData.size() - 1));
        }


        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 8, lead V3.
            mV3DataSet[i] = mEffectiveData[i * ADATASIZE + 8];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 8], i);
            mV3GuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mV3GuideData);
            linearBaselineFitter.fit(mV3GuideData.get(0), mV3GuideData.get(mV3GuideData.size() - 1));
        }


        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 9, lead V4.
            mV4DataSet[i] = mEffectiveData[i * ADATASIZE + 9];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 9], i);
            mV4GuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mV4GuideData);
            linearBaselineFitter.fit(mV4GuideData.get(0), mV4GuideData.get(mV4GuideData.size() - 1));
        }

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 10, lead V5.
            mV5DataSet[i] = mEffectiveData[i * ADATASIZE + 10];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 10], i);
            mV5GuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mV5GuideData);
            linearBaselineFitter.fit(mV5GuideData.get(0), mV5GuideData.get(mV5GuideData.size() - 1));
        }


        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // Offset 11 is the last slot of a frame: frame 2 reads 35, and frame 3 then starts at
            // 36.
            mV6DataSet[i] = mEffectiveData[i * ADATASIZE + 11];
            EcgSample ecgSample = new EcgSample(i * mAxisStride + minInterval, mEffectiveData[i * ADATASIZE + 11], i);
            mV6GuideData.add(ecgSample);
        }
        if (state) {
            LinearBaselineFitter linearBaselineFitter = new LinearBaselineFitter(mV6GuideData);
            linearBaselineFitter.fit(mV6GuideData.get(0), mV6GuideData.get(mV6GuideData.size() - 1));
        }
    }

    /**
     * 获取aVF导联数据点集合
     *
     * @return aVF导联数据点集合
     */
    public List<EcgSample> getAVFGuideData() {
        // Returns the stored list itself, so changes a caller makes are seen by this object and by
        // later calls.
        return mAVFGuideData;
    }

    /**
     * Returns the internal array, not a copy; this same array is also row 5 of the matrix from
     * getDataFromPackage.
     */
    public short[] getAVFGuideDataSet() {
        return mAVFGuideDataSet;
    }

    public List<EcgSample> getAVLGuideData() {
        return mAVLGuideData;
    }

    public short[] getAVLGuideDataSet() {
        return mAVLGuideDataSet;
    }

    public List<EcgSample> getAVRGuideData() {
        return mAVRGuideData;
    }

    public short[] getAVRGuideDataSet() {
        return mAVRGuideDataSet;
    }

    /**
     * Builds a new matrix on each call, but the rows allocated first are replaced at once, so each
     * row is the same array object that the matching getter returns.
     */
    public short[][] getDataFromPackage() {
        // 导联数 × 每导联数据点数的二维数组
        short[][] dataFromRhythm = new short[LEAD_FALL_COUNT][(getOneGuideDataSet().length)];

        // 按导联顺序装入各导联数据
        dataFromRhythm[0] = getOneGuideDataSet();
        dataFromRhythm[1] = getTwoGuideDataSet();
        dataFromRhythm[2] = getThreeGuideDataSet();
        dataFromRhythm[3] = getAVRGuideDataSet();
        dataFromRhythm[4] = getAVLGuideDataSet();
        dataFromRhythm[5] = getAVFGuideDataSet();
        dataFromRhythm[6] = getV1DataSet();
        dataFromRhythm[7] = getV2DataSet();
        dataFromRhythm[8] = getV3DataSet();
        dataFromRhythm[9] = getV4DataSet();
        dataFromRhythm[10] = getV5DataSet();
        dataFromRhythm[11] = getV6DataSet();
        // The result has LEAD_FALL_COUNT rows of getObjectDataLength values each, so 2 frames give
        // a 12 x 2 matrix.
        return dataFromRhythm;
    }

    public int getObjectDataLength() {
        // Equals the length of every per-lead array and list.
        return EFFECTIVE_LENGTH;
    }

    public List<EcgSample> getOneGuideData() {
        return mOneGuideData;
    }

    public short[] getOneGuideDataSet() {
        return mOneGuideDataSet;
    }

    public List<EcgSample> getThreeGuideData() {
        return mThreeGuideData;
    }

    public short[] getThreeGuideDataSet() {
        return mThreeGuideDataSet;
    }

    public List<EcgSample> getTwoGuideData() {
        return mTwoGuideData;
    }

    public short[] getTwoGuideDataSet() {
        return mTwoGuideDataSet;
    }

    public short[] getV1DataSet() {
        return mV1DataSet;
    }

    public List<EcgSample> getV1GuideData() {
        return mV1GuideData;
    }

    public short[] getV2DataSet() {
        return mV2DataSet;
    }

    public List<EcgSample> getV2GuideData() {
        return mV2GuideData;
    }

    public short[] getV3DataSet() {
        return mV3DataSet;
    }

    public List<EcgSample> getV3GuideData() {
        return mV3GuideData;
    }

    public short[] getV4DataSet() {
        return mV4DataSet;
    }

    public List<EcgSample> getV4GuideData() {
        return mV4GuideData;
    }

    public short[] getV5DataSet() {
        return mV5DataSet;
    }

    public List<EcgSample> getV5GuideData() {
        return mV5GuideData;
    }

    public short[] getV6DataSet() {
        return mV6DataSet;
    }

    public List<EcgSample> getV6GuideData() {
        return mV6GuideData;
    }
}
