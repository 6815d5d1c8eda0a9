/*
 * Splits a byte buffer of back-to-back 16-byte frames into eight per-lead short arrays, reading
 * each sample as a big-endian byte pair. The constructor derives the frame count, allocates the
 * arrays and fills them through assignDataSet. After that, getDataFromPackage and the getters hand
 * out those same arrays rather than copies. Static helpers turn hex strings into bytes and move
 * shorts between interleaved and lead-per-row layouts.
 */
package com.symetia.ecg.axd.lib.playback.bean;

/**
 * 有效数据域，总共16byte（8个short）数据，
 * 依次为 leadI\leadII\V1\V2\V3\V4\V5\V6 每个数据占有2byte
 * <p>
 * 高字节在前，低字节在后
 */
public class EffectivePackageData {

    private int LEAD_FALL_COUNT = 8;    //共可分成8落导联
    private int EFFECTIVE_LENGTH;    //有效数据字段数据长度
    /**
     * Bytes per frame are two per lead, so lead n sits at frame offsets 2n and 2n+1.
     */
    private int ADATASIZE = 16;//单个数据域字段数据长度

    private byte[] mEffectiveData;//有效数据域所有数据

    private short[] mOneGuideDataSet;
    private short[] mTwoGuideDataSet;
    private short[] mV1DataSet;
    private short[] mV2DataSet;
    private short[] mV3DataSet;
    private short[] mV4DataSet;
    private short[] mV5DataSet;
    private short[] mV6DataSet;

    /**
     * 由有效数据域的byte数据构造
     * @param mByte 有效数据域所有数据
     */
    public EffectivePackageData(byte[] mByte) {

        mEffectiveData = mByte;

        // Only whole frames count: 40 bytes give 2 frames, and the last 8 bytes are never read.
        EFFECTIVE_LENGTH = mEffectiveData.length / ADATASIZE;

        mOneGuideDataSet = new short[EFFECTIVE_LENGTH];
        mTwoGuideDataSet = new short[EFFECTIVE_LENGTH];
        mV1DataSet = new short[EFFECTIVE_LENGTH];
        mV2DataSet = new short[EFFECTIVE_LENGTH];
        mV3DataSet = new short[EFFECTIVE_LENGTH];
        mV4DataSet = new short[EFFECTIVE_LENGTH];
        mV5DataSet = new short[EFFECTIVE_LENGTH];
        mV6DataSet = new short[EFFECTIVE_LENGTH];

        assignDataSet();
    }

    private void assignDataSet() {
        // Frame i starts at byte i*16. The high byte is shifted left 8 and ORed with the low byte
        // masked by 0xff; without the mask a negative low byte would sign-extend and set every
        // high bit. Bytes 0x01, 0xF4 give 500, and bytes 0xFF, 0x00 give -256.
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {

            //相邻的byte作为一个short
            mOneGuideDataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 1]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mTwoGuideDataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 2]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 3]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV1DataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 4]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 5]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV2DataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 6]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 7]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV3DataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 8]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 9]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV4DataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 10]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 11]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV5DataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 12]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 13]));
        }
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV6DataSet[i] = (short) (((short) ((0xff & mEffectiveData[i * ADATASIZE + 14]) << 8)) | (0xff & mEffectiveData[i * ADATASIZE + 15]));

            if (mV6DataSet[i] == 0 || mV6DataSet[i] == -256) {
                String sMsg = "--------------------v6:" + i + "," + mV6DataSet[i] + "low byte:" +
                        mEffectiveData[i * ADATASIZE + 15] + ", high byte:" + mEffectiveData[i * ADATASIZE + 14]
                        + "index high:" + (i * ADATASIZE + 14);
            }
        }
    }

    /**
     * 将十六进制的字符转换成字节码
     * @param str 16进制字符串
     */
    public static byte[] hexStringToByte(String str) {
        int len = (str.length() / 2);
        byte[] result = new byte[len];
        char[] chars = str.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Each character pair gives a high then a low nibble, so "1f" becomes 1<<4 | 15 = 31.
            // An odd trailing character is dropped by the halved length.
            result[i] = (byte) (toByte(chars[pos]) << 4 | toByte(chars[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        // A digit's value is its position in the lookup string, which holds lowercase hex digits
        // only.
        byte b = (byte) "0123456789abcdef".indexOf(c);
        return b;
    }


    public static short[][] transformOneDimenArrayToTwoDimensArray(short[] originData) {
        // Lead i's sample j is read from index j*8+i. For 16 shorts each row gets 2 samples, and
        // row 3's second sample comes from index 11. Values past a multiple of 8 are not copied.
        int eachDataSetLength = originData.length / 8;
        short[][] doubleDimenData = new short[8][eachDataSetLength];

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < originData.length / 8; j++)
                doubleDimenData[i][j] = originData[j * 8 + i];
        }

        return doubleDimenData;
    }

    /**
     * Reverses the split above for any row count: row i's sample j lands at j*lineCount+i. The
     * output length comes from the first row, so rows are expected to share its length.
     */
    public static short[] transformTwoDimensArrayToOneDimenArray(short[][] originData) {
        int lineCount = originData.length;
        int lineLength = originData[0].length;

        short[] oneDimenDataSet = new short[lineCount * lineLength];

        for (int i = 0; i < lineCount; i++) {
            for (int j = 0; j < originData[i].length; j++) {
                oneDimenDataSet[j * lineCount + i] = originData[i][j];
            }
        }

        return oneDimenDataSet;
    }

    /**
     * The rows are the very arrays this object holds, in the field order mOneGuideDataSet,
     * mTwoGuideDataSet, then mV1DataSet to mV6DataSet. Writing into a returned row therefore
     * changes what the getters return.
     */
    public short[][] getDataFromPackage() {

        short[][] mShortDataSet = new short[LEAD_FALL_COUNT][getOneGuideDataSet().length];

        mShortDataSet[0] = getOneGuideDataSet();
        mShortDataSet[1] = getTwoGuideDataSet();
        mShortDataSet[2] = getV1DataSet();
        mShortDataSet[3] = getV2DataSet();
        mShortDataSet[4] = getV3DataSet();
        mShortDataSet[5] = getV4DataSet();
        mShortDataSet[6] = getV5DataSet();
        mShortDataSet[7] = getV6DataSet();

        return mShortDataSet;
    }

    /**
     * Packs row i, sample j as big-endian bytes at j*16+i*2, mirroring assignDataSet's layout, so
     * a sample of 500 becomes 0x01, 0xF4. The buffer is fixed at ADATASIZE*8 = 128 bytes, which is
     * room for eight frames.
     */
    public byte[] getEffectiveDataFormOfBytes(short[][] mShortData) {
        byte[] mBytes = new byte[ADATASIZE * 8];
        for (int i = 0; i < mShortData.length; i++) {
            for (int j = 0; j < mShortData[i].length; j++) {
                short currentSample = mShortData[i][j];
                mBytes[j * 16 + i * 2] = (byte) (currentSample >> 8);
                mBytes[j * 16 + i * 2 + 1] = (byte) currentSample;
            }
        }
        return mBytes;
    }

    public short[] getOneGuideDataSet() {
        return mOneGuideDataSet;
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

    /**
     * 将byte按无符号数读取
     */
    public int getUnsignedByte(byte data) {
        // Masking with 0xff reads the byte as 0 to 255, so a byte of -12 gives 244.
        return data & 0x0ff;
    }
}
