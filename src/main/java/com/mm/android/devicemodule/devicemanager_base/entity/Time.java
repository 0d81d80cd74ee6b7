package com.mm.android.devicemodule.devicemanager_base.entity;

/**
 * A time of day (hour, minute, second) as the record and detect schedules use it.
 */
public class Time {
	public int hour;
	public int minute;
	public int second;

	public Time(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public int toSeconds() {
		return hour * 3600 + minute * 60 + second;
	}
}
