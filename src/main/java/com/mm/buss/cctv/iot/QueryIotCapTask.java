/*
 * Probes a device for two IoT capabilities and reports them as flags. A nonzero 433 gateway count
 * from the LowRateWPAN capabilities sets the USB flag, and a positive coaxial alarm count in the
 * product definition sets the camera flag. Each probe reads a system-info reply into a char buffer
 * and parses it into the matching SDK structure. When its count qualifies, the probe sets its flag
 * and posts a device-manager event. A failed query or parse leaves that flag false, doTask returns
 * 0 either way, and deliverResult reports both flags.
 */
package com.mm.buss.cctv.iot;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

public class QueryIotCapTask extends BaseTask {
    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    private QueryIotCapCallback callback;
    private boolean hasUsbCap;
    private boolean hasCameraCap;

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // The probes are independent, so a failure in the first does not stop the second.
        queryLowRateWpanCaps(loginHandle);
        queryCoaxialCaps(loginHandle);
        return 0;
    }

    protected void deliverResult(Integer result) {
        if (null != callback) {
            callback.onResult(result, hasUsbCap, hasCameraCap);
        }
    }

    private void queryLowRateWpanCaps(LoginHandle loginHandle) {
        CFG_CAP_LOWRATEWPAN cfgCapLowratewpan = new CFG_CAP_LOWRATEWPAN();
        char szCommand[] = new char[1024];
        Integer nrError = new Integer(0);
        // The same command name is passed to the query and to ParseData, so the reply is decoded
        // into the structure that matches it.
        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "LowRateWPAN.getCaps", 0, szCommand, nrError, 5000)) {
            if (INetSDK.ParseData("LowRateWPAN.getCaps", szCommand, cfgCapLowratewpan, null)) {
                if (cfgCapLowratewpan.n433GatewayCount != 0) {
                    hasUsbCap = true;
                    LogHelper.d("jdoe", "getUsbCap true", null);
                    // The event is posted only when the capability is found. Nothing is posted
                    // when it is absent.
                    new DeviceManagerCommonEvent("device_manager_get_usb_cap_action").notifyEvent();
                }
            }
        }
    }

    private void queryCoaxialCaps(LoginHandle loginHandle) {
        CFG_PRODUCT_DEFINITION_INFO CFG_PRODUCT_DEFINITION_INFO = new CFG_PRODUCT_DEFINITION_INFO();
        // This buffer holds 8 K chars for the product definition reply, against 1024 for the
        // capability reply.
        char szCommand[] = new char[8 * 1024];
        Integer nrError = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "magicBox.getProductDefinition", 0, szCommand, nrError, 5000)) {
            if (INetSDK.ParseData("magicBox.getProductDefinition", szCommand, CFG_PRODUCT_DEFINITION_INFO, null)) {
                if (CFG_PRODUCT_DEFINITION_INFO.nCoaxialAlarmCount > 0) {
                    hasCameraCap = true;
                    LogHelper.d("jdoe", "getCameraCap true", null);
                    new DeviceManagerCommonEvent("device_manager_get_camera_cap_action").notifyEvent();
                }
            }
        }
    }

    public interface QueryIotCapCallback{
        public void onResult(int result, boolean usbCap, boolean cameraCap);
    }

}
