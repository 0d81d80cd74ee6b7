/*
 * Handles the result message of an alarm-part enable-config request for EnableConfigPresenter. It
 * always re-enables the view's control and hides the progress dialog first. Then, only when what
 * is 1 and obj is true, it posts a DeviceManagerCommonEvent carrying stringParam, the part serial
 * and the device, and shows stringParam as the enable message. Every other outcome shows the
 * function-control-failed toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EnableConfigContact;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;

class EnableConfigHandler extends DHBaseHandler {
    /**
     * Both fields must be set before a message arrives, because handleBussiness dereferences the
     * presenter's view, part and device.
     */
    EnableConfigPresenter presenter;
    String stringParam;

    @Override
    protected void handleBussiness(Message msg) {
        ((EnableConfigContact.View) presenter.mView.get()).setEnableState(true);
        ((EnableConfigContact.View) presenter.mView.get()).hideProgressDialog();
        if (msg.what == 1) {
            boolean isModify = (boolean) msg.obj;
            if (isModify) {
                Bundle bundle = new Bundle();
                bundle.putString("string_param", stringParam);
                bundle.putString("alarmPartSN", presenter.mPart.getSn());
                bundle.putSerializable(AppConstant.DEVICE, presenter.mDevice.toDevice());
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enable_config", bundle));
                ((EnableConfigContact.View) presenter.mView.get()).showEnableMessage(stringParam);
            } else {
                ((EnableConfigContact.View) presenter.mView.get()).showToastInfo(R.string.device_function_control_failed);
            }
        } else {
            ((EnableConfigContact.View) presenter.mView.get()).showToastInfo(R.string.device_function_control_failed);
        }
    }
}
