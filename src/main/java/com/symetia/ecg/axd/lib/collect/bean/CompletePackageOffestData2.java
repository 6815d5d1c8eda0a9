/*
 * Decodes one framed device packet into eight channels of up to 16 int samples each and offers
 * helpers to reshape, pack and inspect that data. The constructor checks the frame, copies the
 * payload and reads the trailer bytes, then calls assignDataSet, which walks the payload filling
 * all eight sample arrays in step, one group per sample index. getDataFromPackage turns those
 * arrays into an 8-row short matrix, and get12LeadsDataFromSourceArray expands such a matrix to 12
 * rows. The two lead-off bytes at the end of the payload feed the per-electrode status getters and
 * getLeadStatus. The remaining methods are stateless conversions between hex strings, byte buffers
 * and 1-D or 2-D short arrays.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import com.symetia.ecg.axd.lib.utils.LogUtils;

import java.nio.ByteOrder;

/**
 * 除第一个数据外，后面的数据都是数据间的差值
 */
public class CompletePackageOffestData2 extends BaseCompletePackageData {
    private static final String TAG = "CompletePackageOffestDa-";
    /**
     * Used as the row count in getFormOfShortResult, as the per-sample stride in
     * getEffectiveDataFormOfBytes and as the width of each row in getLeadStatus.
     */
    private int LEADCOUNT = 8;

    /**************************************成员变量
     * ***********************************************************/

    private byte mFrameSequence;//帧序号
    /**
     * Set to 16 in the constructor. It caps how many samples assignDataSet decodes per channel and
     * sizes all eight sample arrays.
     */
    private int mGuideDataLength;//每个导联的数据个数
    /**
     * Holds the caller's array itself, not a copy, so later changes by the caller show through
     * getTotalData.
     */
    private byte[] mTotalData;    //整个数据包，包括包头和包尾等
    private byte[] mEffectiveData;//导联数据（不包括包头和包尾，末尾含脱落标志和功耗)
    private byte mLeadFall_1;//导联脱落标志一字节
    private byte mLeadFall_2;//导联脱落标志二字节
    private byte mPower;//功耗
    private byte mCheckBit;//校验位
    private byte mFrameTail;//帧尾标志
    private int[] mOneGuideDataSet;//导联一的数据
    private int[] mTwoGuideDataSet;//导联二的数据
    private int[] mV1DataSet;
    private int[] mV2DataSet;
    private int[] mV3DataSet;
    private int[] mV4DataSet;
    private int[] mV5DataSet;
    private int[] mV6DataSet;
    private byte[] resultDataFormOfByte;

    /*************************************
     * 构造函数
     ****************************************************************/


    public CompletePackageOffestData2(byte[] data) {
        mTotalData = data;

        // The 8-byte minimum covers the 6 header bytes before the payload plus the check byte and
        // tail byte after it. In the header, only bytes 2 to 4 are read.
        if (data == null || data.length < 8) {
            throw new IllegalArgumentException("invalid packet");
        }

        // getFrameSequence later widens this byte to 0..255.
        mFrameSequence = mTotalData[2];

        mGuideDataLength = 16;

        // The payload length is big-endian in bytes 3 and 4. For example, 0x00 0x9C gives 156.
        // Because of the short cast, a high byte of 0x80 or more makes the value negative, so the
        // check below rejects it.
        int effectiveDataSize = (short) (((data[3] & 0xFF) << 8) | (data[4] & 0xFF));

        // The lower bound of 3 keeps room for the two lead-off bytes and the power byte that close
        // the payload. The upper bound makes the check and tail indices valid. For example, a
        // 170-byte packet allows at most 162, and the tail index is then 162 + 7 = 169, the last
        // byte.
        if (effectiveDataSize < 3 || effectiveDataSize > data.length - 8) {
            throw new IllegalArgumentException("invalid packet length: " + effectiveDataSize);
        }

        mEffectiveData = new byte[effectiveDataSize];

        // The payload starts at offset 6, right after the header.
        System.arraycopy(data, 6, mEffectiveData, 0, effectiveDataSize);

        // The last three payload bytes are, in order, the two lead-off bytes and the power byte.
        // They stay inside mEffectiveData, which assignDataSet also walks.
        byte leadFall_1 = mEffectiveData[effectiveDataSize - 3];
        byte leadFall_2 = mEffectiveData[effectiveDataSize - 2];
        byte power = mEffectiveData[effectiveDataSize - 1];
        mLeadFall_1 = leadFall_1;
        mLeadFall_2 = leadFall_2;
        mPower = power;
        // The check and tail bytes sit directly after the payload, at offsets size + 6 and size +
        // 7 of the whole packet.
        mCheckBit = mTotalData[effectiveDataSize + 6];
        mFrameTail = mTotalData[effectiveDataSize + 7];

        // New int arrays start at zero, so any sample index that assignDataSet does not reach
        // reads back as 0.
        mOneGuideDataSet = new int[mGuideDataLength];
        mTwoGuideDataSet = new int[mGuideDataLength];
        mV1DataSet = new int[mGuideDataLength];
        mV2DataSet = new int[mGuideDataLength];
        mV3DataSet = new int[mGuideDataLength];
        mV4DataSet = new int[mGuideDataLength];
        mV5DataSet = new int[mGuideDataLength];
        mV6DataSet = new int[mGuideDataLength];

        // Must run after the eight arrays exist, because decoding writes into them by index.
        assignDataSet();
        new StringBuilder().append("--------a total data's length:").append(mTotalData.length);
    }

