/*
 * Converts bytes to and from standard Base64 text with '=' padding. The string overloads only turn
 * text into bytes (or bytes into text) with the given charset, defaulting to UTF-8 when it is
 * null, around the two byte-array methods. encode handles whole 3-byte groups, then writes a
 * padded final group for 1 or 2 leftover bytes. decode sizes its output from the padding, decodes
 * all groups but the last in a loop, then decodes the last group by its padding case.
 */
package com.rallefen.xutils.mycustom.encrypt;

import java.io.UnsupportedEncodingException;

/**
 * Provides Base64 encoding and decoding with the standard alphabet and '='
 * padding.
 */
public abstract class Base64 {
	private static final byte[] ENC_TAB = new byte[] //
	{ 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82,
			83, 84, 85, 86, 87, 88, 89, 90 // A-Z
			, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109,
			110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122 // a-z
			, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 // 0-9
			, 43, 47 }; // + /
	/**
	 * Indexed by ASCII code. It holds the 6-bit value of each alphabet character and -1 for every
	 * other code, so it inverts ENC_TAB.
	 */
	private static final byte[] DEC_TAB;
	static {
		DEC_TAB = new byte[128];
		for (int i = 0; i < 128; i++) {
			DEC_TAB[i] = (byte) -1;
		}
		for (int j = 65; j <= 90; j++) {
			DEC_TAB[j] = (byte) (j - 65);
		}
		for (int k = 97; k <= 122; k++) {
			DEC_TAB[k] = (byte) (26 + (k - 97));
		}
		for (int l = 48; l <= 57; l++) {
			DEC_TAB[l] = (byte) (52 + (l - 48));
		}
		DEC_TAB[43] = (byte) 62;
		DEC_TAB[47] = (byte) 63;
	}

	private static final String DEF_CHARSET = "UTF-8";

	public static String decode(byte[] src, String charset)
			throws UnsupportedEncodingException {
		if (charset == null) {
			charset = DEF_CHARSET;
		}
		return new String(decode(src), charset);
	}

	public static String decodeString(String pArray, String charset)
			throws UnsupportedEncodingException {
		if (charset == null) {
			charset = DEF_CHARSET;
		}
		return new String(decode(pArray.getBytes(charset)), charset);
	}

	public static String encode(byte[] data, String charset)
			throws UnsupportedEncodingException {
		if (charset == null) {
			charset = DEF_CHARSET;
		}
		return new String(encode(data), charset);
	}

	public static String encodeString(String data, String charset)
			throws UnsupportedEncodingException {
		if (charset == null) {
			charset = DEF_CHARSET;
		}
		return new String(encode(data.getBytes(charset)), charset);
	}

	public static byte[] decode(String data, String charset)
			throws UnsupportedEncodingException {
		if (charset == null) {
			charset = DEF_CHARSET;
		}
		return decode(data.getBytes(charset));
	}

	public static byte[] encode(String data, String charset)
			throws UnsupportedEncodingException {
		if (charset == null) {
			charset = DEF_CHARSET;
		}
		return encode(data.getBytes(charset));
	}

