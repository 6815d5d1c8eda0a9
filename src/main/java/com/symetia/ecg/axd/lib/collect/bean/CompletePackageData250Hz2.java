package com.symetia.ecg.axd.lib.collect.bean;

import java.lang.reflect.Array;
import java.nio.ByteOrder;

/**
 * 250Hz 的12导
 *
 */
public class CompletePackageData250Hz2 extends BaseCompletePackageData {
    private String Tag = "CompletePackageData";
    /**
     * Sets the row count in getFormOfShortResult, the length of getLeadStatus and the output size
     * in getEffectiveDataFormOfBytes, so those methods assume eight leads.
     */
    private int LEADCOUNT = 8;//导联个数
    //指令，状态数据包的所有数据
    private byte[] mTotalData;
    /**
     * Only read by getResultDataFormOfByte; no shown code assigns it, so that getter returns null.
     */
    private byte[] resultDataFormOfByte;

    //数据包的帧顺序号
    private byte mFrameSequence;
    //帧数据段长度
    private int mGuideDataLength;
    //数据包的数据部分的内容
    //每个采样点占16字节，依次为：导联1、导联2、V1、V2、V3、V4、V5、V6，各2字节
    //

    //指令检测部分命令、反馈状态、错误码等
    private byte mInstructionCheckResult;
    //数据
    private byte[] mEffectiveData;
    //导联脱落标志位7-0
    //标志位偏移
    // 0 导联1
    // 1 导联2
    // 2 V1
    // 3 V2
    // 4 V3
    // 5 V4
    // 6 V5
    // 7 V6
    //
    //导联脱落：等于 0 代表关联导联不脱落；
    //             等于 1 代表导联脱落
    //
    private byte mLeadFall;
    //电源状态
    private byte mPower;
    //校验位
    private byte mCheckBit;
    //帧尾
    private byte mFrameTail;

    //***************************************************************************************************************************************
    //导联1
    private int[] mOneGuideDataSet;
    //导联2
    private int[] mTwoGuideDataSet;
    //V1
    private int[] mV1DataSet;
    //V2
    private int[] mV2DataSet;
    //V3
    private int[] mV3DataSet;
    //V4
    private int[] mV4DataSet;
    //V5
    private int[] mV5DataSet;
    //V6
    private int[] mV6DataSet;

    /**
     * Any array shorter than 138 bytes throws ArrayIndexOutOfBoundsException, because the trailer
     * is read at fixed indexes 134 to 137. The array is kept by reference, not copied.
     */
    public CompletePackageData250Hz2(byte[] data) {
        this.mTotalData = data;
        this.mFrameSequence = mTotalData[2];
        this.mGuideDataLength = 8;
        this.mInstructionCheckResult = mTotalData[5];

        // The block is 8 samples × 16 bytes + 2 = 130 bytes, taken from indexes 6 to 135. Its last
        // two bytes are the same bytes later read as lead-fall and power, so the sample loops only
        // use the first 128.
        this.mEffectiveData = new byte[mGuideDataLength * 16 + 2];
        System.arraycopy(mTotalData, 6, mEffectiveData, 0, mGuideDataLength * 16 + 2);
        this.mLeadFall = this.mTotalData[134];
        this.mPower = this.mTotalData[135];
        this.mCheckBit = this.mTotalData[136];
        this.mFrameTail = this.mTotalData[137];
        mOneGuideDataSet = new int[mGuideDataLength];
        mTwoGuideDataSet = new int[mGuideDataLength];

        mV1DataSet = new int[mGuideDataLength];
        mV2DataSet = new int[mGuideDataLength];
        mV3DataSet = new int[mGuideDataLength];
        mV4DataSet = new int[mGuideDataLength];
        mV5DataSet = new int[mGuideDataLength];
        mV6DataSet = new int[mGuideDataLength];
        // Must run after mLeadFall is set and the arrays are allocated, because it checks the
        // lead-off bits and writes into the arrays.
        assignDataSet();
        new StringBuilder().append("--------a total data's length:").append(mTotalData.length);
    }

