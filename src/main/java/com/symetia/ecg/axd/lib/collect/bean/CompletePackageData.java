/*
 * Parses one device package into eight channels of signed 12-bit samples and offers conversions
 * between sample layouts. The constructor checks the declared length, reads the lead-off, power
 * and check bytes that follow the payload, copies the payload, and then calls assignDataSet to
 * decode each channel whose lead-off bit is clear. The getters then expose those results. No
 * method changes the parsed fields after the constructor. The remaining methods (hex text, byte
 * packing, interleaving, twelve-row derivation) work only on their arguments.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import java.nio.ByteOrder;

public class CompletePackageData extends BaseCompletePackageData {

	/**
	 * The caller's array is stored as given, so later changes to it show through getTotalData.
	 */
	private byte[] mTotalData;// 总数据
	private String Tag = "CompletePackageData";
	private byte[] mEffectiveData;// 有效数据
	/**
	 * Header value L, which counts the payload plus the lead-off and power bytes that follow it.
	 */
	private int mEffectiveDataLength;// 有效数据的长度

	/**
	 * Samples per channel, one per 16-byte frame of payload.
	 */
	private int mGuideDataLength;// 一路导联数的总个数
	private byte mCheckBit;

	/**
	 * Bit n set means channel n (0x01 is the first lead, 0x80 is V6) is not decoded and is
	 * reported as 1 by getLeadStatus.
	 */
	private byte mLeadFall;// 导联脱落

	private byte mPower;// 电源

	/**
	 * Indexed by frame number; a channel whose lead-off bit is set keeps all zeros.
	 */
	private int[] mOneGuideDataSet;
	private int[] mTwoGuideDataSet;
	private int[] mV1DataSet;
	private int[] mV2DataSet;
	private int[] mV3DataSet;
	private int[] mV4DataSet;
	private int[] mV5DataSet;
	private int[] mV6DataSet;
	private byte[] resultDataFormOfByte;

	private int LEADCOUNT = 8;

	public CompletePackageData(byte[] mTotalData) {
		super();
		this.mTotalData = mTotalData;

		if (mTotalData == null || mTotalData.length < 6) {
			throw new IllegalArgumentException("package too short");
		}

		// Big-endian, so header bytes 0x00, 0x12 give L = 18.
		mEffectiveDataLength = (((mTotalData[4] & 0xFF) << 8) + (mTotalData[5] & 0xFF));

		// L must cover at least the two control bytes, and the check byte at L + 6 must lie inside
		// the array.
		if (mEffectiveDataLength < 2 || mEffectiveDataLength + 5 + 1 >= mTotalData.length) {
			throw new IllegalArgumentException("invalid package length: " + mEffectiveDataLength);
		}

		// With L = 18 the payload spans bytes 6 to 21, the lead-off byte is at 22, power at 23 and
		// the check byte at 24, so the package needs at least 25 bytes.
		mLeadFall = mTotalData[mEffectiveDataLength + 5 - 1];// 导联脱落的字段
		mPower = mTotalData[mEffectiveDataLength + 5];
		mCheckBit = mTotalData[mEffectiveDataLength + 5 + 1];

		mEffectiveData = new byte[mEffectiveDataLength - 2];// 移除导联脱落和电源的控制字段

		// Copies bytes 6 through L + 3, which is exactly L - 2 bytes and fills mEffectiveData.
		for (int i = 6, index = 0; i < mEffectiveDataLength + 5 - 1; i++, index++) {
			mEffectiveData[index] = mTotalData[i];
		}

		// Integer division drops any trailing partial frame, so 20 payload bytes still give one
		// sample per channel.
		mGuideDataLength = mEffectiveData.length / 16;

		mOneGuideDataSet = new int[mGuideDataLength];
		mTwoGuideDataSet = new int[mGuideDataLength];
		mV1DataSet = new int[mGuideDataLength];
		mV2DataSet = new int[mGuideDataLength];
		mV3DataSet = new int[mGuideDataLength];
		mV4DataSet = new int[mGuideDataLength];
		mV5DataSet = new int[mGuideDataLength];
		mV6DataSet = new int[mGuideDataLength];

		// Must run after the eight arrays are allocated, because decoding writes into them.
		assignDataSet();

		new StringBuilder()
				.append("--------a total data's length:" + mTotalData.length);

	}

	/**
	 * 两个字节为一个数据点
     * mEffectiveData.length = mGuideDataLength * 2 * 8
	 */
	private void assignDataSet() {
		// Each frame holds the channels in order as 2-byte big-endian 12-bit values: the low
		// nibble of the first byte plus the whole second byte. The first lead is at offset 0, the
		// second at 2, and V1 to V6 at 4 to 14.
		if (getOneGuideStatus()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				// Bit 0x08 of the high byte is the 12-bit sign bit.
				if (getUnsignedByte((byte) (mEffectiveData[i * 16] & 0x08)) == 0) {
					// Positive case, for example bytes 0x07, 0xD0 give 0x7D0 = 2000.
					this.mOneGuideDataSet[i] = (((mEffectiveData[i * 16] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 1])));
					new StringBuilder().append(" mEffectiveData[i]---1--->" + mEffectiveData[i * 16]);
					new StringBuilder().append(" mEffectiveData[i]---1--->" + mEffectiveData[i * 16 + 1]);
					new StringBuilder().append(" mOneGuideDataSet[i]---1--->" + mOneGuideDataSet[i]);
				} else {
					// Sign extension: the high nibble is forced to 0xF, and the short cast keeps
					// 16 bits, so bytes 0x0F, 0xFF give 0xFFFF = -1 and 0x08, 0x00 give -2048.
					this.mOneGuideDataSet[i] = (short) ((short) (((mEffectiveData[i * 16]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 1]) & 0xff));
					new StringBuilder().append(" mOneGuideDataSet[i]---2--->" + mOneGuideDataSet[i]);
					new StringBuilder().append(" mEffectiveData[i]---2--->" + mEffectiveData[i * 16]);
					new StringBuilder().append(" mEffectiveData[i]---2--->" + mEffectiveData[i * 16 + 1]);
				}
			}
		}

		if (getTwoGuideStatus()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 2] & 0x08)) == 0) {
					mTwoGuideDataSet[i] = (((mEffectiveData[i * 16 + 2] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 3])));
				} else {
					this.mTwoGuideDataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 2]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 3]) & 0xff));
					new StringBuilder().append("---getTwoGuide:" + mTwoGuideDataSet[0]);
				}
			}
		}

		if (getV1Status()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 4] & 0x08)) == 0) {
					mV1DataSet[i] = (((mEffectiveData[i * 16 + 4] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 5])));
				} else {
					this.mV1DataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 4]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 5]) & 0xff));
				}
			}
		}

		if (getV2Status()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 6] & 0x08)) == 0) {
					mV2DataSet[i] = (((mEffectiveData[i * 16 + 6] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 7])));
				} else {
					this.mV2DataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 6]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 7]) & 0xff));
				}
			}
		}

		if (getV3Status()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 8] & 0x08)) == 0) {
					mV3DataSet[i] = (((mEffectiveData[i * 16 + 8] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 9])));
				} else {
					this.mV3DataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 8]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 9]) & 0xff));
				}
			}
		}

		if (getV4Status()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 10] & 0x08)) == 0) {
					mV4DataSet[i] = (((mEffectiveData[i * 16 + 10] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 11])));
				} else {
					this.mV4DataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 10]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 11]) & 0xff));
				}
			}
		}

		if (getV5Status()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 12] & 0x08)) == 0) {
					this.mV5DataSet[i] = (((mEffectiveData[i * 16 + 12] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 13])));
				} else {
					this.mV5DataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 12]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 13]) & 0xff));
				}
			}
		}

		if (getV6Status()) {
			for (int i = 0; i < mGuideDataLength; i++) {
				if (getUnsignedByte((byte) (mEffectiveData[i * 16 + 14] & 0x08)) == 0) {
					mV6DataSet[i] = (((mEffectiveData[i * 16 + 14] & 0x0F) << 8) + (getUnsignedByte(mEffectiveData[i * 16 + 15])));
				} else {
					this.mV6DataSet[i] = (short) ((short) (((mEffectiveData[i * 16 + 14]) | 0xf0) << 8) | (short) ((mEffectiveData[i * 16 + 15]) & 0xff));
				}

			}
		}

	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		// Returns null for null or empty input; otherwise it writes index-prefixed pairs, so
		// {0x0A, 0xFF} becomes "0:0a;1:ff;".
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {

			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			stringBuilder.append(i + ":");
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}

			stringBuilder.append(hv + ";");
		}
		return stringBuilder.toString();
	}

	/**
	 * 将byte[]转为十六进制字符串
	 *
	 * @param bytes
	 *            byte[]
	 * @return 转换后的字符串
	 */
	public static String bytesToHexString1(byte[] bytes) {
		// An empty array gives "", while null gives null.
		if (bytes == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0, len = bytes.length; i < len; i++) {
			// Pads to two digits, so {0x0A, 0xFF} becomes "0aff".
			if ((bytes[i] & 0xff) < 0x10) {
				buffer.append('0');
			}

			buffer.append(Integer.toHexString(bytes[i] & 0xff));
		}
		return buffer.toString();
	}

	/**
	 * 将8路导联的int数据转换为short类型.
	 */
	private short[][] getFormOfShortResult(int[][] oneData) {

		// The output always has LEADCOUNT rows as wide as row 0; decoded 12-bit values fit in a
		// short unchanged.
		short[][] returnData = new short[LEADCOUNT][oneData[0].length];

		for (int i = 0; i < oneData.length; i++) {
			for (int j = 0; j < oneData[0].length; j++) {
				returnData[i][j] = (short) oneData[i][j];
			}
		}

		return returnData;
	}

	public static byte[] hexStringToByte(String hex) {
		// An odd-length string ignores its last character; "0aff" gives {0x0A, (byte) 0xFF}.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static byte toByte(char c) {
		// Position in the lowercase digit string gives the nibble, for example 'a' gives 10.
		byte b = (byte) "0123456789abcdef".indexOf(c);
		return b;
	}

	public String bytesToHexChar(byte byte1) {
		int v = byte1 & 0xFF;
		StringBuilder stringBuilder = new StringBuilder();
		// Two lowercase hex digits, so 0x05 gives "05".
		String hv = Integer.toHexString(v);
		if (hv.length() < 2) {
			stringBuilder.append(0);
		}
		stringBuilder.append(hv);
		return stringBuilder.toString();
	}

	/**
	 * Get 12lead data string.
	 *
	 * @param originalData
	 *            the original data
	 * @return the 12 lead data byte array
	 */
	public byte[] get12LeadDataByteArray(short originalData[][]) {

		ByteOrder.nativeOrder();

		short sChannelCount = (short) originalData.length;
		short sTempData;

		int length = originalData.length * originalData[0].length * 2;

		byte result[] = new byte[length];
		int iTxIndex = 0;

		// Samples are interleaved by channel and written little-endian.
		for (int i = 0; i < originalData.length; i++) {
			for (int j = 0; j < originalData[i].length; j++) {
				sTempData = originalData[i][j];

				// Interleaves by sample and writes low byte first; with 8 channels, sample 1 of
				// channel 2 lands at bytes 20 and 21.
				iTxIndex = 2 * (j * sChannelCount + i);

				result[iTxIndex] = (byte) (sTempData);
				result[iTxIndex + 1] = (byte) (sTempData >> 8);
			}
		}

		return result;
	}

	public short[][] get12LeadsDataFromSourceArray(short oneData[][]) {
		int channelCount = 12;
		int channelPointCount = oneData[0].length;
		short[][] twelveLeadData = new short[channelCount][channelPointCount];
		short[][] oneDataCopy = oneData;

		int length = oneDataCopy[0].length;
		double f = 0;

		// Expects at least 8 input rows of equal length. With input rows 0 and 1 at 100 and 200,
		// output rows 2 to 5 become 100, -150, 0 and 150.
		for (int i = 0; i < channelCount; i++) {
			if (i == 0 || i == 1) {

				// Copy channel 0 and channel 1 to target data directly.
				for (int j = 0; j < length; j++) {
					twelveLeadData[i][j] = oneDataCopy[i][j];
				}
			} else if (i == 2) {
				for (int j = 0; j < length; j++) {

					f = oneDataCopy[1][j] - oneDataCopy[0][j];
					// The cast truncates toward zero, and values outside the short range wrap, for
					// example 30000 - (-30000).
					twelveLeadData[i][j] = (short) f;
				}
			} else if (i == 3) {
				for (int j = 0; j < length; j++) {
					f = (oneDataCopy[1][j] + oneDataCopy[0][j]) * (-0.5);
					twelveLeadData[i][j] = (short) f;
				}
			} else if (i == 4) {
				for (int j = 0; j < length; j++) {
					f = oneDataCopy[0][j] - (0.5 * oneDataCopy[1][j]);
					twelveLeadData[i][j] = (short) f;
				}
			} else if (i == 5) {
				for (int j = 0; j < length; j++) {
					f = oneDataCopy[1][j] - (0.5 * oneDataCopy[0][j]);
					twelveLeadData[i][j] = (short) f;
				}
			} else

			{
				// Copy the channel 2,3,4,5,6,7 to target data channel 6,7,8,9,10,11.
				for (int j = 0; j < length; j++) {
					// Output rows 6 to 11 take input rows 2 to 7.
					twelveLeadData[i][j] = oneDataCopy[i - 4][j];
				}
			}
		}

		return twelveLeadData;
	}

	public byte getCheckBit() {
		return mCheckBit;
	}

	public short[][] getDataFromPackage() {
		// The int rows allocated here are replaced by the decoded arrays; getFormOfShortResult
		// then copies them into new short arrays, so the returned data shares nothing with this
		// object.
		int[][] returnData = new int[8][this.getOneGuideDataSet().length];

		returnData[0] = this.getOneGuideDataSet();

		returnData[1] = this.getTwoGuideDataSet();

		returnData[2] = this.getV1DataSet();

		returnData[3] = this.getV2DataSet();

		returnData[4] = this.getV3DataSet();

		returnData[5] = this.getV4DataSet();

		returnData[6] = this.getV5DataSet();

		returnData[7] = this.getV6DataSet();

		return getFormOfShortResult(returnData);
	}

	public byte[] getEffectiveData() {
		return mEffectiveData;
	}

	public byte[] getEffectiveDataFormOfBytes(short[][] oneData) {

		byte[] returnData = new byte[LEADCOUNT * oneData[0].length * 2];

		for (int i = 0; i < oneData.length; i++) {
			for (int j = 0; j < oneData[i].length; j++) {

				short tem = oneData[i][j];

				// Big-endian and frame-interleaved with 16 bytes per sample index, matching the
				// payload layout; the value 2000 for the second lead at sample 0 goes to bytes 2
				// and 3 as 0x07, 0xD0.
				returnData[j * LEADCOUNT * 2 + i * 2 + 1] = (byte) tem;
				tem >>= 8;
				returnData[j * LEADCOUNT * 2 + i * 2] = (byte) tem;

			}
		}
		return returnData;
	}

	public int[] getLeadStatus() {
		int[] leadStatus = new int[LEADCOUNT];
		// 0 means the lead's bit is clear, 1 means set; a lead-off byte of 0x05 gives {1, 0, 1, 0,
		// 0, 0, 0, 0}.
		leadStatus[0] = getOneGuideStatus() ? 0 : 1;
		leadStatus[1] = getTwoGuideStatus() ? 0 : 1;
		leadStatus[2] = getV1Status() ? 0 : 1;
		leadStatus[3] = getV2Status() ? 0 : 1;
		leadStatus[4] = getV3Status() ? 0 : 1;
		leadStatus[5] = getV4Status() ? 0 : 1;
		leadStatus[6] = getV5Status() ? 0 : 1;
		// Same rule as the other entries, written in inverted form.
		leadStatus[7] = !getV6Status() ? 1 : 0;
		return leadStatus;
	}

	public int[] getOneGuideDataSet() {
		return mOneGuideDataSet;
	}

	public boolean getOneGuideStatus() {

		// True when bit 0x01 is clear; each following status method tests the next higher bit, up
		// to 0x80 for V6.
		return getUnsignedByte((byte) (mLeadFall & 0x01)) == 0;
	}

	public byte getPower() {
		return mPower;
	}

	public byte[] getResultDataFormOfByte() {
		return resultDataFormOfByte;
	}

	public String getString(int[] arr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			// Each value is followed by a comma, so {1, 2} gives "1,2,"; an empty array gives "".
			sb.append(arr[i] + ",");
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

	// 获取0 的个数
	public int getZeroCount(short[][] display) {
		// Rows of leads whose bit is set are all zeros and count here as well.
		int count = 0;
		for (int i = 0; i < display.length; i++) {
			for (int j = 0; j < display[i].length; j++) {
				if (display[i][j] == 0) {
					count++;

				}
			}
		}
		return count;
	}

	public short[][] transformOneDimenArrayToTwoDimensArray(short[] mOneData) {
		short[][] mData = null;

		// De-interleaves 8 channels, with element j * 8 + i going to row i, column j; 17 elements
		// give 2 columns and the last element is dropped.
		mData = new short[8][mOneData.length / 8];

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < mOneData.length / 8; j++) {
				mData[i][j] = mOneData[j * 8 + i];
			}
		}

		return mData;
	}

	public short[] transformTwoDimensArrayToOneDimenArray(short[][] mData) {
		short[] mTempData = null;
		// Inverse of the method above, interleaving by column; every row is assumed as long as row
		// 0.
		mTempData = new short[mData.length * mData[0].length];
		for (int i = 0; i < mData.length; i++) {
			for (int j = 0; j < mData[i].length; j++) {
				mTempData[j * mData.length + i] = mData[i][j];

			}
		}

		return mTempData;
	}

	public int getUnsignedByte(byte data) { // 将data字节型数据转换为0~255 (0xFF 即BYTE).
		// Masks to 0 to 255, so (byte) 0xF0 gives 240.
		return data & 0xFF;
	}

}
