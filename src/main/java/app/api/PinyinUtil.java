package app.api;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	/**
	 * 汉字转拼音首字母，非汉字原样保留，并去掉非单词字符
	 * 
	 * @param chinese 待转换的字符串
	 * @return 拼音首字母组成的字符串
	 */
	public static String toPinyinAbbreviation(String chinese) {

		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < arr.length; i++) {
			// Chars above 128 go through PinyinHelper.toHanyuPinyinStringArray, and only the first letter of the first reading
			// is kept. A null result or a format exception drops the char.
			if (arr[i] > 128) {
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
					if (temp != null) {
						pybf.append(temp[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		// \W strips everything but ASCII letters, digits and underscore. For example, "a-b 1"
		// becomes "ab1".
		return pybf.toString().replaceAll("\\W", "").trim();
	}
}
