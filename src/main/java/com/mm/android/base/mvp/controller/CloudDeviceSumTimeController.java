/*
 * Routes clicks on a summer time screen to the view: the left title image hides the picker, the
 * from and to layouts open it, and the right title image first checks the range. The check
 * converts the view's two strings with TimeUtils.changeDateToUnix and shows a rule message when
 * they lie 3,600,000 or less apart.
 */
package com.mm.android.base.mvp.controller;

import android.app.Activity;
import android.view.View;

import com.mm.android.base.mvp.constract.ICloudDeviceSumTimeView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class CloudDeviceSumTimeController implements View.OnClickListener{
    private ICloudDeviceSumTimeView view;
    private boolean changed = false;
    private Activity activity;
    public CloudDeviceSumTimeController(Activity activity, ICloudDeviceSumTimeView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                view.hideSumTime();
                break;
            case R.id.summer_time_from_layout:
                // Passes 0 for the from layout and 1 for the to layout, so one view method serves
                // both ends of the range.
                view.showSumTime(activity, 0);
                break;
            case R.id.summer_time_to_layout:
                view.showSumTime(activity, 1);
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                if(isTimeRangeValid()){
                    view.clearSumTime();
                }
                break;

        }
    }

    private boolean isTimeRangeValid() {
        long startTime = TimeUtils.changeDateToUnix(view.getSumTimeText());
        long endTime = TimeUtils.changeDateToUnix(view.getUnit());
        // The abs makes order irrelevant: values 3,600,000 apart are rejected, as are equal ones,
        // while 3,600,001 apart passes.
        if (Math.abs(endTime - startTime) <= (60 * 60 * 1000)) {// 1 hour
            view.showSumTimeText(activity.getResources().getString(com.mm.logic.R.string.cloud_add_device_settings_summertime_rule), 0);
            return false;
        }else {
            return true;
        }
    }
}
