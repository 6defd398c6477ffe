/*
 * Date helpers for text shaped as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". They split or parse that
 * text, move it with GregorianCalendar or Calendar arithmetic, and format the result back with
 * SimpleDateFormat. Each method is static and builds its own formatter and calendar, so calls
 * share no state. Times are read and written in the device's default time zone.
 */
package com.jalvirex.csii.tools;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeTool {

	/**
	 * Reads year, month and day from the text before the first space. The month is reduced by one
	 * because GregorianCalendar counts months from 0, so month 3 becomes index 2. Returns the
	 * Calendar.DAY_OF_WEEK number, 1 for Sunday through 7 for Saturday. Text without three
	 * dash-separated numbers throws ArrayIndexOutOfBoundsException or NumberFormatException.
	 */
	public static int getDayOfWeek(String strDate) {
		int nYear = Integer.valueOf(strDate.split("-")[0]).intValue();
		int nMonth = Integer.valueOf(strDate.split("-")[1]).intValue();
		int nDay = Integer.valueOf(strDate.split("-")[2].split(" ")[0])
				.intValue();
		GregorianCalendar gcCalendar = new GregorianCalendar(nYear, nMonth - 1,
				nDay);
		return gcCalendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Adds iValue units of the Calendar field constant iMount (for example Calendar.DATE or
	 * Calendar.MONTH), then formats the result with or without the time part. Milliseconds are
	 * dropped because the calendar is rebuilt from whole seconds. add() normalizes overflow, so
	 * one month added to day 31 lands on day 30 of a 30-day month.
	 */
	public static String dateAdd(Date date, int iMount, int iValue,
                                 boolean isTime) {
		String sDatePattern = "yyyy-MM-dd";
		if (isTime) {
			sDatePattern += " HH:mm:ss";
		}
		// Date.getYear() 返回的是减去1900后的年份，getDate() 为月中的日
		GregorianCalendar gcCalendar = new GregorianCalendar(date.getYear() + 1900,
				date.getMonth(), date.getDate(), date.getHours(),
				date.getMinutes(), date.getSeconds());

		gcCalendar.add(iMount, iValue);

		SimpleDateFormat sdf = new SimpleDateFormat(sDatePattern);
		return sdf.format(gcCalendar.getTime());
	}

	/**
	 * The text must start with "yyyy-MM-dd". When isTime is true it must also carry " HH:mm:ss"
	 * after the date.
	 */
	public static String dateAdd(String date, int iMount, int iValue,
			boolean isTime) {
		String sDatePattern = "yyyy-MM-dd";
		if (isTime) {
			sDatePattern += " HH:mm:ss";
		}
		int nYear = Integer.valueOf(date.split("-")[0]).intValue();
		int nMonth = Integer.valueOf(date.split("-")[1]).intValue();
		int nDay = Integer.valueOf(date.split("-")[2].split(" ")[0]).intValue();
		int nHour = 0;
		int nMinutes = 0;
		int nSeconds = 0;
		if (isTime) {
			// The hour is the text between the first space and the first colon, while minutes and
			// seconds come from splitting the whole string on colons. A time part "08:05:30" gives
			// 8, 5 and 30. A seconds field with extra text, such as "30.0", throws
			// NumberFormatException.
			nHour = Integer.valueOf(date.split(" ")[1].split(":")[0])
					.intValue();
			nMinutes = Integer.valueOf(date.split(":")[1]).intValue();
			nSeconds = Integer.valueOf(date.split(":")[2]).intValue();
		}
		GregorianCalendar gcCalendar = null;
		if (isTime) {
			gcCalendar = new GregorianCalendar(nYear, nMonth - 1, nDay, nHour,
					nMinutes, nSeconds);
		} else {
			// Without isTime, any time in the input is ignored and the calendar starts at midnight
			// of that day.
			gcCalendar = new GregorianCalendar(nYear, nMonth - 1, nDay);
		}
		gcCalendar.add(iMount, iValue);
		SimpleDateFormat sdf = new SimpleDateFormat(sDatePattern);
		return sdf.format(gcCalendar.getTime());
	}
    
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative label from its distance to now in
	 * whole seconds. The current time is formatted and re-parsed so both sides are truncated to
	 * seconds. Math.abs gives a future time the same "ago" label as a past one. For example, 150
	 * seconds apart gives 150 / 60 = 2 minutes. Returns null when parsing fails.
	 */
	public static String dateFormatTool(String date) {
		SimpleDateFormat df12 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate12 = new Date(System.currentTimeMillis());// 获取当前时间
		String cur_Date12 = df12.format(curDate12);
		String time = null;
		try {
			Date d1 = df12.parse(date);
			Date d2 = df12.parse(cur_Date12);
			long diff = Math.abs(d2.getTime() - d1.getTime());
			long diffseconds = diff / 1000;

			long minute = 60;
			long hour = 60 * 60;
			long day = 24 * 60 * 60;
			long week = 24 * 60 * 60 * 7;

			long minseconds = 0;
			if (diffseconds == minseconds) {
				time = "刚刚";
			} else if (diffseconds > minseconds && diffseconds < minute) {

				time = Long.toString(diffseconds) + "秒前";

			} else if (diffseconds >= minute && diffseconds < hour) {
				time = Long.toString(diffseconds / minute) + "分钟前";

			} else if (diffseconds >= hour && diffseconds < day) {
				time = Long.toString(diffseconds / hour) + "小时前";

			} else if (diffseconds >= day && diffseconds <= week) {
				time = Long.toString(diffseconds / day) + "天前";
			} else if (diffseconds > week) {
				time = date;
			}
		} catch (Exception ex) {
			Log.e("TimeTool.dateFormatTool", ex.getMessage());
		}
		return time;
	}

	/**
	 * 获取几天以前时间
	 * 
	 * @param i
	 * @return
	 */
	public static String getStatetime(int i) {
		// Returns now minus i days as "yyyy-MM-dd HH:mm:ss", keeping the current time of day; a
		// negative i gives a future time. The result stays null only if the try block throws.
		String result = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -i);
			Date date = c.getTime();
			String dateText = sdf.format(date);
			result = dateText.toString().trim();
		} catch (Exception ex) {
			Log.e("TimeTool.getStatetime", ex.getMessage());
		}
		return result;
	}
	/**
	 * The result comes only from the current clock and i, going back i days from now exactly as
	 * getStatetime does.
	 */
	public static String getDatetime(String begindate, int i) {
		String result = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -i);
			Date date = c.getTime();
			String dateText = sdf.format(date);
			result = dateText.toString().trim();
		} catch (Exception ex) {
			Log.e("TimeTool.getStatetime", ex.getMessage());
		}
		return result;
	}
	/**
	 * 当前日期拼接给定时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getDate(String date) {
		// Joins today's date and the given text with one space and does not check the text, so
		// "09:30:00" yields today's date followed by " 09:30:00".
		SimpleDateFormat df4 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate4 = new Date(System.currentTimeMillis());// 获取当前时间
		String cur_Date4 = df4.format(curDate4);

		cur_Date4 = cur_Date4 + " " + date;
		return cur_Date4;
	}

	/**
	 * Returns true only when beginDate is strictly earlier than endDate. Equal times, a later
	 * beginDate and text that fails to parse all give false, so false does not say which case
	 * occurred.
	 */
	public static boolean dateCompare(String beginDate, String endDate) {
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(sdf.parse(beginDate));
			c2.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
			Log.e("比较日期出错", e.getMessage());
			return flag;
		}
		int result = c1.compareTo(c2);
		if (result == 0)
			Log.e("c1相等c2", "-------");
		else if (result < 0) {
			Log.e("c1小于c2", "-------");
			flag = true;
		} else
			Log.e("c1大于c2", "-------");

		return flag;
	}
}
