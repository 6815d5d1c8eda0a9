package com.rallefen.xutils.mycustom;

import com.rallefen.xutils.mycustom.encrypt.Base64;
import com.rallefen.xutils.mycustom.encrypt.DESEncrypt;
import com.rallefen.xutils.mycustom.encrypt.HttpGZipCompress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 参数工具类： 提供参数文本的加解密操作。
 */
public class ParamsUtils {
	
	
	/**
	 * 对json参数文本进行加密处理。
	 * 
	 * @param str
	 *            ： 待加密的json字符串。
	 * @param encryptionKey
	 *            ：加密key。
	 * 
	 * @return String ： 加密后的字符串，失败时返回null。
	 * 
	 *         加密步骤： 1.进行gzip压缩； 2.DES加密; 3.BASE64编码； 4.URLEncode
	 */
	public static String URLEncoderEncryptStr(String str, String encryptionKey) {
		try {
			return URLEncoder.encode(encryptStr(str, encryptionKey), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他异常（如加密失败）时返回null
		}
		return null;
	}

	/**
	 * 对密码进行加密处理。
	 * 
	 * @param str
	 *            ： 待加密的字符串。
	 * @param encryptionKey
	 *            ：加密key。
	 * 
	 * @return String ： 加密后的字符串。 仅进行DES加密+BASE64编码。
	 */
	public static String encrptyPwdStr(String str, String encryptionKey) {
		try {
			byte[] encryptArr = (new String(str)).getBytes();
			byte[] encryptArr1 = DESEncrypt.Encrypt(encryptArr, encryptionKey);
			byte[] encryptArrResult = Base64.encode(encryptArr1);
			return new String(encryptArrResult);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 对密码密文进行解密处理。
	 * 
	 * @param str
	 *            ： 待解密的字符串。
	 * @param encryptionKey
	 *            ：解密key。
	 * 
	 * @return String ： 解密后的字符串。 仅进行BASE64解码+DES解密。
	 */
	public static String decryptPwdStr(String str, String encryptionKey) {
		try {
			byte[] encryptArr = (new String(str)).getBytes();
			byte[] encryptArr1 = Base64.decode(encryptArr);
			byte[] encryptArrResult = DESEncrypt.Decrypt(encryptArr1,
					encryptionKey);
			return new String(encryptArrResult);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 对json参数文本进行加密处理。
	 * 
	 * @param str
	 *            ： 待加密的json字符串。
	 * @param encryptionKey
	 *            ：加密key。
	 * 
	 * @return String ： 加密后的字符串，失败时返回null。 加密步骤： 1.进行gzip压缩； 2.DES加密; 3.BASE64编码；
	 */
	public static String encryptStr(String str, String encryptionKey) {
		try {
			byte[] encryptArr = (new String(str)).getBytes();
			byte[] encryptArr0 = HttpGZipCompress.compress(encryptArr);
			byte[] encryptArr1 = DESEncrypt.Encrypt(encryptArr0, encryptionKey);
			byte[] encryptArrResult = Base64.encode(encryptArr1);
			return new String(encryptArrResult);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他错误时返回null
		}
		return null;
	}
	
}
