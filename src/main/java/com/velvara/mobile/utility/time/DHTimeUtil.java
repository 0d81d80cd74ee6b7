/*
 * Shared millisecond constants and date-pattern strings. They are public static but not final, so
 * any code can reassign them. MILLIS_PER_DAY evaluates to 86,400,000.
 */
package com.velvara.mobile.utility.time;

public class DHTimeUtil {
    public static long MILLIS_PER_DAY = 24 * 3600 * 1000L;
    public static long MILLIS_PER_HOUR = 3600 * 1000L;
    public static long MILLIS_PER_MINUTE = 60 * 1000L;
    public static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_BASIC_DATE_TIME = "yyyyMMdd'T'HHmmss";
    public static String FORMAT_COMPACT_DATE_TIME = "yyyyMMddHHmmss";
    public static String FORMAT_DATE = "yyyyMMdd";
    public static String FORMAT_TIME = "HH:mm:ss";
    public static String FORMAT_HOUR_MINUTE = "HH:mm";

}
