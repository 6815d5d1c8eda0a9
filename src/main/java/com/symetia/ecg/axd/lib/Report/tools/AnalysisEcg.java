/*
 * Turns a raw ECG recording file into display groups, and those groups into per-lead amplitude
 * ranges. getEffectivePointFromEcgFile configures the shared EcgFilterTools instance and decodes
 * the file as little-endian 16-bit samples. It runs them through the base, muscle and 50 Hz filter
 * methods as 12-value frames and cuts the result into EffectivePointData groups of 384 values,
 * each with a running x offset. getMaxMin12 reads twelve per-lead sample lists from each group and
 * records a max and min for every window of 25 groups. It then reduces those window digests
 * through orderDataAfterDigestEveryTime into one trimmed average per lead. The filter object and
 * muscleFilterSwitch are instance state that each file call overwrites, so calls sharing an
 * instance see the settings of the latest call.
 */
package com.symetia.ecg.axd.lib.Report.tools;

import android.util.Log;

import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;
import com.symetia.ecg.axd.lib.playback.bean.MaxMinDigestEveryTime;

import heartrate.tools.EcgFilterTools;
import heartrate.tools.EcgSample;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one filter configuration at a time. The two public methods run independently, but
 * getMaxMin12 expects each group to provide twelve per-lead sample lists, and the lists of groups
 * that start a window must not be empty.
 */
public class AnalysisEcg {

    /**
     * Created once per instance and initialised in the constructor. The set*Filter methods change
     * its switches and getEffectivePointFromEcgFile runs its filter methods, so every file
     * processed by this instance goes through this one object.
     */
    private EcgFilterTools mEcgFilter = new EcgFilterTools();
    /**
     * Starts at 2, but getEffectivePointFromEcgFile overwrites it from its muscleFilter argument
     * before any filtering happens.
     */
    private int muscleFilterSwitch = 2;//0代表关闭，1代表25hz，2代表35hz
    // 导联数
    private int LEAD_COUNT_TARGET = 12;

    /**
     * 用来判断一组的数据量
     */
    private int AnalysisLength = 12 * 32;

    public AnalysisEcg(){
        // Filter state is initialised once here; later calls only toggle switches on this same
        // object and run its filters.
        mEcgFilter.initFilter();
    }

    /**
     * 将字节数组转换成12导的short数组
     */
    private short[] changeByteArrayToShort12Leads(byte[] byteShort)
    {
        // An odd byte count loses its last byte: 7 bytes give 3 shorts.
        short[] samples = new short[byteShort.length/2];

        ByteBuffer bb = ByteBuffer.wrap(byteShort);
        // Each pair is read low byte first, so the bytes 0x34, 0x12 become 0x1234.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The view starts at position 0 and holds byteShort.length / 2 shorts, the same size as
        // fs, so get(fs) fills fs exactly without running out of data.
        ShortBuffer fb = bb.asShortBuffer();

        short fs[] = new short[byteShort.length/2];
        fb.get(fs);

        System.arraycopy(fs, 0, samples, 0, byteShort.length / 2);

        return samples;
    }

    private int getMuscleFilterSwitch(){return muscleFilterSwitch;}

    // 50hz滤波器开关
    private boolean freFilter;

    private float mScreenWidthParam;

