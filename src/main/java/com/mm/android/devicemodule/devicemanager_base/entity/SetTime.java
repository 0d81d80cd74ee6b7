/*
 * Pairs a start and an end Time in two public mutable fields, with no check on their order.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class SetTime {
	public Time startTime;
	public Time endTime;
	public SetTime(Time startTime, Time endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
