/*
 * Checks a summer-time range held by an ICloudDeviceSumTimeView before it is used, and reports a
 * range that is too short back to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.controller;

import android.app.Activity;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.ICloudDeviceSumTimeView;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class CloudDeviceSumTimeController {
    private Activity activity;
    private ICloudDeviceSumTimeView view;
    private boolean summerTimeChecked = false;

    public CloudDeviceSumTimeController(Activity activity, ICloudDeviceSumTimeView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Converts both view values with TimeUtils.changeDateToUnix. If they are 3600000 or less apart
     * in either direction, it sends the rule message through setSumTime and returns false.
     */
    public boolean checkSummerTimeRange() {
        long begin = TimeUtils.changeDateToUnix(view.getSumTime());
        long end = TimeUtils.changeDateToUnix(view.getSumTimeUnit());
        long drift = end - begin;
        if (Math.abs(drift) <= 3600000) {
            view.setSumTime(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
            return false;
        }
        return true;
    }

}
