/*
 * Builds display strings for byte sizes, dates and clock times, either from the current moment or
 * from a given value. The clock formats switch between 24-hour and 12-hour patterns by the
 * ConfigManager setting. Localized weekday, month and day-of-month names come from string arrays
 * and are combined through the time_formatted string resource. All formatters are shared static
 * instances.
 */
package com.pelvalix.unlock.mt.utils;

import android.content.Context;
import android.content.res.Resources;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.robot.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtil {

	private final static SimpleDateFormat DATE_FORMATE_TYPE1 = new SimpleDateFormat(
			"yyyy-MM-dd");
	private final static SimpleDateFormat DATE_FORMATE_TYPE2 = new SimpleDateFormat(
			"MMdd");
	private final static SimpleDateFormat TIME_FORMATE_TYPE1 = new SimpleDateFormat(
			"HH:mm");
	/**
	 * The hh pattern gives hours 01 to 12 with no AM/PM marker.
	 */
	private final static SimpleDateFormat TIME_FORMATE_TYPE_12HOUR = new SimpleDateFormat(
			"hh:mm");
	private final static SimpleDateFormat TIME_FORMATE_TYPE_PIC = new SimpleDateFormat(
			"HHmm");
	private final static SimpleDateFormat TIME_FORMATE_TYPE_PIC_12HOUR = new SimpleDateFormat(
			"hhmm");
	private final static SimpleDateFormat TIME_FORMATE_TYPE2 = new SimpleDateFormat(
			"HHmm");

	/**
	 * Uses binary units by shifting and truncating, so 1536 becomes 1536 >> 10 = 1, giving "1KB",
	 * and 1023 stays "1023B".
	 */
	public static String formateSize(long size) {
		String units = "B";
		String sizeStr;

		if (size < 1024) {
			units = "B";
			sizeStr = size + units;
		} else if (size < 1024 * 1024) {
			units = "KB";
			sizeStr = (size >> 10) + units;
		} else if (size < 1024 * 1024 * 1024) {
			units = "MB";
			sizeStr = (size >> 20) + units;
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			units = "GB";
			sizeStr = (size >> 30) + units;
		} else {
			units = "TB";
			sizeStr = (size >> 40) + units;
		}

		return sizeStr;
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formateTime(long time) {
		// format(Object) accepts the boxed long as epoch milliseconds.
		return DATE_FORMATE_TYPE1.format(time);
	}

	public static String formateTime() {
		// Gives hours and minutes with no separator, such as "0905" at 9:05.
		return TIME_FORMATE_TYPE2.format(new Date());
	}

	public static String formateDate() {
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		// Gives month then day, such as "0312" for 12 March.
		return DATE_FORMATE_TYPE2.format(d);
	}

	public static String getCurrDayOfWeek(Resources res) {
		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

		String[] weekArray = res.getStringArray(R.array.day_of_week);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so the resource array must start with Sunday
		// and hold seven entries.
		return weekArray[dayOfWeek - 1];
	}

	public static String formatTime() {
		return DATE_FORMATE_TYPE1.format(new Date());
	}

	public static String formatIphoneTime(Context context) {

		// Picks the 24-hour "HH:mm" or the 12-hour "hh:mm" pattern, so 21:05 shows as "21:05" or
		// "09:05".
		return ConfigManager.getInstance().is24HourFormat(context) ? TIME_FORMATE_TYPE1
				.format(new Date()).trim() : TIME_FORMATE_TYPE_12HOUR.format(
				new Date()).trim();
	}
	
	public static String formatIphoneTimeByPic(Context context) {
		return ConfigManager.getInstance().is24HourFormat(context) ? TIME_FORMATE_TYPE_PIC
				.format(new Date()).trim() : TIME_FORMATE_TYPE_PIC_12HOUR.format(
				new Date()).trim();
	}

	public static String getIphoneStyleDate(Context context) {
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		Resources res = context.getResources();
		String[] daysOfMoth = res.getStringArray(R.array.day_of_moth);
		String[] mothOfYear = res.getStringArray(R.array.moth_of_year);
		// getDate is 1 to 31, so the day array needs 31 entries; getMonth is 0 to 11 and indexes
		// the month array directly.
		String dayOfMoth = daysOfMoth[d.getDate() - 1];
		String mothOfYearStr = mothOfYear[d.getMonth()];
		String dayOfWeekStr = getCurrDayOfWeek(res);
		// Arguments go in as weekday, month, day, as in the Resources overload.
		return context.getString(R.string.time_formatted, dayOfWeekStr, mothOfYearStr,
				dayOfMoth);
	}
	
	public static String getIphoneStyleDate(Resources res) {
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();

		String[] daysOfMoth = res.getStringArray(R.array.day_of_moth);
		String[] mothOfYear = res.getStringArray(R.array.moth_of_year);
		String dayOfMoth = daysOfMoth[d.getDate() - 1];
		String mothOfYearStr = mothOfYear[d.getMonth()];
		String dayOfWeekStr = getCurrDayOfWeek(res);
		// Arguments go in as weekday, month, day, and the result is trimmed.
		return res.getString(R.string.time_formatted,dayOfWeekStr,mothOfYearStr,
				dayOfMoth ).trim();
	}
	
	/**
	 * 0 == sunday, 1 == monday.. 6 == saturday
	 */
	public static int getWeekPosition() {
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		return d.getDay();
	}
}