	public static byte[] decode(byte[] pArray) {
		byte bytes[];

		// The output size comes from the padding: "==" means the last group yields 1 byte, "="
		// yields 2, and none yields 3. For 8 characters ending in "==", that is (8/4-1)*3+1 = 4
		// bytes. The input length is taken to be a multiple of 4.
		if (pArray[pArray.length - 2] == '=')
			bytes = new byte[((pArray.length / 4 - 1) * 3) + 1];
		else if (pArray[pArray.length - 1] == '=')
			bytes = new byte[((pArray.length / 4 - 1) * 3) + 2];
		else
			bytes = new byte[((pArray.length / 4) * 3)];
		int i = 0;
		int j = 0;
		// The loop stops before the last 4 characters, so a 4-character input skips it entirely
		// and is decoded only by the tail below.
		for (; i < (pArray.length - 4); i += 4, j += 3) {
			byte b0 = DEC_TAB[pArray[i]];
			byte b1 = DEC_TAB[pArray[i + 1]];
			byte b2 = DEC_TAB[pArray[i + 2]];
			byte b3 = DEC_TAB[pArray[i + 3]];
			bytes[j] = (byte) (b0 << 2 | b1 >> 4);
			bytes[j + 1] = (byte) (b1 << 4 | b2 >> 2);
			bytes[j + 2] = (byte) (b2 << 6 | b3);
		}

		// Worked case: "/w==" gives b0=63 and b1=48, and (63<<2 | 48>>4) = 252|3 = 255, so the
		// single output byte is 0xFF. Table values are 0 to 63, so shifting them never
		// sign-extends.
		if (pArray[pArray.length - 2] == '=') {
			byte b0 = DEC_TAB[pArray[pArray.length - 4]];
			byte b1 = DEC_TAB[pArray[pArray.length - 3]];
			bytes[bytes.length - 1] = (byte) (b0 << 2 | b1 >> 4);
		} else if (pArray[pArray.length - 1] == '=') {
			byte b0 = DEC_TAB[pArray[pArray.length - 4]];
			byte b1 = DEC_TAB[pArray[pArray.length - 3]];
			byte b2 = DEC_TAB[pArray[pArray.length - 2]];
			bytes[bytes.length - 2] = (byte) (b0 << 2 | b1 >> 4);
			bytes[bytes.length - 1] = (byte) (b2 >> 2 | b1 << 4);
		} else {
			byte b0 = DEC_TAB[pArray[pArray.length - 4]];
			byte b1 = DEC_TAB[pArray[pArray.length - 3]];
			byte b2 = DEC_TAB[pArray[pArray.length - 2]];
			byte b3 = DEC_TAB[pArray[pArray.length - 1]];
			bytes[bytes.length - 3] = (byte) (b0 << 2 | b1 >> 4);
			bytes[bytes.length - 2] = (byte) (b1 << 4 | b2 >> 2);
			bytes[bytes.length - 1] = (byte) (b2 << 6 | b3);
		}

		return bytes;
	}

	public static byte[] encode(byte[] pArray) {
		byte[] bytes;
		// Each started 3-byte group becomes 4 characters. For example, 5 input bytes give modulus
		// 2, an 8-byte output and one full group in the loop.
		int modulus = pArray.length % 3;
		if (modulus == 0) {
			bytes = new byte[4 * pArray.length / 3];
		} else {
			bytes = new byte[4 * ((pArray.length / 3) + 1)];
		}
		int dataLength = (pArray.length - modulus);
		int a1;
		int a2;
		int a3;
		// Each input byte is masked with 0xff to get 0 to 255 before shifting, so that negative
		// Java bytes give the right 6-bit slices.
		for (int i = 0, j = 0; i < dataLength; i += 3, j += 4) {
			//
			// extract the 3 input 8 bit chunks
			//
			a1 = pArray[i] & 0xff;
			a2 = pArray[i + 1] & 0xff;
			a3 = pArray[i + 2] & 0xff;

			//
			// set the output 6 bit chunks
			//

			bytes[j] = ENC_TAB[(a1 >>> 2) & 0x3f];
			bytes[j + 1] = ENC_TAB[((a1 << 4) | (a2 >>> 4)) & 0x3f];
			bytes[j + 2] = ENC_TAB[((a2 << 2) | (a3 >>> 6)) & 0x3f];
			bytes[j + 3] = ENC_TAB[a3 & 0x3f];
		}
		//
		// process the tail end.
		//
		int b1;
		int b2;
		int byte1;
		switch (modulus) {
		case 0: /* nothing left to do */
			break;
		// One leftover byte: 0xFF gives ENC_TAB[63]='/' and ENC_TAB[(0xFF<<4)&0x3f] = ENC_TAB[48]
		// = 'w', so the group is "/w==". The low 4 bits of the second character are always zero.
		case 1:
			b1 = pArray[pArray.length - 1] & 0xff;

			bytes[bytes.length - 4] = ENC_TAB[(b1 >>> 2) & 0x3f];

			bytes[bytes.length - 3] = ENC_TAB[(b1 << 4) & 0x3f];
			bytes[bytes.length - 2] = (byte) '=';
			bytes[bytes.length - 1] = (byte) '=';
			break;
		// Two leftover bytes fill three characters. The third character holds b2's last 4 bits
		// shifted left by 2, so its low 2 bits are zero, and one '=' completes the group.
		case 2:
			b1 = pArray[pArray.length - 2] & 0xff;
			b2 = pArray[pArray.length - 1] & 0xff;
			byte1 = (b1 << 4) | (b2 >>> 4);

			bytes[bytes.length - 4] = ENC_TAB[(b1 >>> 2) & 0x3f];
			bytes[bytes.length - 3] = ENC_TAB[byte1 & 0x3f];
			bytes[bytes.length - 2] = ENC_TAB[(b2 << 2) & 0x3f];
			bytes[bytes.length - 1] = (byte) '=';
			break;
		}
		return bytes;
	}

}
