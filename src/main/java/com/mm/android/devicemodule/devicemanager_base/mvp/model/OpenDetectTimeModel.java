/*
 * Reads and writes a device's disable-linkage time-section config over INetSDK, each call on a new
 * RxThread. Both methods look up the device's login handle, use config 9301 and report through the
 * caller's Handler: what 1 for success, what 2 with INetSDK.GetLastError() for failure. The setter
 * expects the struct from a prior get and changes only its bEnable flag before writing it back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

public class OpenDetectTimeModel implements IOpenDetectTimeModel {


    @Override
    public void getDetectTimeConfig(final Handler handler, final Device device) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                // 9301: disable linkage time section config
                boolean ret = INetSDK.GetConfig(LoginModule.instance().getLoginHandle(device).handle, 9301, -1, disableLinkageTimeSection, 15000, null);
                if (ret) {
                    com.mm.android.mobilecommon.utils.LogHelper.d("gdmss", "Get DisableLinkageTimeSection Succeed!", null);
                    LogHelper.d("gdmss", "bEnable:" + disableLinkageTimeSection.bEnable, null);
                    if (handler != null) {
                        // On success the filled struct travels as the message object, for the
                        // caller to edit and pass to setDetectTimeConfig.
                        handler.obtainMessage(1, disableLinkageTimeSection).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    com.mm.android.mobilecommon.utils.LogHelper.d("gdmss", "Get DisableLinkageTimeSection Failed!,error is" + INetSDK.GetLastError(), null);
                }
            }
        };
        // The subscriber goes to a fresh RxThread on each call, so repeated gets share no thread
        // object.
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setDetectTimeConfig(final Handler handler, final Device device, final boolean isSelected, final NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // Writes into the caller's struct, so the change is visible to whoever holds that
                // object even if SetConfig then fails.
                disableLinkageTimeSection.bEnable = isSelected;
                boolean ret = INetSDK.SetConfig(loginHandle.handle, 9301, -1, disableLinkageTimeSection, 15000, null, null);
                if (ret) {
                    com.mm.android.mobilecommon.utils.LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                    // The success message carries no object; only what 1 signals that the write
                    // worked.
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    com.mm.android.mobilecommon.utils.LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }

        };
        rxThread.createThread(baseRxOnSubscribe);

    }

}
