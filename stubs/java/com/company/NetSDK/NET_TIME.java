/*
 * setTime stores each part, and toString prints them zero-padded as yyyy-MM-dd HH:mm:ss.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_TIME implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public long dwDay;
    public long dwHour;
    public int dwMinute;
    public long dwMonth;
    public int dwSecond;
    public int dwYear;

    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        dwYear = year;
        dwMonth = month;
        dwDay = day;
        dwHour = hour;
        dwMinute = minute;
        dwSecond = second;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
