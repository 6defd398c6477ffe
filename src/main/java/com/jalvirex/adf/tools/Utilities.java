package com.jalvirex.adf.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * String and date helpers. Dates are "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
public class Utilities {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/**
	 * @return true for null or text that is empty after trimming
	 */
	public static boolean isEmptyAsString(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmptyAsString(String s) {
		return !isEmptyAsString(s);
	}

	/**
	 * @return true if s is an integer such as "0" or "17"; false for null
	 */
	public static boolean isInteger(String s) {
		if (s == null) {
			return false;
		}
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * @return "yyyy-MM-dd HH:mm:ss" with time, else "yyyy-MM-dd"
	 */
	public static String parseDateTimeToString(Date date, boolean withTime) {
		return new SimpleDateFormat(withTime ? DATE_TIME : DATE).format(date);
	}

	/**
	 * @return "HH:mm:ss" with seconds, else "HH:mm" (24 hours)
	 */
	public static String parseTimeToString(Date date, boolean withSeconds) {
		return new SimpleDateFormat(withSeconds ? "HH:mm:ss" : "HH:mm").format(date);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" with time, else "yyyy-MM-dd" (text after the date is ignored).
	 * @throws IllegalArgumentException if the text is not such a date
	 */
	public static Date parseStringToDateTime(String text, boolean withTime) {
		try {
			return new SimpleDateFormat(withTime ? DATE_TIME : DATE).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + text, e);
		}
	}

	/**
	 * Reformats value from one pattern to another.
	 * @return the reformatted text, or value unchanged if it does not match fromPattern
	 */
	public static String formatDateTime(String value, String fromPattern, String toPattern) {
		if (value == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(fromPattern).parse(value);
			return new SimpleDateFormat(toPattern).format(date);
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * @return true if a is strictly later than b. A date without time counts as 00:00:00. Text
	 *         that is not a date gives false.
	 */
	public static boolean laterDate(String a, String b) {
		Date da = toDate(a);
		Date db = toDate(b);
		return da != null && db != null && da.after(db);
	}

	private static Date toDate(String text) {
		if (text == null) {
			return null;
		}
		Date date = parse(text.trim(), DATE_TIME);
		return date != null ? date : parse(text.trim(), DATE);
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * @return now plus the given seconds (negative: a time in the past) as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String secondAdd(int seconds) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, seconds);
		return parseDateTimeToString(c.getTime(), true);
	}

	/**
	 * Left-pads s with pad to length len, e.g. lpad("1", 2, '0') is "01".
	 */
	public static String lpad(String s, int len, char pad) {
		StringBuilder sb = new StringBuilder();
		String text = s == null ? "" : s;
		for (int i = text.length(); i < len; i++) {
			sb.append(pad);
		}
		return sb.append(text).toString();
	}
}
