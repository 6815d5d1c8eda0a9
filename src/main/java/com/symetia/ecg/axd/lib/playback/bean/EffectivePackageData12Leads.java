/*
 * Splits a short buffer of back-to-back 12-sample frames into twelve per-lead arrays, taking
 * sample i of lead n from index i*12+n. The constructor derives the frame count, allocates the
 * arrays and fills them through assignDataSet. getDataFromPackage returns those same arrays as
 * rows in offset order, so a change to a returned row shows up through the matching getter.
 */
package com.symetia.ecg.axd.lib.playback.bean;

public class EffectivePackageData12Leads {

    private int LEAD_FALL_COUNT = 12;    //共可分成12落导联
    private int EFFECTIVE_LENGTH;    //有效数据字段数据长度
    /**
     * Samples per frame, one per lead; each value is already a decoded short, so no byte joining
     * is needed.
     */
    private int ADATASIZE = 12;//单个数据域字段数据长度

    /**
     * The lead arrays are filled once in the constructor. Later changes to this referenced array
     * therefore do not reach them.
     */
    private short[] mEffectiveData;//有效数据域所有数据

    private short[] mOneGuideDataSet;
    private short[] mTwoGuideDataSet;
    private short[] mThreeGuideDataSet;
    private short[] mAVRGuideDataSet;
    private short[] mAVLGuideDataSet;
    private short[] mAVFGuideDataSet;
    private short[] mV1DataSet;
    private short[] mV2DataSet;
    private short[] mV3DataSet;
    private short[] mV4DataSet;
    private short[] mV5DataSet;
    private short[] mV6DataSet;

    /**
     * 由有效数据域的short数据构造
     * @param mShort 有效数据域所有数据
     */
    public EffectivePackageData12Leads(short[] mShort) {

        mEffectiveData = mShort;

        // Only whole frames count: 30 shorts give 2 frames and the last 6 values are never read.
        // Fewer than 12 shorts give empty lead arrays.
        EFFECTIVE_LENGTH = mShort.length / ADATASIZE;

        mOneGuideDataSet = new short[EFFECTIVE_LENGTH];
        mTwoGuideDataSet = new short[EFFECTIVE_LENGTH];
        mThreeGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVRGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVLGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVFGuideDataSet = new short[EFFECTIVE_LENGTH];
        mV1DataSet = new short[EFFECTIVE_LENGTH];
        mV2DataSet = new short[EFFECTIVE_LENGTH];
        mV3DataSet = new short[EFFECTIVE_LENGTH];
        mV4DataSet = new short[EFFECTIVE_LENGTH];
        mV5DataSet = new short[EFFECTIVE_LENGTH];
        mV6DataSet = new short[EFFECTIVE_LENGTH];

        assignDataSet();
    }

    private void assignDataSet() {
        // Each loop walks one lead column; for example, the second sample of mAVRGuideDataSet
        // comes from index 1*12+3 = 15. The offsets 0 to 11 fix the order that getDataFromPackage
        // repeats.
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mOneGuideDataSet[i] = mEffectiveData[i * ADATASIZE];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mTwoGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 1];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mThreeGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 2];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mAVRGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 3];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mAVLGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 4];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mAVFGuideDataSet[i] = mEffectiveData[i * ADATASIZE + 5];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV1DataSet[i] = mEffectiveData[i * ADATASIZE + 6];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV2DataSet[i] = mEffectiveData[i * ADATASIZE + 7];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV3DataSet[i] = mEffectiveData[i * ADATASIZE + 8];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV4DataSet[i] = mEffectiveData[i * ADATASIZE + 9];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV5DataSet[i] = mEffectiveData[i * ADATASIZE + 10];
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV6DataSet[i] = mEffectiveData[i * ADATASIZE + 11];
        }
    }

    /**
     * The getters return the internal arrays rather than copies.
     */
    public short[] getAVFGuideDataSet() {
        return mAVFGuideDataSet;
    }

    public short[] getAVLGuideDataSet() {
        return mAVLGuideDataSet;
    }

    public short[] getAVRGuideDataSet() {
        return mAVRGuideDataSet;
    }

    public short[][] getDataFromPackage() {

        // The inner arrays allocated here are discarded, because each row is replaced by a lead
        // array below.
        short[][] mShortDataSet = new short[LEAD_FALL_COUNT][getOneGuideDataSet().length];

        // Row n holds the lead read from frame offset n. The rows run mOneGuideDataSet,
        // mTwoGuideDataSet, mThreeGuideDataSet, the three AV arrays, and then V1 to V6.
        mShortDataSet[0] = getOneGuideDataSet();
        mShortDataSet[1] = getTwoGuideDataSet();
        mShortDataSet[2] = getThreeGuideDataSet();
        mShortDataSet[3] = getAVRGuideDataSet();
        mShortDataSet[4] = getAVLGuideDataSet();
        mShortDataSet[5] = getAVFGuideDataSet();
        mShortDataSet[6] = getV1DataSet();
        mShortDataSet[7] = getV2DataSet();
        mShortDataSet[8] = getV3DataSet();
        mShortDataSet[9] = getV4DataSet();
        mShortDataSet[10] = getV5DataSet();
        mShortDataSet[11] = getV6DataSet();

        return mShortDataSet;
    }

    public short[] getOneGuideDataSet() {
        return mOneGuideDataSet;
    }

    public short[] getThreeGuideDataSet() {
        return mThreeGuideDataSet;
    }

    public short[] getTwoGuideDataSet() {
        return mTwoGuideDataSet;
    }

    public short[] getV1DataSet() {
        return mV1DataSet;
    }

    public short[] getV2DataSet() {
        return mV2DataSet;
    }

    public short[] getV3DataSet() {
        return mV3DataSet;
    }

    public short[] getV4DataSet() {
        return mV4DataSet;
    }

    public short[] getV5DataSet() {
        return mV5DataSet;
    }

    public short[] getV6DataSet() {
        return mV6DataSet;
    }
}
