/*
 * Shows the outcome of a summer time save: loading is always hidden, what 1 refreshes the view and
 * any other code shows the save-failed message.
 */
package com.mm.android.base.mvp.controller;

import android.os.Handler;
import android.os.Message;

import com.mm.logic.R;

class SaveSummerTimeResultHandler extends Handler {

    CloudDeviceTimeZoneController controller;

    @Override
    public void handleMessage(Message msg) {
        controller.view.hideLoading();
        if (1 == msg.what) {

            controller.view.refresh();
        } else {
            controller.view.setTimeZoneOffset(controller.activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }
    }
}
