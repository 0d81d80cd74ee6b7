/*
 * Sends a NET_CTRL_ACCESS_CLOSE control to a logged-in access-control device and reports the
 * outcome through a Handler. The caller must set handler and device before doTask runs. doTask
 * looks up the login handle and issues ControlDevice on channel 0 with a ten-second timeout. It
 * then posts what 1 with true on success, or what 2 with INetSDK.GetLastError() on failure.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_CLOSE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogUtil;

class AccessControlCloseTask extends BaseRxOnSubscribe {
    Handler handler;
    Device device;

    protected AccessControlCloseTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        long devHandle = LoginModule.instance().getLoginHandle(device).handle;
        LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + devHandle);
        // A handle of 0 is treated as a failed login lookup, so the SDK error is posted and no
        // control is sent.
        if (devHandle == 0) {
            if (handler != null) {
                handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
            }
            return;
        }
        final NET_CTRL_ACCESS_CLOSE stuCtrl = new NET_CTRL_ACCESS_CLOSE();
        stuCtrl.nChannelID = 0;
        boolean ctrlClose = INetSDK.ControlDevice(devHandle, 260, stuCtrl, 10 * 1000);
        if (ctrlClose) {
            handler.obtainMessage(1, true).sendToTarget();
        } else {
            handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
        }
    }
}
