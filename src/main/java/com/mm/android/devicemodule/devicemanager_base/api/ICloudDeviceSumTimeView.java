/*
 * View for a summer-time value: it is set with a list index and read back together with its unit.
 */
package com.mm.android.devicemodule.devicemanager_base.api;

public interface ICloudDeviceSumTimeView {

    void setSumTime(String sumTime, int index);
    String getSumTime();
    String getSumTimeUnit();

}
