/*
 * Applies a fetched SummerTimeInfo to a CloudDeviceTimeZoneController on the handler's thread.
 * Loading is always hidden; what 1 with a non-null object stores it, applies its area index when
 * present, then validates and updates the range display, while other codes show the load-failed
 * message.
 */
package com.mm.android.base.mvp.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.logic.R;

/**
 * 获取夏令时信息
 */
class GetSummerTimeInfoHandler extends Handler {

    /**
     * Must be set before any message arrives; the handler reaches the controller's package fields
     * directly.
     */
    CloudDeviceTimeZoneController controller;

    @Override
    public void handleMessage(Message msg) {
        controller.view.hideLoading();
        if (1 == msg.what) {
            SummerTimeInfo timeInfo = (SummerTimeInfo) msg.obj;
            if (null != timeInfo) {
                controller.summerTimeInfo = timeInfo;
                if (!TextUtils.isEmpty(timeInfo.getAreaIndex())) {
                    // The area index string is parsed with Integer.valueOf, so non-numeric text
                    // throws NumberFormatException.
                    controller.setIndex(Integer.valueOf(timeInfo.getAreaIndex()));
                    controller.device.setAreaIndex(Integer.valueOf(timeInfo.getAreaIndex()));
                    CityHelper.City city = CityHelper.getHelper().getCityByIndex(controller.activity, Integer.valueOf(timeInfo.getAreaIndex()));
                    String showCity = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    controller.view.showError(showCity);
                }
                boolean isValid = controller.isValidSummerTime(timeInfo);
                controller.updateSummerTimeVisibility(isValid);
            }

        } else {
            controller.view.setTimeZoneOffset(controller.activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }
}
