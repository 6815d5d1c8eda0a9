/*
 * Checks run in order and the first failure's reason is returned: length, digits, birth date, then
 * the check digit on 18-character numbers.
 */
package com.rallefen.xutils.otherutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Checks a resident identity card number (15 or 18 characters, check digit x in lower case). */
public class IDCardUtils {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK = "10x98765432";

	/** "" for a valid number, else the reason it is rejected. */
	public static String IDCardValidate(String id) throws ParseException {
		if (id == null || (id.length() != 15 && id.length() != 18)) return "身份证号码长度应该为15位或18位。";
		// Inserting "19" widens 15 digits to 17 and places the birth date at index 6 to 14, for
		// example 650101 becomes 19650101.
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
		if (!body.matches("\\d+")) return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		String birth = body.substring(6, 14);
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			// Strict parsing rejects a date such as 19650230 instead of rolling it over.
			f.setLenient(false);
			Date d = f.parse(birth);
			if (d.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) return "身份证生日不在有效范围。";
		} catch (Exception e) {
			return "身份证生日无效。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * WEIGHTS[i];
			// The weighted sum mod 11 indexes CHECK, for example a sum of 35 gives 2, which is
			// 'x'.
			if (CHECK.charAt(sum % 11) != id.charAt(17)) return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}
}
