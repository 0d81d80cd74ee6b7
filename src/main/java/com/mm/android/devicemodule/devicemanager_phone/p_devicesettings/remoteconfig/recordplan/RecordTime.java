/*
 * Holds up to three SetTime periods, which RecordScheduleView.drawRecords paints in a day's first,
 * second and third sub-column; a null period is skipped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;

class RecordTime {
    SetTime firstTime;
    SetTime secondTime;
    SetTime thirdTime;

    public RecordTime(SetTime firstTime, SetTime secondTime, SetTime thirdTime) {
        this.firstTime = firstTime;
        this.secondTime = secondTime;
        this.thirdTime = thirdTime;
    }
}
