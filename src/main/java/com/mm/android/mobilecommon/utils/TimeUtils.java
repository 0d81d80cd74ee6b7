package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions: device times (NET_TIME), cloud time strings, dates, calendars and their display.
 */
public class TimeUtils {

    /** Format of the times the cloud sends and receives. */
    public static final String CLOUD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static SimpleDateFormat getDateFormatWithUS(String format) {
        return new SimpleDateFormat(format, Locale.US);
    }

    // ---- NET_TIME ----

    public static Date NetTimeToData(NET_TIME time) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set((int) time.dwYear, (int) time.dwMonth - 1, (int) time.dwDay, (int) time.dwHour, (int) time.dwMinute,
                (int) time.dwSecond);
        return cal.getTime();
    }

    public static Date NetTimeToDataEX(NET_TIME time) {
        return NetTimeToData(time);
    }

    public static Date NetTimeToDataEXComplete(NET_TIME time) {
        return NetTimeToData(time);
    }

    /** Seconds since the epoch of a device time read in the phone's zone. */
    public static long NetTimeToSecode(NET_TIME time) {
        return NetTimeToData(time).getTime() / 1000;
    }

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME time = new NET_TIME();
        time.dwYear = year;
        time.dwMonth = month;
        time.dwDay = day;
        time.dwHour = hour;
        time.dwMinute = minute;
        time.dwSecond = second;
        return time;
    }

    public static NET_TIME Calendar2NetTime(Calendar cal) {
        return toNetTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    public static NET_TIME Date2NetTime(Date date) {
        return Calendar2NetTime(Date2Calendar(date));
    }

    public static NET_TIME String2NetTime(String time, String format) {
        Date date = stringToDate(time, format);
        return date == null ? new NET_TIME() : Date2NetTime(date);
    }

    /** Negative, zero or positive as lhs is before, equal to or after rhs. */
    public static int compareNetTime(NET_TIME lhs, NET_TIME rhs) {
        long a = NetTimeToSecode(lhs);
        long b = NetTimeToSecode(rhs);
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /** "HH:mm:ss-HH:mm:ss" of a schedule section. */
    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
    }

    /** "HH:mm-HH:mm" of a schedule section. */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nEndHour, section.nEndMin);
    }

    // ---- dates and strings ----

    public static String Date2String(Date date, String format) {
        return date == null ? "" : getDateFormatWithUS(format).format(date);
    }

    public static String date2String(Date date, String format) {
        return Date2String(date, format);
    }

    public static String long2String(long time) {
        return long2String(time, CLOUD_TIME_FORMAT);
    }

    public static String long2String(long time, String format) {
        return getDateFormatWithUS(format).format(new Date(time));
    }

    public static Date stringToDate(String time, String format) {
        if (time == null) {
            return null;
        }
        try {
            return getDateFormatWithUS(format).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date string2Date(String time, String format) {
        return stringToDate(time, format);
    }

    /** Re-formats a "yyyy-MM-dd HH:mm:ss" time into format (an unreadable time is returned as it is). */
    public static String getConStringByString(String time, String format) {
        Date date = stringToDate(time, CLOUD_TIME_FORMAT);
        return date == null ? time : Date2String(date, format);
    }

    public static Calendar Date2Calendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static Calendar date2Calendar(Date date) {
        return Date2Calendar(date);
    }

    public static Date clonDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    /** date moved by amount units of the Calendar field. */
    public static Date addDate(Date date, int field, int amount) {
        Calendar cal = Date2Calendar(date);
        cal.add(field, amount);
        return cal.getTime();
    }

    /** 00:00:00 of date's day. */
    public static Date getBeginDate(Date date) {
        Calendar cal = Date2Calendar(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** 23:59:59 of date's day. */
    public static Date getEndDate(Date date) {
        Calendar cal = Date2Calendar(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /** The current time in a printf pattern of year, month, day, hour, minute, second. */
    public static String changeTimeFormat(String pattern) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, pattern, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** A cloud time string in the standard "yyyy-MM-dd HH:mm:ss" form. */
    public static String changeTimeFormat2Standard(String time) {
        long ms = getResponseTime(time);
        return ms < 0 ? time : long2String(ms, CLOUD_TIME_FORMAT);
    }

    // ---- cloud times ----

    /** The time the cloud expects in requests, from milliseconds. */
    public static String getNewRequestTime(long millis) {
        return long2String(millis, CLOUD_TIME_FORMAT);
    }

    /** Milliseconds of a cloud time, -1 if it cannot be read. Plain digits are taken as seconds. */
    public static long getResponseTime(String time) {
        if (time == null || time.length() == 0) {
            return -1;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time) * 1000L;
        }
        Date date = stringToDate(time.replace('T', ' '), CLOUD_TIME_FORMAT);
        return date == null ? -1 : date.getTime();
    }

    /** Milliseconds of a cloud time (the messages' times, which their lists show as such), -1 if it cannot be read. */
    public static long getResponseStamp(String time) {
        return getResponseTime(time);
    }

    /** Milliseconds of a time string in format, 0 if it cannot be read. */
    public static long changeTimeStrToStamp(String time, String format) {
        Date date = stringToDate(time, format);
        return date == null ? 0 : date.getTime();
    }

    /** The milliseconds of a "yyyy-MM-dd HH:mm:ss" time as text, "" if it cannot be read. */
    public static String changeTimeStrToStamp(String time) {
        long ms = changeTimeStrToStamp(time, CLOUD_TIME_FORMAT);
        return ms == 0 ? "" : String.valueOf(ms);
    }

    /**
     * The milliseconds of a summer-time bound "MM-dd HH:mm" (in one year), 0 if it cannot be read;
     * its callers compare two bounds against an hour in milliseconds.
     */
    public static long changeDateToUnix(String time) {
        return changeTimeStrToStamp(time, "MM-dd HH:mm");
    }

    /** A time read as the phone zone's wall clock (milliseconds) turned into the UTC instant. */
    public static long change2UTC(long time) {
        return time - TimeZone.getDefault().getOffset(time);
    }

    public static long milli2Second(long millis) {
        return millis / 1000L;
    }

    /** The phone zone's offset from UTC in seconds, daylight saving included. */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The phone zone's offset from UTC in minutes. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    // ---- summer time rules: "month-week-weekday hh:mm" with numbers or English names ----

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    private static final String[] WEEKS = {"First", "Second", "Third", "Fourth", "Last"};
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /** "3-2-0 02:00" (month 1..12, week 1..5, weekday 0..6) to "Mar-Second-Sun 02:00". */
    public static String changeNumStrToEngStr(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.trim().split(" ", 2);
        String[] f = parts[0].split("-");
        if (f.length != 3) {
            return time;
        }
        try {
            String s = MONTHS[Integer.parseInt(f[0]) - 1] + "-" + WEEKS[Integer.parseInt(f[1]) - 1] + "-"
                    + WEEKDAYS[Integer.parseInt(f[2])];
            return parts.length > 1 ? s + " " + parts[1] : s;
        } catch (RuntimeException e) {
            return time;
        }
    }

    /** The reverse of changeNumStrToEngStr. */
    public static String changeEngStrToNumStr(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.trim().split(" ", 2);
        String[] f = parts[0].split("-");
        if (f.length != 3) {
            return time;
        }
        int m = indexOf(MONTHS, f[0]);
        int w = indexOf(WEEKS, f[1]);
        int d = indexOf(WEEKDAYS, f[2]);
        if (m < 0 || w < 0 || d < 0) {
            return time;
        }
        String s = (m + 1) + "-" + (w + 1) + "-" + d;
        return parts.length > 1 ? s + " " + parts[1] : s;
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    // ---- durations and display ----

    /** Seconds as "HH:mm:ss". */
    public static String change2TotalTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /** A duration in seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String coverLongTimeToStr(long seconds) {
        if (seconds >= 3600) {
            return change2TotalTime(seconds);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A talk duration in seconds as "mm:ss". */
    public static String changeTimeToStr(Context context, int seconds) {
        return coverLongTimeToStr(seconds);
    }

    /**
     * A time in milliseconds in todayFormat when it is today, in yearFormat when it is this year, else in
     * otherFormat.
     */
    public static String displayTime(Context context, long time, String todayFormat, String yearFormat,
                                     String otherFormat) {
        if (DateUtils.isToday(time)) {
            return long2String(time, todayFormat);
        }
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return long2String(time, now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) ? yearFormat : otherFormat);
    }

    /** Section header of a list grouped by day: the day of a time in milliseconds. */
    public static String getStickyHeader(Context context, long time) {
        return long2String(time, "yyyy-MM-dd");
    }

    // ---- calendar comparisons ----

    private static int dayKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH);
    }

    public static boolean isTodayOrAfter(Calendar cal) {
        return dayKey(cal) >= dayKey(Calendar.getInstance());
    }

    public static boolean isTodayOrBefore(Calendar cal) {
        return dayKey(cal) <= dayKey(Calendar.getInstance());
    }

    public static boolean isBeforeToday(Calendar cal) {
        return dayKey(cal) < dayKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrBefore(Calendar cal) {
        return monthKey(cal) <= monthKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrLater(Calendar cal) {
        return monthKey(cal) >= monthKey(Calendar.getInstance());
    }
}
