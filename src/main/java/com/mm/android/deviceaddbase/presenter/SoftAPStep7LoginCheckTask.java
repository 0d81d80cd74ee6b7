/*
 * Same login check as SoftAPStep7ErrorLoginCheckTask, but the outcome drives the step-7 progress
 * page instead. On a successful login it queries the version info and sets the V2 flag when the
 * device type contains "DB" or "DS". It then hides the wait dialog and shows success, or shows the
 * connecting state when the login fails.
 */
package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;

class SoftAPStep7LoginCheckTask implements Runnable {

    /**
     * Must be set before run, which calls its buildDevice and uses its view.
     */
    SoftAPStep7Presenter presenter;

    @Override
    public void run() {
        final Device device = presenter.buildDevice();
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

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

        ((SoftAPStep7Constract.View) presenter.mView.get()).hideProgressDialog();
        // A failed login is not reported as an error here; the view just goes back to showing that
        // it is connecting.
        if (loginHandle.handle == 0) {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showConnecting();
        } else {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showSuccess();
        }
    }
}
