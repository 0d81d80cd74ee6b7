/*
 * Runs on a background thread for the step-7 error page, checking whether the device can be logged
 * into with the stored credentials. On login it queries the device version info and marks the
 * shared device as V2 when the reported type contains "DB" or "DS". It then hides the wait dialog
 * and shows either a toast built from the login error code or the error page.
 */
package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import android.widget.Toast;

class SoftAPStep7ErrorLoginCheckTask implements Runnable {

    /**
     * Must be set before run, since run reads the presenter's buildDevice, view and context.
     */
    SoftAPStep7ErrorPresenter presenter;

    @Override
    public void run() {
        final Device device = presenter.buildDevice();
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

        // A handle of 0 means the login failed. The V2 flag is only ever set to true here, never
        // cleared, and a failed query leaves it as it was.
        if (loginHandle.handle != 0) {
            StringBuffer deviceType = new StringBuffer();
            SDKDEV_VERSION_INFO netDeviceInfo = new SDKDEV_VERSION_INFO();
            // Query the device version info to detect DB/DS device types
            boolean nRet = INetSDK.QueryDevState(loginHandle.handle, 15, netDeviceInfo, 5000);
            if (nRet) {
                deviceType.append(StringUtility.byteArray2String(netDeviceInfo.szDevType));
                if (deviceType.toString().contains("DB") || deviceType.toString().contains("DS")) {
                    AddDeviceModel.getSharedDeviceInfo().setV2Device(true);
                }
            }
        }

        ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).hideProgressDialog();
        if (loginHandle.handle == 0) {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showToastInfo(ErrorHelper.getErrorMessage(loginHandle.errorCode, presenter.context), Toast.LENGTH_SHORT);
        } else {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showErrorPage();
        }
    }
}
