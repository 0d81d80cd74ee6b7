/*
 * Holds up to three optional recording periods for one schedule entry; RecordScheduleView draws
 * each non-null period in its own lane and color.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;

class RecordTime {

	SetTime firstPeriod;

	SetTime secondPeriod;

	SetTime thirdPeriod;

	public RecordTime(SetTime firstPeriod, SetTime secondPeriod,
			SetTime thirdPeriod) {
		this.firstPeriod = firstPeriod;
		this.secondPeriod = secondPeriod;
		this.thirdPeriod = thirdPeriod;
	}
}
