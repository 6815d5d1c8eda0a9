package com.rallefen.xutils.otherutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server writes them: yyyy-MM-dd. */
public class DateUtil {
	private static SimpleDateFormat day() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	public static Date getNow() {
		return new Date();
	}

	public static String getStringDateShort() {
		return day().format(new Date());
	}

	public static String dateToStr(Date date) {
		return day().format(date);
	}

	/** The date of a "yyyy-MM-dd..." text, null when it does not parse. */
	public static Date strToDate(String s) {
		try {
			return day().parse(s);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}
}
