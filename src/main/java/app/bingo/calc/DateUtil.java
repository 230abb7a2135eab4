/*
 * Parses and formats dates with SimpleDateFormat and turns a "dd/MM/yyyy" date string into a short
 * or full weekday name from string resources. Every method is static and synchronized on the
 * class, serializing use of three shared formatters that are built on first use with the
 * "Hongkong" time zone and the patterns current at that moment. parseDate and formatDate instead
 * build a new formatter per call in the device's default zone, and the weekday methods rely on
 * them.
 */
package app.bingo.calc;

import android.content.Context;

import hk.braderix.m6.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	private static SimpleDateFormat dateTimeFormat = null;
	private static SimpleDateFormat dateFormat = null;
	private static SimpleDateFormat timeFormat = null;
	/**
	 * Public and changeable; the shared formatters read the patterns only when first built.
	 */
	public static String datePattern = "dd/MM/yyyy";
	public static String timePattern = "HH:mm:ss";

	/**
	 * Returns null when the value cannot be parsed with the pattern; the failure is logged.
	 */
	public static synchronized Date parseDate(String value, String pattern) {
		Date ret = null;
		try {
			SimpleDateFormat fmt = new SimpleDateFormat(pattern);
			ret = fmt.parse(value);
		} catch (Exception e) {
			AppLog.errorWithException("convert2date error", e);
		}

		return ret;
	}

	/**
	 * Returns an empty string on any failure, including a null date or a bad pattern.
	 */
	public static synchronized String formatDate(Date date, String pattern) {
		String ret = "";
		try {
			SimpleDateFormat fmt = new SimpleDateFormat(pattern);
			ret = fmt.format(date);
		} catch (Exception e) {
			// failure leaves the empty string
		}

		return ret;
	}

	/**
	 * An unparsable input makes parseDate return null, and formatting that null fails inside
	 * formatDate, so the result is "".
	 */
	public static synchronized String convertDate(String dateString,
			String oldPattern, String newPattern) {
		String ret = "";
		Date date = parseDate(dateString, oldPattern);
		ret = formatDate(date, newPattern);
		return ret;
	}

	public static synchronized String getDateString() {
		Date today = Calendar.getInstance().getTime();
		return getDateFormat().format(today);
	}

	public static synchronized String getDateTimeString() {
		Date today = Calendar.getInstance().getTime();
		
		return getDateTimeFormat().format(today);
	}

	public static synchronized String getTimeString(){
		Date today = Calendar.getInstance().getTime();
		
		return getTimeFormat().format(today);
	}
	
	/**
	 * Built once under the class lock and then reused; later changes to datePattern do not reach
	 * it.
	 */
	private static synchronized SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			TimeZone timeZone = TimeZone.getTimeZone("Hongkong");
			dateFormat = new SimpleDateFormat(datePattern);
			dateFormat.setTimeZone(timeZone);
		}

		return dateFormat;
	}

	private static synchronized SimpleDateFormat getDateTimeFormat() {
		if (dateTimeFormat == null) {
			TimeZone timeZone = TimeZone.getTimeZone("Hongkong");
			dateTimeFormat = new SimpleDateFormat(datePattern+" "+timePattern);
			dateTimeFormat.setTimeZone(timeZone);
		}

		return dateTimeFormat;
	}

	private static synchronized SimpleDateFormat getTimeFormat() {
		if (timeFormat == null) {
			TimeZone timeZone = TimeZone.getTimeZone("Hongkong");
			timeFormat = new SimpleDateFormat(timePattern);
			timeFormat.setTimeZone(timeZone);
		}

		return timeFormat;
	}

    /**
     * Noon is appended so the text matches the date-time pattern; parsing and the Calendar both
     * use the default zone, so the weekday is that of the date as written. An unparsable date
     * gives "".
     */
    public static synchronized String getShortWeekDay(Context context,String dateString){
		
		String ret = "";
		
		Date date = null;
		try {
			date = parseDate(dateString+" 12:00:01", datePattern+" "+timePattern);
		} catch (Exception e) {
			AppLog.errorWithException("getShortWeekDate error", e);
		}
		
		if(date==null){
			return ret;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        AppLog.writeDebugLog("week", "week " + week);
        // All seven DAY_OF_WEEK values are handled, each mapped to its short-name resource.
        switch (week) {
        case Calendar.SUNDAY:
            ret = context.getResources().getString(R.string.short_sunday);
            break;
        case Calendar.MONDAY:
            ret = context.getResources().getString(R.string.short_monday);
            break;
        case Calendar.TUESDAY:
            ret = context.getResources().getString(R.string.short_tuesday);
            break;
        case Calendar.WEDNESDAY:
            ret = context.getResources().getString(R.string.short_wednesday);

            break;
        case Calendar.THURSDAY:
            ret = context.getResources().getString(R.string.short_thursday);
            break;
        case Calendar.FRIDAY:
            ret = context.getResources().getString(R.string.short_friday);
            break;
        case Calendar.SATURDAY:
            ret = context.getResources().getString(R.string.short_saturday);
            break;
        }

		return ret;
	}
	/**
	 * Same parsing and fallback as getShortWeekDay, but returns the full weekday names.
	 */
	public static synchronized String getWeekDay(Context context,String dateString){
		
		String ret = "";
		
		Date date = null;
		try {
			date = parseDate(dateString+" 12:00:01", datePattern+" "+timePattern);
		} catch (Exception e) {
			AppLog.errorWithException("getWeekDate error", e);
		}
		
		if(date==null){
			return ret;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        AppLog.writeDebugLog("week", "week " + week);
        switch (week) {
        case Calendar.SUNDAY:
            ret = context.getResources().getString(R.string.sunday);
            break;
        case Calendar.MONDAY:
            ret = context.getResources().getString(R.string.monday);
            break;
        case Calendar.TUESDAY:
            ret = context.getResources().getString(R.string.tuesday);
            break;
        case Calendar.WEDNESDAY:
            ret = context.getResources().getString(R.string.wednesday);

            break;
        case Calendar.THURSDAY:
            ret = context.getResources().getString(R.string.thursday);
            break;
        case Calendar.FRIDAY:
            ret = context.getResources().getString(R.string.friday);
            break;
        case Calendar.SATURDAY:
            ret = context.getResources().getString(R.string.saturday);
            break;
        }

		return ret;
	}
}
