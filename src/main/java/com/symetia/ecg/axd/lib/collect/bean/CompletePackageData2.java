/*
 * Parses one fixed-layout packet of eight-channel ECG samples in the constructor and keeps the
 * decoded values for the getters. The constructor slices the header bytes, a 258-byte effective
 * block, the lead-off mask, power, check and tail bytes out of the raw array. assignDataSet then
 * fills one 16-sample int array per lead, skipping leads whose mask bit is set. getDataFromPackage
 * gathers those arrays into an 8×16 short matrix, which the other helpers can interleave into
 * bytes, split, flatten or expand to 12 rows. The hex and string helpers format or parse bytes and
 * do not touch the packet state.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import java.lang.reflect.Array;

/**
 * 8导联心电数据整包解析：帧序号、有效数据、导联脱落、电量、校验位与帧尾。
 */
public class CompletePackageData2 extends BaseCompletePackageData {
  private String Tag= "CompletePackageData";

  /**
   * Fixes the row count of every 8-lead matrix built here; getEffectiveDataFormOfBytes still
   * indexes with a literal 8, so the two must agree.
   */
  private  int LEADCOUNT = 8; //8导联
  private int[] mOneGuideDataSet1 = new int[1];
  private byte[] resultDataFormOfByte;
  private  byte[] mTotalData;             //整包数据
  private  byte mFrameSequence;         //帧序号
  /**
   * Each sample group spans 16 bytes (8 leads × 2 bytes), so the sample area is 16 × 16 = 256
   * bytes.
   */
  private  int mGuideDataLength;          //导联数据长度
  private  byte mInstructionCheckResult; //指令校验结果
  /**
   * Holds 258 bytes copied from data[6..263]; its last two bytes are the same bytes later read as
   * the lead-off mask and the power.
   */
  private byte[] mEffectiveData; //有效数据
  private byte mLeadFall ;               //导联脱落
  private byte mPower;             //电源电量
  private byte mCheckBit;         //校验位
  private byte mFrameTail ;             //帧尾

  //8个导联电压映射在十进制数表
  private int[] mOneGuideDataSet;
  private int[] mTwoGuideDataSet;
  private int[] mV1DataSet;
  private int[] mV2DataSet;
  private int[] mV3DataSet;
  private int[] mV4DataSet;
  private int[] mV5DataSet;
  private int[] mV6DataSet;

  /**
   * data must hold at least 266 bytes, since the last read is the frame tail at index 265; a
   * shorter array throws ArrayIndexOutOfBoundsException. The array is kept by reference, not
   * copied.
   */
  public CompletePackageData2(byte[] data) {
    mTotalData = data; //此包的整包收据
    mFrameSequence = data[2];
    // The sample count is fixed rather than read from the packet, so every offset below assumes 16
    // samples per lead.
    mGuideDataLength = 16;
    mInstructionCheckResult = data[5];
    mEffectiveData = new byte[mGuideDataLength * 16 + 2];
    System.arraycopy(data,6,mEffectiveData,0,mEffectiveData.length);

    // With 256 sample bytes, the lead-off mask lands at index 262, power at 263, check bit at 264
    // and frame tail at 265.
    mLeadFall = mTotalData[5 + mGuideDataLength * 16 + 1];
    mPower = mTotalData[5 + mGuideDataLength * 16 + 2];
    mCheckBit = mTotalData[5 + mGuideDataLength * 16 + 2 + 1];
    mFrameTail = mTotalData[5 + mGuideDataLength * 16 + 2 + 1 + 1];

    // These are fresh zero-filled arrays. A lead whose mask bit marks it detached is never
    // written, so its 16 samples stay 0.
    mOneGuideDataSet = new int[mGuideDataLength];
    mTwoGuideDataSet = new int[mGuideDataLength];
    mV1DataSet  = new int[mGuideDataLength];
    mV2DataSet  = new int[mGuideDataLength];
    mV3DataSet  = new int[mGuideDataLength];
    mV4DataSet  = new int[mGuideDataLength];
    mV5DataSet  = new int[mGuideDataLength];
    mV6DataSet  = new int[mGuideDataLength];

    // Must run after mLeadFall and mEffectiveData are set, because the status getters and the
    // decoding loops read them.
    assignDataSet();

  }