    /**
     * 导联数据组装
     */
    private void assignDataSet() {
        //一次获取一个数组，依次循环
        //获取一个数组
        /**
         *先进行数组中在进行第一导联数组的运算
         * 再进行第二数组导联的运算
         * */
        int i = 0;
        // These hex dumps are built only for the verbose log below. They do not affect decoding.
        String totalPackageStr = CompletePackageData.bytesToHexString1(mTotalData);
        String mEffectiveDataStr1 = CompletePackageData.bytesToHexString1(mEffectiveData);

        LogUtils.v("CompletePackageOffestDa--" + ("mOneGuideDataSet-totalPackageStr-->" + totalPackageStr));
        LogUtils.v("CompletePackageOffestDa--" + ("mOneGuideDataSet-mEffectiveData1-->" + mEffectiveDataStr1));

        // l is the sample index shared by all eight channels, and i is the read position in the
        // payload. Each pass reads one group: two control bytes m and m1, then one field per
        // channel in the fixed order lead one, lead two, V1 to V6.
        int l = 0;
        // The guard only checks that there is room at the start of a group. It stops after 16
        // groups even if payload bytes remain.
        for (i = 0; i + 3 < mEffectiveData.length && l < mGuideDataLength; ) {
            //判断每一个请求数组
            //m,m+1分别代表第一第二个字节，校验控制标志
            byte m = mEffectiveData[i];
            // Each channel owns one bit, at the same position in both m and m1. A clear bit in m
            // means a full 3-byte value. A set bit in m with a clear bit in m1 means a signed
            // 1-byte delta. Set bits in both mean a signed 2-byte delta. For example, m = 0x00
            // makes a 26-byte group (2 + 8 × 3), m = 0xFF with m1 = 0x00 makes 10 bytes, and both
            // 0xFF make 18 bytes.
            byte m1 = mEffectiveData[i + 1];
            // Lead one is bit 0x80. Its field starts at i + 2, just past the two control bytes.
            // Any delta form adds to the previous sample, so the first group must carry full
            // values, or l - 1 would be -1.
            boolean getOneGuideControlStatus = getOneGuideControlStatus(m);
            if (getOneGuideControlStatus) {//导联一完整值，三个字节
                /**
                 * 第一个字节，第二个字节，第三个字节，第四个字节，第五个字节也就是 i i+1 i+2 i+3 i+4
                 * 控制字的前两位，再加三个字节的数据，也就是i+2  i+3  i+4
                 * */
                byte bt = (byte) (mEffectiveData[i + 2] & 0x80);
                // Full values are 24-bit big-endian two's complement. When the top bit of the
                // first byte is clear, the value is used as read.
                if (getUnsignedByte(bt) == 0) {
                    mOneGuideDataSet[l] = getUnsignedByte(mEffectiveData[i + 4])
                            + (getUnsignedByte(mEffectiveData[i + 3]) << 8) + (getUnsignedByte(mEffectiveData[i + 2]) << 16);

                } else {//为负数
                    // Subtracting 0x1000000 sign-extends the value. For example, bytes 80 00 01
                    // give 0x800001 - 0x1000000 = -8388607.
                    mOneGuideDataSet[l] = getUnsignedByte(mEffectiveData[i + 4])
                            + (getUnsignedByte(mEffectiveData[i + 3]) << 8) + (getUnsignedByte(mEffectiveData[i + 2]) << 16) - 0xFFFFFF - 1;
                }
                // Together with the shared increment below, this advances 5 bytes: 2 control bytes
                // plus 3 data bytes.
                i = i + 4;
            } else {
                byte oneControl = (byte) (mEffectiveData[i + 2] & 0x80);
                // The 2-byte delta is big-endian two's complement. For example, FF FE gives 0xFFFE
                // - 0x10000 = -2, which is added to the previous sample.
                if (!getOneGuideControlStatus(m1)) {//导联一差值，两个字节
                    if (getUnsignedByte(oneControl) == 0) {
                        mOneGuideDataSet[l] = mOneGuideDataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 3]) + (getUnsignedByte(mEffectiveData[i + 2]) << 8);
                    } else {//负数
                        mOneGuideDataSet[l] = mOneGuideDataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 3])
                                + (getUnsignedByte(mEffectiveData[i + 2]) << 8) - 0xFFFF - 1;
                    }
                    // Advances 4 bytes in total: 2 control bytes plus 2 delta bytes.
                    i = i + 3;
                } else {//导联一差值，一个字节

                    // The payload byte is added as a signed Java byte, so 0xFE adds -2. Advances 3
                    // bytes in total.
                    mOneGuideDataSet[l] = mOneGuideDataSet[l - 1] + mEffectiveData[i + 2];
                    i = i + 2;
                }
            }
            // After this increment, i points to lead two's field. Every later channel starts at i
            // with no control bytes of its own.
            i = i + 1;

            //导联二数据获取，
            boolean getTwoGuideControlStatus = getTwoGuideControlStatus(m);

            // Lead two uses bit 0x40 of m and m1. Each channel from here on advances 3 bytes for a
            // full value, 1 byte for a 1-byte delta, and 2 bytes for a 2-byte delta, counting the
            // trailing increment.
            if (getTwoGuideControlStatus) {//获取导联二数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mTwoGuideDataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mTwoGuideDataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                // A clear bit in m1 selects the 1-byte signed delta. The only advance is the
                // shared increment after the branch.
                if (getTwoGuideControlStatus(m1)) {//获取导联二数据，一个字节差值
                    mTwoGuideDataSet[l] = mTwoGuideDataSet[l - 1] + mEffectiveData[i];
                } else {

                    // Both bits are set, so a 2-byte big-endian delta follows. It is sign-extended
                    // the same way as for lead one.
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mTwoGuideDataSet[l] = mTwoGuideDataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mTwoGuideDataSet[l] = mTwoGuideDataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            // i now points to V1's field.
            i = i + 1;

            // V1 is bit 0x20. It uses the same three encodings and the same advance as lead two.
            boolean getV1ControlStatus = getV1ControlStatus(m);
            if (getV1ControlStatus) {//获取V1数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mV1DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mV1DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                if (getV1ControlStatus(m1)) {//获取V1数据，一个字节差值
                    mV1DataSet[l] = mV1DataSet[l - 1] + mEffectiveData[i];
                } else {
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mV1DataSet[l] = mV1DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mV1DataSet[l] = mV1DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            i = i + 1;

            // V2 is bit 0x10 and is decoded the same way as lead two.
            boolean getV2ControlStatus = getV2ControlStatus(m);
            if (getV2ControlStatus) {//获取V2数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mV2DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mV2DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                if (getV2ControlStatus(m1)) {//获取V2数据，一个字节差值
                    mV2DataSet[l] = mV2DataSet[l - 1] + mEffectiveData[i];
                } else {
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mV2DataSet[l] = mV2DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mV2DataSet[l] = mV2DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            i = i + 1;


            // V3 is bit 0x08 and is decoded the same way as lead two.
            boolean getV3ControlStatus = getV3ControlStatus(m);
            if (getV3ControlStatus) {//获取V3数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mV3DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mV3DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                if (getV3ControlStatus(m1)) {//获取V3数据，一个字节差值
                    mV3DataSet[l] = mV3DataSet[l - 1] + mEffectiveData[i];
                } else {
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mV3DataSet[l] = mV3DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mV3DataSet[l] = mV3DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            i = i + 1;


            // V4 is bit 0x04 and is decoded the same way as lead two.
            boolean getV4ControlStatus = getV4ControlStatus(m);
            if (getV4ControlStatus) {//获取V4数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mV4DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mV4DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                if (getV4ControlStatus(m1)) {//获取V4数据，一个字节差值
                    mV4DataSet[l] = mV4DataSet[l - 1] + mEffectiveData[i];
                } else {
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mV4DataSet[l] = mV4DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mV4DataSet[l] = mV4DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            i = i + 1;

            // V5 is bit 0x02 and is decoded the same way as lead two.
            boolean getV5ControlStatus = getV5ControlStatus(m);
            if (getV5ControlStatus) {//获取V5数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mV5DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mV5DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                if (getV5ControlStatus(m1)) {//获取V5数据，一个字节差值
                    mV5DataSet[l] = mV5DataSet[l - 1] + mEffectiveData[i];
                } else {
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mV5DataSet[l] = mV5DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mV5DataSet[l] = mV5DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            i = i + 1;


            // V6 is bit 0x01 and is the last field of the group. The increment after it leaves i
            // at the next group's control byte m.
            boolean getV6ControlStatus = getV6ControlStatus(m);
            if (getV6ControlStatus) {//获取V6数据，完整值
                byte bt = (byte) (mEffectiveData[i] & 0x80);
                if (getUnsignedByte(bt) == 0) {
                    mV6DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16);
                } else {
                    mV6DataSet[l] = getUnsignedByte(mEffectiveData[i + 2])
                            + (getUnsignedByte(mEffectiveData[i + 1]) << 8) + (getUnsignedByte(mEffectiveData[i]) << 16) - 0xFFFFFF - 1;
                }
                i = i + 2;
            } else {
                if (getV6ControlStatus(m1)) {//获取V6数据，一个字节差值
                    mV6DataSet[l] = mV6DataSet[l - 1] + mEffectiveData[i];
                } else {
                    byte twoGuideContrllStatus = (byte) (mEffectiveData[i] & 0x80);
                    if (getUnsignedByte(twoGuideContrllStatus) == 0) {
                        mV6DataSet[l] = mV6DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1]) + (getUnsignedByte(mEffectiveData[i]) << 8);
                    } else {
                        mV6DataSet[l] = mV6DataSet[l - 1] + getUnsignedByte(mEffectiveData[i + 1])
                                + (getUnsignedByte(mEffectiveData[i]) << 8) - 0xFFFF - 1;
                    }
                    i = i + 1;
                }

            }
            i = i + 1;
            // The sample index moves forward only after all eight channels of this group are
            // written, so the eight arrays stay aligned.
            l++;
        }
        // Logs how many groups were decoded, which is at most mGuideDataLength.
        LogUtils.e("i--->" + l);
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns null, not an empty string, for a null or empty array.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Each byte is written as index, colon, two lowercase hex digits and a semicolon. For
            // example, {0x0A, 0xFF} gives "0:0a;1:ff;".
            stringBuilder.append(i + ":");
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + ";");
        }
        return stringBuilder.toString();
    }

    /**
     * 通过二维数组获取数据
     */
    private short[][] getFormOfShortResult(int[][] dataTwoDimenArray) {
        //将数组值转换为短整型
        int row = LEADCOUNT;
        // The row count comes from LEADCOUNT and the column count from the first row, so every
        // input row must be as long as row 0.
        int column = dataTwoDimenArray[0].length;
        short[][] datas = new short[row][column];
        for (int i = 0; i < dataTwoDimenArray.length; i++) {
            for (int j = 0; j < dataTwoDimenArray[0].length; j++) {
                // The cast keeps only the low 16 bits. For example, 70000 becomes 70000 - 65536 =
                // 4464, so decoded values outside -32768..32767 wrap.
                datas[i][j] = (short) dataTwoDimenArray[i][j];
            }
        }
        return datas;
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd trailing character is ignored. For example, "1aF" yields one byte.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Two characters make one byte, high nibble first. For example, "1aFF" gives 1 << 4 |
            // 10 = 0x1A, then 0xFF.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // Lowercasing the char first lets upper-case hex digits map to 10..15 as well.
        byte b = (byte) "0123456789abcdef".indexOf(Character.toLowerCase(c));
        return b;
    }

    public String bytesToHexChar(byte data) {
        StringBuilder stringBuilder = new StringBuilder();
        int v = data & 0xFF;
        String hv = Integer.toHexString(v);
        // Pads to two lowercase hex digits. For example, 0x05 gives "05" and (byte) 0xC3 gives
        // "c3".
        if (hv.length() < 2) {
            stringBuilder.append(0);
        }
        stringBuilder.append(hv);
        return stringBuilder.toString();
    }


    /**
     * 十二导联数据转换字节数组
     */
    public byte[] get12LeadDataByteArray(short[][] data) {
        byte[] dataToSend = null;

        ByteOrder order = ByteOrder.nativeOrder();

        // The row count becomes the per-sample stride, so each column of samples across all rows
        // is stored contiguously.
        short naLead = (short) data.length;

        // The buffer is sized from row 0, so every row must have the same length.
        dataToSend = new byte[2 * naLead * (data[0].length)];

        for (int col = 0; col < naLead; col++)
            for (int xx = 0; xx < data[col].length; xx++) {
                int value = data[col][xx];

                // Each sample index gets a block of 2 × rows bytes, and each row takes 2 bytes
                // inside that block. For example, with 12 rows, sample 1 of row 2 lands at 2·1·12
                // + 4 = 28.
                int index = 2 * xx * naLead + (2 * col);
                short shortValue = (short) value;

                // Little-endian order, with the low byte first. For example, 0x1234 is written as
                // 0x34, 0x12.
                dataToSend[index] = (byte) shortValue;
                dataToSend[index + 1] = (byte) (shortValue >> 8);
            }
        return dataToSend;
    }

    /**
     * 十二导联数据转换字节数组
     */
    public byte[] getEffectiveDataFormOfBytes(short[][] data) {
        byte[] dataToSend = null;

        // The buffer always has LEADCOUNT rows' worth of space. data must therefore have no more
        // than LEADCOUNT rows, and each row must be as long as row 0.
        dataToSend = new byte[LEADCOUNT * data[0].length * 2];

        for (int col = 0; col < data.length; col++)
            for (int xx = 0; xx < data[col].length; xx++) {
                int value = data[col][xx];

                // The layout is interleaved like get12LeadDataByteArray but with a fixed stride of
                // 8 rows. For example, sample 1 of row 2 is at 16 + 4 = 20.
                int index = LEADCOUNT * 2 * xx + (2 * col);
                short shortValue = (short) value;
                // Big-endian order, with the high byte first. For example, 0x1234 is written as
                // 0x12, 0x34, which is the reverse of get12LeadDataByteArray.
                dataToSend[index + 1] = (byte) shortValue;
                dataToSend[index] = (byte) (shortValue >> 8);
            }

        return dataToSend;
    }

    /**
     * 提取数据
     */
    public short[][] get12LeadsDataFromSourceArray(short[][] oriDatas) {
        // Needs at least 8 source rows, because rows 6 to 11 of the result copy source rows 2 to
        // 7. The column count comes from row 0.
        short[][] ret = new short[12][oriDatas[0].length];

        int len = oriDatas[0].length;

        //数据处理
        for (int i = 0; i < 12; i++) {
            //第一、二导联直接取源数组对应导联数据
            if (i == 0 || i == 1) {
                for (int j = 0; j < len; j++)
                    ret[i][j] = oriDatas[i][j];
            }
            //第三导联
            else if (i == 2) {

                for (int j = 0; j < len; j++) {
                    // For example, with row 0 = 100 and row 1 = 60, this row is 60 - 100 = -40.
                    ret[i][j] = (short) (oriDatas[1][j] - oriDatas[0][j]);
                }
            }
            //第四导联
            else if (i == 3) {
                for (int j = 0; j < len; j++) {
                    // With the same inputs, this row is -0.5 × 160 = -80. The cast from float
                    // truncates toward zero, so -1.5 becomes -1.
                    ret[i][j] = (short) (-0.5f * (oriDatas[1][j] + oriDatas[0][j]));
                }
            }
            //第五导联
            else if (i == 4) {
                for (int j = 0; j < len; j++) {
                    // With the same inputs, this row is 100 - 0.5 × 60 = 70.
                    ret[i][j] = (short) (oriDatas[0][j] - 0.5f * (oriDatas[1][j]));
                }
            }
            //第六导联
            else if (i == 5) {
                for (int j = 0; j < len; j++) {
                    // With the same inputs, this row is 60 - 0.5 × 100 = 10.
                    ret[i][j] = (short) (oriDatas[1][j] - 0.5f * (oriDatas[0][j]));
                }
            } else {
                for (int j = 0; j < len; j++) {
                    // Rows 6 to 11 are source rows 2 to 7 shifted by four places. This matches the
                    // V1 to V6 rows that getDataFromPackage produces.
                    ret[i][j] = oriDatas[i - 4][j];
                }
            }
        }
        return ret;
    }

    /**
     * 获取校验位
     *
     * @return mCheckBit
     */
    public byte getCheckBit() {
        return mCheckBit;
    }

    /**
     * 获取八个导联的数据
     */
    public short[][] getDataFromPackage() {
        /**
         * 原数据
         */
        int[][] dataTwoDimenArray = new int[8][mOneGuideDataSet.length];
        // Each row is replaced by the decoded array itself. The rows allocated just above are
        // discarded, and the copy into new storage happens in getFormOfShortResult.
        dataTwoDimenArray[0] = getOneGuideDataSet();
        dataTwoDimenArray[1] = getTwoGuideDataSet();
        dataTwoDimenArray[2] = getV1DataSet();
        dataTwoDimenArray[3] = getV2DataSet();
        dataTwoDimenArray[4] = getV3DataSet();
        dataTwoDimenArray[5] = getV4DataSet();
        dataTwoDimenArray[6] = getV5DataSet();
        dataTwoDimenArray[7] = getV6DataSet();

        // Returns a new 8 × 16 short matrix in the order lead one, lead two, V1 to V6, with values
        // truncated to 16 bits.
        return getFormOfShortResult(dataTwoDimenArray);
    }


    public byte[] getEffectiveData() {
        return mEffectiveData;
    }

    /**
     * 获取数据包序号
     */
    public int getFrameSequence() {
        // Masking gives an unsigned 0..255, so (byte) 0xFF reads as 255, not -1.
        return mFrameSequence & 0XFF;
    }


    public boolean getLAStatus() {
        boolean flag = false;
        // In the first lead-off byte, the bits from high to low are RA, LA, RL, LL, V1, V2, V3 and
        // V4. In the second byte, bit 0x80 is V6 and bit 0x40 is V5. Every status getter returns
        // true when its bit is clear.
        byte bt = (byte) (mLeadFall_1 & 0x40);//LA的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }

    public boolean getLLStatus() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x10);//LL的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }

        return flag;
    }

    /**
     * 获取各导联脱落状态，1表示脱落
     */
    public int[][] getLeadStatus() {
        // Row 0 holds RA, LA, RL, LL and V1 to V4, where 1 means the bit is set. Row 1 holds V5
        // and V6 in its first two slots and leaves the other six at 0. For example, a first
        // lead-off byte of 0x41 gives row 0 = [0,1,0,0,0,0,0,1].
        int[][] datass = new int[2][LEADCOUNT];

        datass[0][0] = getRAStatus() == true ? 0 : 1;
        datass[0][1] = getLAStatus() == true ? 0 : 1;
        datass[0][2] = getRLStatus() == true ? 0 : 1;
        datass[0][3] = getLLStatus() == true ? 0 : 1;
        datass[0][4] = getV1Status() == true ? 0 : 1;
        datass[0][5] = getV2Status() == true ? 0 : 1;
        datass[0][6] = getV3Status() == true ? 0 : 1;
        datass[0][7] = getV4Status() == true ? 0 : 1;
        datass[1][0] = getV5Status() == true ? 0 : 1;
        datass[1][1] = getV6Status() == true ? 0 : 1;
        return datass;
    }

    /**
     * Returns true when bit 0x80 is clear. Applied to m, true selects the full 3-byte value for
     * lead one. Applied to m1 after m's bit is set, true selects the 1-byte delta.
     */
    public boolean getOneGuideControlStatus(byte calibrationByte) {
        boolean flag = false;
        byte temp = (byte) (calibrationByte & 0x80);
        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    /**
     * 获取第一路心电数据结果
     */
    public int[] getOneGuideDataSet() {
        return mOneGuideDataSet;
    }

    /**
     * 获取功耗
     *
     * @return mPower
     */
    public byte getPower() {
        return mPower;
    }

    public boolean getRAStatus() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x80);//RA的状态,值为0时，表示导联接触良好
        int tempByteToInt = getUnsignedByte(bt);
        if (tempByteToInt == 0) {
            flag = true;
        }

        return flag;
    }

    public boolean getRLStatus() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x20);//RL的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }


    /**
     * 获取字节形式的结果数据
     */
    public byte[] getResultDataFormOfByte() {
        return resultDataFormOfByte;
    }

    public String getString(int[] x) {
        StringBuilder xBuf = new StringBuilder();

        for (int i = 0; i < x.length; i++) {
            // Each value is followed by a comma, including the last one. For example, {1,2,3}
            // gives "1,2,3,".
            xBuf.append(x[i] + ",");
        }
        return xBuf.toString();
    }

    /**
     * 获取整个数据包
     *
     * @return return mTotalData
     */
    public byte[] getTotalData() {
        return mTotalData;
    }

    public boolean getTwoGuideControlStatus(byte controlByte) {
        boolean flag = false;

        // Bit 0x40 belongs to lead two, following the same clear-means-true rule as lead one.
        byte temp = (byte) (controlByte & 0x40);
        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getTwoGuideDataSet() {
        return mTwoGuideDataSet;
    }


    public boolean getV1ControlStatus(byte controlByte) {
        boolean flag = false;
        // Bit 0x20 belongs to V1. The remaining channels take 0x10, 0x08, 0x04, 0x02 and 0x01 in
        // order.
        byte temp = (byte) (controlByte & 0x20);
        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getV1DataSet() {
        return mV1DataSet;
    }

    public boolean getV1Status() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x08);//V1的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }


    public boolean getV2ControlStatus(byte controlByte) {
        boolean flag = false;
        byte temp = (byte) (controlByte & 0x10);// 0x10 -- 0001 0000

        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getV2DataSet() {
        return mV2DataSet;
    }

    public boolean getV2Status() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x04);//V2的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }


    public boolean getV3ControlStatus(byte controlByte) {
        boolean flag = false;

        byte temp = (byte) (controlByte & 0x08);// 0x08 -- 0000 1000

        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getV3DataSet() {
        return mV3DataSet;
    }

    public boolean getV3Status() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x02);//V3的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }


    public boolean getV4ControlStatus(byte controlByte) {
        boolean flag = false;
        byte temp = (byte) (controlByte & 0x04);
        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getV4DataSet() {
        return mV4DataSet;
    }

    public boolean getV4Status() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_1 & 0x01);//V4的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }


    public boolean getV5ControlStatus(byte controlByte) {
        boolean flag = false;
        byte temp = (byte) (controlByte & 0x02);
        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getV5DataSet() {
        return mV5DataSet;
    }

    public boolean getV5Status() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_2 & 0x40);//V5的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }


    public boolean getV6ControlStatus(byte controlByte) {
        boolean flag = false;
        byte temp = (byte) (controlByte & 0x01);
        flag = getUnsignedByte(temp) == 0;
        return flag;
    }

    public int[] getV6DataSet() {
        return mV6DataSet;
    }

    public boolean getV6Status() {
        boolean flag = false;
        byte bt = (byte) (mLeadFall_2 & 0x80);//V6的状态,值为0时，表示导联接触良好
        if (getUnsignedByte(bt) == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取零的数目
     */
    public int getZeroCount(short[][] data) {
        int count = 0;
        // Counts every zero entry across all rows, which may have different lengths.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                if (data[i][j] == 0)
                    count++;
            }
        }
        return count;
    }

    /**
     * 将一维数组转换为二维数组 短整型数组
     */
    public short[][] transformOneDimenArrayToTwoDimensArray(short[] arry) {

        // The input is interleaved 8 values per sample, so element j·8 + i goes to row i, column
        // j. Any final elements beyond a multiple of 8 are dropped. For example, with 20 input
        // elements the result has 2 columns and the last 4 elements are ignored.
        short[][] resultArry = new short[8][arry.length / 8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < arry.length / 8; j++) {
                resultArry[i][j] = arry[j * 8 + i];
            }
        }
        return resultArry;
    }


    //two dimens transform to one
    public short[] transformTwoDimensArrayToOneDimenArray(short[][] twoDimen) {

        // This reverses the interleaving, so element [i][j] goes to index i + j·rows. All rows
        // must be as long as row 0.
        short[] resultArry = new short[twoDimen.length * twoDimen[0].length];
        for (int i = 0; i < twoDimen.length; i++) {
            for (int j = 0; j < twoDimen[i].length; j++) {
                resultArry[i + j * twoDimen.length] = twoDimen[i][j];
            }
        }

        return resultArry;
    }

    /**
     * 要注意字节的最高位的问题，按无符号值返回。
     */
    public int getUnsignedByte(byte data) {
        // Widens without sign extension, so (byte) 0x80 returns 128 rather than -128.
        return data & 0xFF;
    }
}