    //赋值各个数据集合：12位数据，第3位为1时为负值，高4位补1
    private void assignDataSet() {
        if (getOneGuideStatus()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16] & 0x08)) == 0) {
                    mOneGuideDataSet[a] = (((mEffectiveData[a * 16] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 1])));
                } else {
                    mOneGuideDataSet[a] = (short) ((((mEffectiveData[a * 16] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 1] & 0xff)));
                }
            }
        }
        if (getTwoGuideStatus()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 2] & 0x08)) == 0) {
                    mTwoGuideDataSet[a] = (((mEffectiveData[a * 16 + 2] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 3])));
                } else {
                    mTwoGuideDataSet[a] = (short) ((((mEffectiveData[a * 16 + 2] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 3] & 0xff)));
                    new StringBuilder().append("---getTwoGuide:").append(mTwoGuideDataSet[0]);
                }
            }
        }
        if (getV1Status()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 4] & 0x08)) == 0) {
                    mV1DataSet[a] = (((mEffectiveData[a * 16 + 4] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 5])));
                } else {
                    mV1DataSet[a] = (short) ((((mEffectiveData[a * 16 + 4] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 5] & 0xff)));
                }
            }
        }
        if (getV2Status()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 6] & 0x08)) == 0) {
                    mV2DataSet[a] = (((mEffectiveData[a * 16 + 6] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 7])));
                } else {
                    mV2DataSet[a] = (short) ((((mEffectiveData[a * 16 + 6] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 7] & 0xff)));
                }
            }
        }
        if (getV3Status()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 8] & 0x08)) == 0) {
                    mV3DataSet[a] = (((mEffectiveData[a * 16 + 8] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 9])));
                } else {
                    mV3DataSet[a] = (short) ((((mEffectiveData[a * 16 + 8] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 9] & 0xff)));
                }
            }
        }
        if (getV4Status()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 10] & 0x08)) == 0) {
                    mV4DataSet[a] = (((mEffectiveData[a * 16 + 10] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 11])));
                } else {
                    mV4DataSet[a] = (short) ((((mEffectiveData[a * 16 + 10] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 11] & 0xff)));
                }
            }
        }
        if (getV5Status()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 12] & 0x08)) == 0) {
                    mV5DataSet[a] = (((mEffectiveData[a * 16 + 12] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 13])));
                } else {
                    mV5DataSet[a] = (short) ((((mEffectiveData[a * 16 + 12] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 13] & 0xff)));
                }
            }
        }
        if (getV6Status()) {
            for (int a = 0; a < mGuideDataLength; a++) {
                if (getUnsignedByte((byte) (mEffectiveData[a * 16 + 14] & 0x08)) == 0) {
                    mV6DataSet[a] = (((mEffectiveData[a * 16 + 14] & 0x0F) << 8) + getUnsignedByte((mEffectiveData[a * 16 + 15])));
                } else {
                    mV6DataSet[a] = (short) ((((mEffectiveData[a * 16 + 14] | 0xFF - 0x0F) << 8) + (short) (mEffectiveData[a * 16 + 15] & 0xff)));
                }
            }
        }
    }

    //导联1脱落标志
    public boolean getOneGuideStatus() {
        int a = (mLeadFall & 0x01);
        return (getUnsignedByte((byte) a) == 0);
    }

    //导联2脱落标志
    public boolean getTwoGuideStatus() {
        int a = (mLeadFall & 0x02);
        return (getUnsignedByte((byte) a) == 0);
    }

    //V1脱落标志
    public boolean getV1Status() {
        int a = (mLeadFall & 0x04);
        return (getUnsignedByte((byte) a) == 0);
    }

    //V2脱落标志
    public boolean getV2Status() {
        int a = (mLeadFall & 0x08);
        return (getUnsignedByte((byte) a) == 0);
    }

    //V3脱落标志
    public boolean getV3Status() {
        int a = (mLeadFall & 0x10);
        return (getUnsignedByte((byte) a) == 0);
    }

    //V4脱落标志
    public boolean getV4Status() {
        int a = (mLeadFall & 0x20);
        return (getUnsignedByte((byte) a) == 0);
    }

    //V5脱落标志
    public boolean getV5Status() {
        int a = (mLeadFall & 0x40);
        return (getUnsignedByte((byte) a) == 0);
    }

    //V6脱落标志
    public boolean getV6Status() {
        int a = (mLeadFall & 0x80);
        return (getUnsignedByte((byte) a) == 0);
    }

    /**
     * Counts zero entries in every row, so skipped leads (all zeros) and genuine zero samples are
     * counted alike.
     */
    public int getZeroCount(short[][] shorts) {
        int count = 0;
        for (int a = 0; a < shorts.length; a++) {
            for (int b = 0; b < shorts[a].length; b++) {
                if (shorts[a][b] == 0)
                    count++;
            }
        }
        return count;
    }

    /**
     * Returns null for a null or empty array; otherwise each byte is written as index, colon, two
     * lowercase hex digits and a semicolon, e.g. {0x0A,0xFF} gives "0:0a;1:ff;".
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder();
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            sb.append(i + ":");
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp + ";");
        }
        return sb.toString();
    }

    /**
     * Always allocates LEADCOUNT rows, with column count taken from row 0. The narrowing cast is
     * lossless here because decoded samples stay within -2048..2047.
     */
    private short[][] getFormOfShortResult(int[][] resultData) {
        int unValue = LEADCOUNT;
        short[][] shortResultData = new short[unValue][resultData[0].length];
        for (int a = 0; a < resultData.length; a++) {
            for (int b = 0; b < resultData[0].length; b++) {
                shortResultData[a][b] = (short) resultData[a][b];

            }
        }
        return shortResultData;
    }

    public byte[] getTotalData() {
        return mTotalData;
    }

    //******************************************************************************************************************************************
    //公有方法
    // 获取数据
    public short[][] getDataFromPackage() {
        // The rows allocated by new int[8][unValue] are replaced by references to the lead arrays;
        // the copy into shorts happens in getFormOfShortResult.
        int unValue = getOneGuideDataSet().length;
        int[][] resultData = new int[8][unValue];
        //I导 1
        resultData[0] = getOneGuideDataSet();
        //II导 2
        resultData[1] = getTwoGuideDataSet();
        //V1
        resultData[2] = getV1DataSet();
        //V2
        resultData[3] = getV2DataSet();
        //V3
        resultData[4] = getV3DataSet();
        //V4
        resultData[5] = getV4DataSet();
        //V5
        resultData[6] = getV5DataSet();
        //V6
        resultData[7] = getV6DataSet();

        return getFormOfShortResult(resultData);
    }

    //由8导原始数据计算12导数据
    public short[][] get12LeadsDataFromSourceArray(short[][] sourceData) {
        short[][] resshorts = new short[12][sourceData[0].length];
        int MMVCount = sourceData[0].length;
        for (int a = 0; a < 12; a++) {
            if (a == 0 || a == 1) {
                for (int b = 0; b < MMVCount; b++) {
                    resshorts[a][b] = sourceData[a][b];
                }
            } else if (a == 2) {
                for (int b = 0; b < MMVCount; b++) {
                    resshorts[a][b] = (short) (sourceData[1][b] - sourceData[0][b]);
                }
            } else if (a == 3) {
                for (int b = 0; b < MMVCount; b++) {
                    resshorts[a][b] = (short) -((sourceData[1][b] + sourceData[0][b]) * (0.5));
                }
            } else if (a == 4) {
                for (int b = 0; b < MMVCount; b++) {
                    resshorts[a][b] = (short) (sourceData[0][b] - sourceData[1][b] * (0.5));
                }
            } else if (a == 5) {
                for (int b = 0; b < MMVCount; b++) {
                    resshorts[a][b] = (short) (sourceData[1][b] - sourceData[0][b] * (0.5));
                }
            } else {
                int num = a - 4;
                for (int b = 0; b < MMVCount; b++) {
                    resshorts[a][b] = sourceData[num][b];
                }
            }
        }
        return resshorts;
    }

    //按采样点交错排列导联数据，转换为小端字节数组
    public byte[] get12LeadDataByteArray(short[][] shortData) {

        ByteOrder byteOrder = ByteOrder.nativeOrder();
        short leadCount = (short) shortData.length;
        byte[] out = new byte[shortData.length * shortData[0].length * 2];
        for (int num = 0; num < shortData.length; num++) {
            for (int n = 0; n < shortData[num].length; n++) {
                short ii = shortData[num][n];
                int pos = n * 2 * leadCount + num * 2;
                out[pos] = (byte) ii;
                out[pos + 1] = (byte) (ii >> 8);
            }
        }
        return out;
    }

    /**
     * Every value is followed by a comma, so {1,2} gives "1,2,".
     */
    public String getString(int[] array) {
        StringBuilder builder = new StringBuilder();
        for (int a = 0; a < array.length; a++) {
            builder.append(array[a] + ",");
        }
        return builder.toString();
    }
    

    //获取导联状态
    public int[] getLeadStatus() {
        int[] status = new int[this.LEADCOUNT];
        status[0] = this.getOneGuideStatus() ? 0 : 1;
        status[1] = this.getTwoGuideStatus() ? 0 : 1;
        status[2] = this.getV1Status() ? 0 : 1;
        status[3] = this.getV2Status() ? 0 : 1;
        status[4] = this.getV3Status() ? 0 : 1;
        status[5] = this.getV4Status() ? 0 : 1;
        status[6] = this.getV5Status() ? 0 : 1;
        status[7] = this.getV6Status() ? 0 : 1;
        return status;
    }


    /**
     * Reads character pairs as high and low nibbles, e.g. "0a1f" gives {0x0A,0x1F}. An odd final
     * character is ignored. Digits are matched only against lowercase hex characters.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Returns the digit's position in the lowercase hex alphabet, which is its 4-bit value.
     */
    private static byte toByte(char c) {
        byte b = (byte) "0123456789abcdef".indexOf(c);
        return b;
    }

    /**
     * Widens a byte to 0..255 without sign extension; the status checks and getFrameSequence rely
     * on this.
     */
    public int getUnsignedByte(byte data) {
        return data & 0xFF;
    }

    /**
     * Always returns two lowercase hex digits, e.g. 0x05 gives "05".
     */
    public String bytesToHexChar(byte bytes) {
        StringBuilder builder = new StringBuilder();

        String mHexStr = Integer.toHexString(0xFF & bytes);
        if (mHexStr.length() < 2) {
            builder.append(0);
        }
        builder.append(mHexStr);
        return builder.toString();//2位hex
    }

    //get set
    public int[] getOneGuideDataSet() {
        return mOneGuideDataSet;
    }

    public int[] getTwoGuideDataSet() {
        return mTwoGuideDataSet;
    }

    public int[] getV1DataSet() {
        return mV1DataSet;
    }

    public int[] getV2DataSet() {
        return mV2DataSet;
    }

    public int[] getV3DataSet() {
        return mV3DataSet;
    }

    public int[] getV4DataSet() {
        return mV4DataSet;
    }

    public int[] getV5DataSet() {
        return mV5DataSet;
    }

    public int[] getV6DataSet() {
        return mV6DataSet;
    }

    public byte[] getResultDataFormOfByte() {
        return resultDataFormOfByte;
    }

    /**
     * Rebuilds the packet's own sample layout: a fixed 16-byte stride per sample and the high byte
     * first. This only fits data with 8 rows, since LEADCOUNT sizes the buffer. Example: sample 2
     * of lead 3 lands at bytes 38 (high) and 39 (low).
     */
    public byte[] getEffectiveDataFormOfBytes(short[][] datas) {
        byte[] rateData = new byte[LEADCOUNT * datas[0].length * 2];
        for (int a = 0; a < datas.length; a++) {
            for (int b = 0; b < datas[a].length; b++) {
                int pos = b * 16 + a * 2;
                int posNext = pos + 1;
                rateData[posNext] = (byte) datas[a][b];
                rateData[pos] = (byte) (datas[a][b] >> 8);
            }
        }
        return rateData;
    }

    /**
     * Interleaves by sample with stride equal to the row count, e.g. with 8 leads, sample 2 of
     * lead 3 goes to index 2*8 + 3 = 19. Rows are assumed to be as long as row 0.
     */
    public short[] transformTwoDimensArrayToOneDimenArray(short[][] shorts) {
        short[] out = new short[shorts.length * shorts[0].length];
        int leadCount = shorts.length;
        for (int i = 0; i < shorts.length; i++) {
            for (int j = 0; j < shorts[i].length; j++) {
                int k = j * leadCount + i;
                out[k] = shorts[i][j];
            }
        }
        return out;
    }

    /**
     * Inverse of the interleave for exactly 8 leads. Trailing elements beyond a multiple of 8 are
     * dropped, e.g. a length of 20 yields 2 columns.
     */
    public short[][] transformOneDimenArrayToTwoDimensArray(short[] shortSources) {
        short lenRow = 8;
        short[][] out = new short[lenRow][shortSources.length / lenRow];
        for (int row = 0; row < lenRow; row++) {
            for (int column = 0; column < shortSources.length / 8; column++) {
                int index = column * lenRow + row;
                out[row][column] = shortSources[index];
            }
        }
        return out;
    }

    //get set

    public int getFrameSequence() {
        // Frame sequence comes from byte 2 and is returned as 0..255, so it wraps from 255 back to
        // 0 rather than going negative.
        return getUnsignedByte(mFrameSequence);
    }

    public byte[] getEffectiveData() {
        return mEffectiveData;
    }

    public byte getPower() {
        return mPower;
    }

    public byte getCheckBit() {
        return mCheckBit;
    }
}
