/*
 * Base class that gives packet subclasses a way to double the sample count of each row of lead
 * data by inserting a midpoint between each pair of neighbouring samples.
 */
package com.symetia.ecg.axd.lib.collect.bean;

public abstract class BaseCompletePackageData {

    /**
     * 实现导联数据从250Hz到500Hz的频率转换
     */
    public short[][] getleadsFrom250Hzto500Hz(short[][] mOneData) {
        // Every output row is twice as wide as row 0, so all rows should match row 0 in length; an
        // empty outer array throws on mOneData[0].
        short[][] temData = new short[mOneData.length][mOneData[0].length * 2];
        for (int i = 0; i < mOneData.length; i++) {
            for (int j = 0; j < mOneData[i].length;) {
                if ((j + 1) < mOneData[i].length) {

                    temData[i][j * 2] = mOneData[i][j];
                    // Integer division truncates toward zero, so a row {10, 20, 30} becomes {10,
                    // 15, 20, 25, 30, 30}, and (-3 + 0) / 2 gives -1.
                    temData[i][j * 2 + 1] = ((short) ((mOneData[i][j] + mOneData[i][j + 1]) / 2));
                } else {

                    temData[i][j * 2] = mOneData[i][j];
                    temData[i][j * 2 + 1] = mOneData[i][j];

                }
                j++;
            }
        }
        return temData;
    }
}