    /**
     * 通过每一组数据进行判断，得出最大值和最小值
     *
     * @param list
     * @return [0]为最大值，[1]为最小值
     */
    private float[] orderDataAfterDigestEveryTime(List<MaxMinDigestEveryTime> list) {
        // Max and min are copied into separate columns so each can be sorted on its own; after the
        // sort a row no longer pairs a window's max with that same window's min.
        float[][] order = new float[list.size()][2];
        for (int i = 0; i < list.size(); i++) {
            order[i][0] = list.get(i).getMaxData();
            order[i][1] = list.get(i).getMinData();
        }


        // Bubble sort, ascending, over both columns in the same passes: after pass i, the i
        // largest values of each column sit at its end. Example: maxima 5, 9, 7, 3 become 3, 5, 7,
        // 9.
        for (int i = 1; i < list.size(); i++) {
            for (int j = 0; j < list.size() - i; j++) {
                if (order[j][0] > order[j + 1][0]) {
                    float change = order[j + 1][0];
                    order[j + 1][0] = order[j][0];
                    order[j][0] = change;
                }
                if (order[j][1] > order[j + 1][1]) {
                    float change = order[j + 1][1];
                    order[j + 1][1] = order[j][1];
                    order[j][1] = change;
                }
            }
        }
        float[] temp = new float[2];
        // Checked after sorting. With 0, 1 or 2 digests both results stay 0, which also keeps the
        // later division by size - 2 away from zero and negative divisors.
        if (list.size() < 3) {
            return temp;
        }
        //去掉两个最大的最大值，去掉两个最小的最小值，取平均值
        float sumdatamax = 0;
        float sumdatamin = 0;
        // Column 0 sums indices 0 to size - 3, and column 1 sums indices 2 to size - 1. Example:
        // maxima 3, 5, 7, 9 give (3 + 5) / 2 = 4, and minima -8, -5, -2, -1 give (-2 + -1) / 2 =
        // -1.5.
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 2) {
                sumdatamax = sumdatamax + order[i][0];
            }
            if (i > 1) {
                sumdatamin = sumdatamin + order[i][1];
            }
        }
        // Each sum has exactly size - 2 terms, so both results are plain means of the values kept.
        temp[0] = sumdatamax / (list.size() - 2);
        temp[1] = sumdatamin / (list.size() - 2);

        new StringBuilder().append("-------source data size:").append(list.size()).append(", after selected max:").append(temp[0]).append(", min:").append(temp[1]).append(", first max:").append(order[list.size() - 1][0]).append(", second max:").append(order[list.size() - 2][0]).append(", first min:").append(order[0][1]).append(", second min:").append(order[1][1]).append(", after select, ").append(temp[1]);

        for (int i = 0; i < list.size(); i++) {
            new StringBuilder().append("-----source min data:").append(order[i][1]);
        }

        return temp;
    }

    /**
     * This toggles the filter object only; filterBase is gated by the baseFilter parameter.
     */
    private void setBaseFilter(boolean isFilter) {
        if (isFilter) {
            mEcgFilter.setFilterBaseOn();
        } else {
            mEcgFilter.setFilterBaseOff();
        }
    }

    /**
     * The field records the last value. getEffectivePointFromEcgFile, however, decides whether
     * filter50Hz runs from its own parameter of the same name.
     */
    private void setFreFilter(boolean isFilter) {
        freFilter = isFilter;
        if (isFilter) {
            mEcgFilter.setFilter50HzOn();
        } else {
            mEcgFilter.setFilter50HzOff();
        }
    }

    /**
     * The value is stored even when it is not 0, 1 or 2. Such a value leaves mEcgFilter's muscle
     * setting unchanged and, in getEffectivePointFromEcgFile, runs neither muscle filter pass.
     */
    private void setMuscleFilter(int isFilter) {
        muscleFilterSwitch = isFilter;
        if (muscleFilterSwitch == 0) {
            mEcgFilter.setFilterMuscleOff();
        } else if (muscleFilterSwitch == 1) {
            mEcgFilter.setFilter25HzOn();
        } else if (muscleFilterSwitch == 2) {
            mEcgFilter.setFilter35HzOn();
        }
    }

    /**
     * Returns groups of 384 filtered samples in file order, with the x step per sample taken from
     * mScreenWidthParam times mScaleWidth spread over 500 samples. A missing file or a read
     * failure gives an empty list, not null.
     */
    public List<EffectivePointData> getEffectivePointFromEcgFile(String filePath, boolean baseFilter, int muscleFilter, boolean freFilter, float mScreenWidthParam, float mScaleWidth) {
        // The filter switches are set before the existence check, so a call for a missing file
        // still leaves mEcgFilter and muscleFilterSwitch with the new settings.
        setBaseFilter(baseFilter);
        setMuscleFilter(muscleFilter);
        setFreFilter(freFilter);

        List<EffectivePointData> list = new ArrayList<>();
        File file = new File(filePath);
        if (!file.exists()) {
            return list;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call; a zero-length file
            // gives an empty array, no groups and an empty list.
            int length = fis.available();

            byte[] buffer = new byte[length];
            fis.read(buffer, 0, length);
            //通过十二导的转换出short数组
            short[] tempGen = changeByteArrayToShort12Leads(buffer);

            if (baseFilter) {
                // Each pass gets tempGen as tempGen.length / 12 frames of 12 values, and any
                // remainder is left out of that count: 1000 shorts give 83 frames. The passes run
                // in order filterBase, then filter25Hz or filter35Hz, then filter50Hz, all on the
                // same array.
                mEcgFilter.filterBase(tempGen, tempGen.length / LEAD_COUNT_TARGET, LEAD_COUNT_TARGET);
            }
            // Chosen from muscleFilterSwitch, which setMuscleFilter has just set from
            // muscleFilter.
            if (muscleFilterSwitch == 1) {
                mEcgFilter.filter25Hz(tempGen, tempGen.length / LEAD_COUNT_TARGET, LEAD_COUNT_TARGET);
            } else if (muscleFilterSwitch == 2) {
                mEcgFilter.filter35Hz(tempGen, tempGen.length / LEAD_COUNT_TARGET, LEAD_COUNT_TARGET);
            }

            // This reads the parameter, which hides the field of the same name.
            if (freFilter) {
                mEcgFilter.filter50Hz(tempGen, tempGen.length / LEAD_COUNT_TARGET, LEAD_COUNT_TARGET);
            }

            Log.e("tempGen-->", tempGen.length + "");

            float x_x = 0;
            // Example: mScreenWidthParam 1000 and mScaleWidth 1 give a width of 2 per sample.
            float width = mScreenWidthParam * mScaleWidth / 500;//fs:500

            // Only whole groups are built: 1000 shorts give 2 groups covering 768 values, and the
            // last 232 are dropped.
            for (int i = 0; i < tempGen.length / AnalysisLength; i++) {
                short[] data = new short[AnalysisLength];
                for (int j = 0; j < AnalysisLength; j++) {
                    data[j] = tempGen[i * AnalysisLength + j];
                }
                // The group receives the x offset before its own step is added, so the first group
                // starts at 0.
                EffectivePointData temp = new EffectivePointData(data, x_x, width, false);
                // 384 / 12 = 32 samples per lead in a group, so x advances by 32 * width; with
                // width 2 that is 64 per group.
                float dx = width * AnalysisLength / LEAD_COUNT_TARGET;
                x_x = x_x + dx;
                list.add(temp);
            }

            // Reads list.get(0) only when list is not empty; a file shorter than one group
            // (384 shorts) leaves list empty.
            for (int i = 0; !list.isEmpty() && i < list.get(0).getOneGuideData().size(); i++) {
                Log.e("getOneGuideData", list.get(0).getOneGuideData().get(i).getTimestamp() + "");
            }
        } catch (FileNotFoundException e) {
            // Failures are printed, not thrown. The list built so far is returned, and it is empty
            // when the failure happened while reading.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fis stays null if opening failed, so close runs only for a stream that was opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * 通过list获取十二导的最大值和最小值
     *
     * @param list
     * @return [0]是最大值，[1]是最小值，[2]是有效点数
     */
    public float[][] getMaxMin12(List<EffectivePointData> list) {
        // Column 2 counts, as a float, the samples whose getHeartRate is not -1 across all
        // entries. Columns 0 and 1 are filled at the end from the trimmed window averages.
        float[][] maxData = new float[12][3];
        List<MaxMinDigestEveryTime> maxDataList1 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList2 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList3 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList4 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList5 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList6 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList7 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList8 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList9 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList10 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList11 = new ArrayList<>();
        List<MaxMinDigestEveryTime> maxDataList12 = new ArrayList<>();
        for (int i = 0; i < maxData.length; i++) {
            maxData[i][2] = 0;
        }
        // Running max and min of the current 25-entry window for each lead; the value tracked is
        // whatever getTimestamp returns.
        float temp1Max = 0;
        float temp2Max = 0;
        float temp3Max = 0;
        float temp4Max = 0;
        float temp5Max = 0;
        float temp6Max = 0;
        float temp7Max = 0;
        float temp8Max = 0;
        float temp9Max = 0;
        float temp10Max = 0;
        float temp11Max = 0;
        float temp12Max = 0;

        float temp1Min = 0;
        float temp2Min = 0;
        float temp3Min = 0;
        float temp4Min = 0;
        float temp5Min = 0;
        float temp6Min = 0;
        float temp7Min = 0;
        float temp8Min = 0;
        float temp9Min = 0;
        float temp10Min = 0;
        float temp11Min = 0;
        float temp12Min = 0;

        for (int i = 0; i < list.size(); i++) {

            EffectivePointData effectivePointData = list.get(i);
            List<EcgSample> guideData1 = effectivePointData.getOneGuideData();
            // Entries are grouped in windows of 25. A window's max and min are pushed when the
            // next window starts, at i = 25, 50, 75 and so on, and the last window, full or
            // partial, is pushed after the loop. Example: 130 entries push at 25, 50, 75, 100
            // and 125, and entries 125 to 129 give a sixth digest.
            if ((i / 25 >= 1) && (i % 25 == 0)) {
                maxDataList1.add(new MaxMinDigestEveryTime(temp1Max, temp1Min));
            }
            // A window's range is seeded from the lead's first sample in the window's first entry,
            // even when that sample's heart rate is -1, so an excluded sample can still set the
            // max or min. That first sample must exist at every window start, or get(0) throws.
            if (i % 25 == 0) {
                temp1Max = guideData1.get(0).getTimestamp();
                temp1Min = guideData1.get(0).getTimestamp();
            }
            //-1代表不需要统计
            for (int j = 0; j < guideData1.size(); j++) {
                if (guideData1.get(j).getHeartRate() == -1) {
                    continue;
                }
                // Counted per sample, so an entry with 32 usable samples adds 32 to the lead's
                // count.
                maxData[0][2] = maxData[0][2] + 1;
                if (guideData1.get(j).getTimestamp() > temp1Max) {
                    temp1Max = guideData1.get(j).getTimestamp();
                }
                if (guideData1.get(j).getTimestamp() < temp1Min) {
                    temp1Min = guideData1.get(j).getTimestamp();
                }
            }

            List<EcgSample> guideData2 = effectivePointData.getTwoGuideData();
            // Same window rule as lead 1, with the push nested inside the window-start test. The
            // previous window's digest is pushed before the tracking values are reseeded, so a
            // window never includes the next window's seed.
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList2.add(new MaxMinDigestEveryTime(temp2Max, temp2Min));
                }
                temp2Max = guideData2.get(0).getTimestamp();
                temp2Min = guideData2.get(0).getTimestamp();
            }

            for (int j = 0; j < guideData2.size(); j++) {
                if (guideData2.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[1][2] = maxData[1][2] + 1;
                if (guideData2.get(j).getTimestamp() > temp2Max) {
                    temp2Max = guideData2.get(j).getTimestamp();
                }
                if (guideData2.get(j).getTimestamp() < temp2Min) {
                    temp2Min = guideData2.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData3 = effectivePointData.getThreeGuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList3.add(new MaxMinDigestEveryTime(temp3Max, temp3Min));
                }
                temp3Max = guideData3.get(0).getTimestamp();
                temp3Min = guideData3.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData3.size(); j++) {
                if (guideData3.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[2][2] = maxData[2][2] + 1;
                if (guideData3.get(j).getTimestamp() > temp3Max) {
                    temp3Max = guideData3.get(j).getTimestamp();
                }
                if (guideData3.get(j).getTimestamp() < temp3Min) {
                    temp3Min = guideData3.get(j).getTimestamp();
                }

            }
            // Row 3 takes its samples from getAVRGuideData; windowing, seeding and counting follow
            // the same steps as the rows above.
            List<EcgSample> guideData4 = effectivePointData.getAVRGuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList4.add(new MaxMinDigestEveryTime(temp4Max, temp4Min));
                }
                temp4Max = guideData4.get(0).getTimestamp();
                temp4Min = guideData4.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData4.size(); j++) {
                if (guideData4.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[3][2] = maxData[3][2] + 1;
                if (guideData4.get(j).getTimestamp() > temp4Max) {
                    temp4Max = guideData4.get(j).getTimestamp();
                }
                if (guideData4.get(j).getTimestamp() < temp4Min) {
                    temp4Min = guideData4.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData5 = effectivePointData.getAVLGuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList5.add(new MaxMinDigestEveryTime(temp5Max, temp5Min));
                }
                temp5Max = guideData5.get(0).getTimestamp();
                temp5Min = guideData5.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData5.size(); j++) {
                if (guideData5.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[4][2] = maxData[4][2] + 1;
                if (guideData5.get(j).getTimestamp() > temp5Max) {
                    temp5Max = guideData5.get(j).getTimestamp();
                }
                if (guideData5.get(j).getTimestamp() < temp5Min) {
                    temp5Min = guideData5.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData6 = effectivePointData.getAVFGuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList6.add(new MaxMinDigestEveryTime(temp6Max, temp6Min));
                }
                temp6Max = guideData6.get(0).getTimestamp();
                temp6Min = guideData6.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData6.size(); j++) {
                if (guideData6.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[5][2] = maxData[5][2] + 1;
                if (guideData6.get(j).getTimestamp() > temp6Max) {
                    temp6Max = guideData6.get(j).getTimestamp();
                }
                if (guideData6.get(j).getTimestamp() < temp6Min) {
                    temp6Min = guideData6.get(j).getTimestamp();
                }

            }

            // Row 6 takes its samples from getV1GuideData, the first of the six V getters that
            // fill rows 6 to 11.
            List<EcgSample> guideData7 = effectivePointData.getV1GuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList7.add(new MaxMinDigestEveryTime(temp7Max, temp7Min));
                }
                temp7Max = guideData7.get(0).getTimestamp();
                temp7Min = guideData7.get(0).getTimestamp();
            }

            for (int j = 0; j < guideData7.size(); j++) {
                if (guideData7.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[6][2] = maxData[6][2] + 1;
                if (guideData7.get(j).getTimestamp() > temp7Max) {
                    temp7Max = guideData7.get(j).getTimestamp();
                }
                if (guideData7.get(j).getTimestamp() < temp7Min) {
                    temp7Min = guideData7.get(j).getTimestamp();
                }


            }
            List<EcgSample> guideData8 = effectivePointData.getV2GuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList8.add(new MaxMinDigestEveryTime(temp8Max, temp8Min));
                }
                temp8Max = guideData8.get(0).getTimestamp();
                temp8Min = guideData8.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData8.size(); j++) {
                if (guideData8.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[7][2] = maxData[7][2] + 1;
                if (guideData8.get(j).getTimestamp() > temp8Max) {
                    temp8Max = guideData8.get(j).getTimestamp();
                }
                if (guideData8.get(j).getTimestamp() < temp8Min) {
                    temp8Min = guideData8.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData9 = effectivePointData.getV3GuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList9.add(new MaxMinDigestEveryTime(temp9Max, temp9Min));
                }

                temp9Max = guideData9.get(0).getTimestamp();
                temp9Min = guideData9.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData9.size(); j++) {
                if (guideData9.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[8][2] = maxData[8][2] + 1;
                if (guideData9.get(j).getTimestamp() > temp9Max) {
                    temp9Max = guideData9.get(j).getTimestamp();
                }
                if (guideData9.get(j).getTimestamp() < temp9Min) {
                    temp9Min = guideData9.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData10 = effectivePointData.getV4GuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList10.add(new MaxMinDigestEveryTime(temp10Max, temp10Min));
                }
                temp10Max = guideData10.get(0).getTimestamp();
                temp10Min = guideData10.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData10.size(); j++) {
                if (guideData10.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[9][2] = maxData[9][2] + 1;
                if (guideData10.get(j).getTimestamp() > temp10Max) {
                    temp10Max = guideData10.get(j).getTimestamp();
                }
                if (guideData10.get(j).getTimestamp() < temp10Min) {
                    temp10Min = guideData10.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData11 = effectivePointData.getV5GuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList11.add(new MaxMinDigestEveryTime(temp11Max, temp11Min));
                }
                temp11Max = guideData11.get(0).getTimestamp();
                temp11Min = guideData11.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData11.size(); j++) {
                if (guideData11.get(j).getHeartRate() == -1) {
                    continue;
                }
                maxData[10][2] = maxData[10][2] + 1;
                if (guideData11.get(j).getTimestamp() > temp11Max) {
                    temp11Max = guideData11.get(j).getTimestamp();
                }
                if (guideData11.get(j).getTimestamp() < temp11Min) {
                    temp11Min = guideData11.get(j).getTimestamp();
                }

            }
            List<EcgSample> guideData12 = effectivePointData.getV6GuideData();
            if (i % 25 == 0) {
                if (i / 25 >= 1) {
                    maxDataList12.add(new MaxMinDigestEveryTime(temp12Max, temp12Min));
                }
                temp12Max = guideData12.get(0).getTimestamp();
                temp12Min = guideData12.get(0).getTimestamp();
            }
            for (int j = 0; j < guideData12.size(); j++) {
                if (guideData12.get(j).getHeartRate() == -1) {
                    continue;
                }
                // Row 11's count, like every other row's, grows across all entries and is never
                // reset at a window boundary.
                maxData[11][2] = maxData[11][2] + 1;
                if (guideData12.get(j).getTimestamp() > temp12Max) {
                    temp12Max = guideData12.get(j).getTimestamp();
                }
                if (guideData12.get(j).getTimestamp() < temp12Min) {
                    temp12Min = guideData12.get(j).getTimestamp();
                }

            }
        }

        // Pushes the final window, full or partial. For an empty list it is skipped, so no digest
        // built from the zero seeds is added, and every lead then ends with 0, 0 and a count of 0.
        if (!list.isEmpty()) {
            maxDataList1.add(new MaxMinDigestEveryTime(temp1Max, temp1Min));
            maxDataList2.add(new MaxMinDigestEveryTime(temp2Max, temp2Min));
            maxDataList3.add(new MaxMinDigestEveryTime(temp3Max, temp3Min));
            maxDataList4.add(new MaxMinDigestEveryTime(temp4Max, temp4Min));
            maxDataList5.add(new MaxMinDigestEveryTime(temp5Max, temp5Min));
            maxDataList6.add(new MaxMinDigestEveryTime(temp6Max, temp6Min));
            maxDataList7.add(new MaxMinDigestEveryTime(temp7Max, temp7Min));
            maxDataList8.add(new MaxMinDigestEveryTime(temp8Max, temp8Min));
            maxDataList9.add(new MaxMinDigestEveryTime(temp9Max, temp9Min));
            maxDataList10.add(new MaxMinDigestEveryTime(temp10Max, temp10Min));
            maxDataList11.add(new MaxMinDigestEveryTime(temp11Max, temp11Min));
            maxDataList12.add(new MaxMinDigestEveryTime(temp12Max, temp12Min));
        }

        // orderDataAfterDigestEveryTime trims only with at least three digests, so each lead needs
        // at least 51 entries in list; fewer give 0 for max and min. The trimmed average divides
        // by size - 2.
        float[] temp1 = orderDataAfterDigestEveryTime(maxDataList1);
        // Column 0 is the trimmed average of the window maxima and column 1 that of the window
        // minima; the two come from separately sorted columns.
        maxData[0][0] = temp1[0];
        maxData[0][1] = temp1[1];

        float[] temp2 = orderDataAfterDigestEveryTime(maxDataList2);
        maxData[1][0] = temp2[0];
        maxData[1][1] = temp2[1];

        float[] temp3 = orderDataAfterDigestEveryTime(maxDataList3);
        maxData[2][0] = temp3[0];
        maxData[2][1] = temp3[1];

        float[] temp4 = orderDataAfterDigestEveryTime(maxDataList4);
        maxData[3][0] = temp4[0];
        maxData[3][1] = temp4[1];

        float[] temp5 = orderDataAfterDigestEveryTime(maxDataList5);
        maxData[4][0] = temp5[0];
        maxData[4][1] = temp5[1];

        float[] temp6 = orderDataAfterDigestEveryTime(maxDataList6);
        maxData[5][0] = temp6[0];
        maxData[5][1] = temp6[1];

        float[] temp7 = orderDataAfterDigestEveryTime(maxDataList7);
        maxData[6][0] = temp7[0];
        maxData[6][1] = temp7[1];

        float[] temp8 = orderDataAfterDigestEveryTime(maxDataList8);
        maxData[7][0] = temp8[0];
        maxData[7][1] = temp8[1];

        float[] temp9 = orderDataAfterDigestEveryTime(maxDataList9);
        maxData[8][0] = temp9[0];
        maxData[8][1] = temp9[1];

        float[] temp10 = orderDataAfterDigestEveryTime(maxDataList10);
        maxData[9][0] = temp10[0];
        maxData[9][1] = temp10[1];

        float[] temp11 = orderDataAfterDigestEveryTime(maxDataList11);
        maxData[10][0] = temp11[0];
        maxData[10][1] = temp11[1];

        float[] temp12 = orderDataAfterDigestEveryTime(maxDataList12);
        maxData[11][0] = temp12[0];
        maxData[11][1] = temp12[1];

        // Each row keeps its sample count in column 2 even when columns 0 and 1 are 0 because the
        // lead had fewer than three digests.
        return maxData;
    }
}