    /*
    * 每个采样点占2字节（12位有符号数）：高字节低4位与低字节拼接，
    * 高字节第4位（0x08）为符号位，为1时高位补1得到负数。
    * 仅解析未脱落的导联。
    */
  private void assignDataSet() {
    // Sample i of lead k sits at mEffectiveData[i*16 + 2k] (high byte) and [i*16 + 2k + 1] (low
    // byte). The eight blocks below differ only in k = 0..7 and the mask bit they test. Positive
    // example: high 0x07, low 0xFF gives (0x7 << 8) + 255 = 2047.
    if (getOneGuideStatus()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16] & 0x08)) == 0) {         //符号位，0为正数
          mOneGuideDataSet[i] = ((mEffectiveData[i * 16] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 1]);
        } else {
          // Negative example: high 0x08, low 0x00 gives (0xF8 << 8) + 0 = 0xF800, which casts to
          // short -2048. High 0x0F, low 0xFF gives 0xFFFF = -1. Decoded values therefore range
          // from -2048 to 2047.
          mOneGuideDataSet[i] = (short)(((mEffectiveData[i * 16] | 0xf0) << 8) + (mEffectiveData[i * 16 + 1] & 0xff));
        }
      }
    }
    if (getTwoGuideStatus()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 2] & 0x08)) == 0) {
          mTwoGuideDataSet[i] = ((mEffectiveData[i * 16 + 2] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 2 + 1]);
        } else {
          mTwoGuideDataSet[i] = (short)(((mEffectiveData[i * 16 + 2] | 0xf0) << 8) + (mEffectiveData[i * 16 + 2 + 1] & 0xff));
        }
      }
    }
    if (getV1Status()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 4] & 0x08)) == 0) {
          mV1DataSet[i] = ((mEffectiveData[i * 16 + 4] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 4 + 1]);
        } else {
          mV1DataSet[i] = (short)(((mEffectiveData[i * 16 + 4] | 0xf0) << 8) + (mEffectiveData[i * 16 + 4 + 1] & 0xff));
        }
      }
    }
    if (getV2Status()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 6] & 0x08)) == 0) {
          mV2DataSet[i] = ((mEffectiveData[i * 16 + 6] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 6 + 1]);
        } else {
          mV2DataSet[i] = (short)(((mEffectiveData[i * 16 + 6] | 0xf0) << 8) + (mEffectiveData[i * 16 + 6 + 1] & 0xff));
        }
      }
    }

    if (getV3Status()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 8] & 0x08)) == 0) {
          mV3DataSet[i] = ((mEffectiveData[i * 16 + 8] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 8 + 1]);
        } else {
          mV3DataSet[i] = (short)(((mEffectiveData[i * 16 + 8] | 0xf0) << 8) + (mEffectiveData[i * 16 + 8 + 1] & 0xff));
        }
      }
    }
    if (getV4Status()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 10] & 0x08)) == 0) {
          mV4DataSet[i] = ((mEffectiveData[i * 16 + 10] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 10 + 1]);
        } else {
          mV4DataSet[i] = (short)(((mEffectiveData[i * 16 + 10] | 0xf0) << 8) + (mEffectiveData[i * 16 + 10 + 1] & 0xff));
        }
      }
    }
    if (getV5Status()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 12] & 0x08)) == 0) {
          mV5DataSet[i] = ((mEffectiveData[i * 16 + 12] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 12 + 1]);
        } else {
          mV5DataSet[i] = (short)(((mEffectiveData[i * 16 + 12] | 0xf0) << 8) + (mEffectiveData[i * 16 + 12 + 1] & 0xff));
        }
      }
    }
    if (getV6Status()) {
      for (int i = 0; i < mGuideDataLength; i++) {
        if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 14] & 0x08)) == 0) {

          mV6DataSet[i] = ((mEffectiveData[i * 16 + 14] & 0x0F) << 8) + getUnsignedByte(mEffectiveData[i * 16 + 14 + 1]);
        } else {
          mV6DataSet[i] = (short)(((mEffectiveData[i * 16 + 14] | 0xf0) << 8) + (mEffectiveData[i * 16 + 14 + 1] & 0xff));
        }
      }
    }
  }

  /**
   * Returns null for a null or empty array. Otherwise each byte becomes its index, a colon, two
   * lowercase hex digits and a semicolon, e.g. {0x0A, (byte) 0xFF} gives "0:0a;1:ff;".
   */
  public static String bytesToHexString(byte[] src) {
    StringBuilder stringBuilder = new StringBuilder();
    if (src == null || src.length <= 0) {
      return null;
    }
    String hv;
    for (int i = 0; i < src.length; i++) {
      // 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为字符串
      hv = Integer.toHexString(src[i] & 0xFF);
      stringBuilder.append(i + ":");
      // Integer.toHexString drops leading zeros, so values below 0x10 get a '0' prefix to keep two
      // digits.
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv + ";");
    }
    return stringBuilder.toString();
  }

  /**
   * Casts each int to short into a LEADCOUNT-row matrix sized by row 0. Values from assignDataSet
   * lie in -2048..2047, so the cast keeps them unchanged. The input needs at most LEADCOUNT rows,
   * each at least as long as row 0.
   */
  private short[][] getFormOfShortResult(int[][] data) {
    short[][] resultFormOfShort = new short[LEADCOUNT][data[0].length];
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[0].length; j++) {
        resultFormOfShort[i][j] = (short) data[i][j];
      }
    }

    return resultFormOfShort;
  }


  /**
   * Convert hex string to byte[]
   *
   * @param hexString the hex string
   * @return byte[]
   */
  public static byte[] hexStringToByte(String hexString) {
    // Reads two characters per byte, high nibble first, so "0aff" yields {0x0A, (byte) 0xFF}; an
    // odd final character is ignored. Digits must be lowercase because toByte searches only
    // lowercase letters.
    int len = hexString.length() / 2;
    byte[] result = new byte[len];
    char[] achar = hexString.toCharArray();
    for (int i = 0; i < len; i++) {
      int pos = i * 2;
      result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
    }
    return result;
  }

  /**
   * Convert char to byte
   *
   * @param c char
   * @return byte
   */
  private static byte toByte(char c) {
    // indexOf returns 0..15 for a lowercase hex digit and -1 for any other character.
    byte b = (byte) "0123456789abcdef".indexOf(c);
    return b;
  }

  /**
   * Formats one byte as exactly two lowercase hex digits, e.g. 0x05 gives "05" and (byte) 0xC8
   * gives "c8".
   */
  public String bytesToHexChar(byte src) {
    StringBuilder stringBuilder = new StringBuilder();
    // 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为字符串
    String hv = Integer.toHexString(src & 0xFF);
    if (hv.length() < 2) {
      stringBuilder.append(0);
    }
    stringBuilder.append(hv);
    return stringBuilder.toString();
  }

  // 从short[][]二维数据转换成的高低位交错合并的byte[]数组
  public byte[] get12LeadDataByteArray(short[][] lead12) {

    //将short转换为2个byte传输
    int countPerByte = 2;

    // The output interleaves by sample: for sample j, all rows follow each other at two bytes
    // each, low byte first. With 12 rows, sample 1 of row 3 goes to 1*12*2 + 3*2 = 30 (low) and 31
    // (high). All rows are assumed to be as long as row 0.
    short dataRow = (short) lead12.length;
    int len = lead12.length * lead12[0].length * 2;
    byte[] dataByteArray = new byte[len];

    for (int i = 0; i < lead12.length; i++) {
      for (int j = 0; j < lead12[i].length; j++) {
        short data = lead12[i][j];
        //低字节在前，高字节在后
        dataByteArray[j * dataRow * countPerByte + i * 2] = (byte) (data & 0xFF);//数据的低8位
        dataByteArray[j * dataRow * countPerByte + i * 2 + 1] = (byte) ((data >> 8) & 0xFF);//数据的高8位
      }
    }
    return dataByteArray;
  }


  //从二维的short型数据，转化为12导联波形数据
  public short[][] get12LeadsDataFromSourceArray(short[][] source) {
    // Expects at least 8 source rows of equal length, in the order built by getDataFromPackage.
    // Rows 0 and 1 are copied, rows 2–5 are derived from them, and rows 6–11 copy source rows 2–7.
    short[][] lead12Array = new short[12][source[0].length]; //8导联转12导联数
    int leadLength = source[0].length;

    for (int i = 0; i < 12; i++) {
      if (i == 0 || i == 1) {
        for (int j = 0; j < leadLength; j++) {
          lead12Array[i][j] = source[i][j];
        }
        continue;
      } else if (i == 2) {
        for (int j = 0; j < leadLength; j++) {
          lead12Array[i][j] = (short) (source[1][j] - source[0][j]); //二 - 一
        }
      } else if (i == 3) {
        for (int j = 0; j < leadLength; j++) {
          // Multiplying by 0.5 makes the expression a double, and the short cast truncates toward
          // zero. With source[0]=100 and source[1]=30: row 2 = -70, row 3 = -65, row 4 = 85, row 5
          // = -20. With 1 and 2, row 3 = -1.5, which becomes -1.
          lead12Array[i][j] = (short) (-0.5 * (source[1][j] + source[0][j]));
        }
      } else if (i == 4) {
        for (int j = 0; j < leadLength; j++) {
          lead12Array[i][j] = (short) (source[0][j] - 0.5 * source[1][j]);
        }
      } else if (i == 5) {
        for (int j = 0; j < leadLength; j++) {
          lead12Array[i][j] = (short) (source[1][j] - 0.5 * source[0][j]);
        }
      } else {
        for (int j = 0; j < leadLength; j++) {
          // For i = 6..11, i - 4 selects source rows 2..7.
          lead12Array[i][j] = source[i - 4][j];
        }
      }
    }
    return lead12Array;
  }

  //获取数据包里的数据内容
  public short[][] getDataFromPackage() {
    // Rows are filled in mask-bit order (bit 0 first), so row k matches getLeadStatus()[k].
    // getFormOfShortResult copies the field arrays into new short arrays, so the returned matrix
    // shares no storage with this packet.
    int length = getOneGuideDataSet().length;
    int[][] tempData = new int[LEADCOUNT][length];
    tempData[0] = getOneGuideDataSet();
    tempData[1] = getTwoGuideDataSet();
    tempData[2] = getV1DataSet();
    tempData[3] = getV2DataSet();
    tempData[4] = getV3DataSet();
    tempData[5] = getV4DataSet();
    tempData[6] = getV5DataSet();
    tempData[7] = getV6DataSet();
    return getFormOfShortResult(tempData);
  }

  public  byte[]  getEffectiveData() {
    return mEffectiveData;
  }

  //从二维 --> 一维
  public byte[] getEffectiveDataFormOfBytes(short[][] data) {
    // Interleaves by sample in the same 16-byte groups as the packet's effective block: sample j
    // of row i goes to j*16 + i*2, high byte first. For example, value -2 in row 1, sample 0
    // becomes byte 2 = 0xFF and byte 3 = 0xFE. The input must have at most 8 rows.
    byte[] result = new byte[data[0].length * LEADCOUNT * 2];
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[i].length; j++) {
        int cache = data[i][j];
        result[j * 8 * 2 + i * 2 + 1] = (byte) cache;
        result[j * 8 * 2 + i * 2] = (byte) (cache >> 8);
      }
    }
    return result;
  }

  public byte[] getResultDataFormOfByte() {
    return resultDataFormOfByte;
  }

  public byte getCheckBit() {
    return mCheckBit;
  }

  /**
   * Widened to 0..255 so sequence numbers above 127 do not come back negative.
   */
  public int getFrameSequence() {
    return getUnsignedByte(mFrameSequence);
  }

  /**
   * Entry k is 1 when bit k of the lead-off mask is set and 0 otherwise; e.g. mask 0x05 gives
   * {1,0,1,0,0,0,0,0}.
   */
  public int[] getLeadStatus() {
    int[] leadStatus = new int[LEADCOUNT];
    leadStatus[0] = !getOneGuideStatus() ? 1 : 0;
    leadStatus[1] = !getTwoGuideStatus() ? 1 : 0;
    leadStatus[2] = !getV1Status() ? 1 : 0;
    leadStatus[3] = !getV2Status() ? 1 : 0;
    leadStatus[4] = !getV3Status() ? 1 : 0;
    leadStatus[5] = !getV4Status() ? 1 : 0;
    leadStatus[6] = !getV5Status() ? 1 : 0;
    leadStatus[7] = !getV6Status() ? 1 : 0;
    return leadStatus;
  }

  public int[] getOneGuideDataSet() {
    return mOneGuideDataSet;
  }

  public boolean getOneGuideStatus() {
    // mLeadFall的二进制中存放了8个bit，分别存放8个导联的状态
    // 当为1的时候，表示导联脱落；当为0的时候，表示导联正常
    return getUnsignedByte((byte) (mLeadFall & 0x01)) == 0;
  }

  public byte getPower() {
    return mPower;
  }

  /**
   * Appends every value followed by a comma, so {1,-2} gives "1,-2," and an empty array gives an
   * empty string.
   */
  public String getString(int[] result) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < result.length; i++) {
      sb.append(result[i] + ",");
    }
    return sb.toString();
  }

  public byte[] getTotalData() {
    return mTotalData;
  }

  public int[] getTwoGuideDataSet() {
    return mTwoGuideDataSet;
  }

  public boolean getTwoGuideStatus() {
    return getUnsignedByte((byte) (mLeadFall & 0x02)) == 0;
  }

  public int[] getV1DataSet() {
    return mV1DataSet;
  }

  public boolean getV1Status() {
    return getUnsignedByte((byte) (mLeadFall & 0x04)) == 0;
  }

  public int[] getV2DataSet() {
    return mV2DataSet;
  }

  public boolean getV2Status() {
    return getUnsignedByte((byte) (mLeadFall & 0x08)) == 0;
  }

  public int[] getV3DataSet() {
    return mV3DataSet;
  }

  public boolean getV3Status() {
    return getUnsignedByte((byte) (mLeadFall & 0x10)) == 0;
  }

  public int[] getV4DataSet() {
    return mV4DataSet;
  }

  public boolean getV4Status() {
    return getUnsignedByte((byte) (mLeadFall & 0x20)) == 0;
  }

  public int[] getV5DataSet() {
    return mV5DataSet;
  }

  public boolean getV5Status() {
    return getUnsignedByte((byte) (mLeadFall & 0x40)) == 0;
  }

  public int[] getV6DataSet() {
    return mV6DataSet;
  }

  public boolean getV6Status() {
    return getUnsignedByte((byte) (mLeadFall & 0x80)) == 0;
  }

  /**
   * Counts zero samples across all rows. On getDataFromPackage output, each detached lead adds 16,
   * since its samples are never decoded.
   */
  public int getZeroCount(short[][] data) {
    int count = 0;
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[i].length; j++) {
        if (data[i][j] == 0) {
          count++;
        }
      }
    }
    return count;
  }

  //一维数据转二维数据，例 8000 -> 8×1000
  public short[][] transformOneDimenArrayToTwoDimensArray(short[] data) {
    // Treats data as interleaved by sample, with LEADCOUNT values per sample: index j*8 + i goes
    // to row i, column j, so index 17 lands in row 1, sample 2. If the length is not a multiple of
    // 8, the last data.length % 8 values are dropped.
    short[][] result = new short[LEADCOUNT][data.length / LEADCOUNT];
    for (int i = 0; i < LEADCOUNT; i++) {
      for (int j = 0; j < data.length / LEADCOUNT; j++) {
        result[i][j] = data[j * LEADCOUNT + i];
      }
    }
    return result;
  }

  //二维数据转一维数据，例 8×1000 -> 8000
  public short[] transformTwoDimensArrayToOneDimenArray(short[][] data) {
    // Inverse of the method above when data has LEADCOUNT rows: row i, sample j goes to j*rows +
    // i. Rows are assumed to be as long as row 0.
    short[] result = new short[data.length * data[0].length];
    for (int i = 0; i < data.length; i++) {
      for (int j = 0; j < data[i].length; j++) {
        result[j * data.length + i] = data[i][j];
      }
    }
    return result;
  }

  // byte & 0xff
  public int getUnsignedByte(byte data) {
    // Masking after widening removes sign extension, e.g. (byte) 0xF0 becomes 240 instead of -16.
    return data & 0xff;
  }

}
