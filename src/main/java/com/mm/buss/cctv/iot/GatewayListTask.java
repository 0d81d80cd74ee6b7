/*
 * Builds the wireless gateway list for a device and passes it to a callback. Cameras that report
 * wireless-gateway support are added when queryCameras is set, and one USB gateway is added when
 * queryUsb is set. The stored gateway parts for the device are then replaced with this list. The
 * device IP serves as the box key, both in each GatewayInfo and for the delete-then-insert in the
 * store. doTask does the query and the store rewrite, and deliverResult hands the same list object
 * to the callback.
 */
package com.mm.buss.cctv.iot;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;

import java.util.LinkedList;
import java.util.List;

public class GatewayListTask extends BaseTask {
    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    private List<GatewayInfo> gateways;
    private GatewayListCallback callback;
    private boolean queryUsb;
    private boolean queryCameras;
    private String namePrefix;
    private String cameraNamePrefix;

    public GatewayListTask(Device loginDevice, String namePrefix, String cameraNamePrefix, boolean queryUsb, boolean queryCameras, GatewayListCallback callback) {
        this.mLoginDevice = loginDevice;
        this.queryUsb = queryUsb;
        this.queryCameras = queryCameras;
        this.callback = callback;
        this.namePrefix = namePrefix;
        this.cameraNamePrefix = cameraNamePrefix;
        gateways = new LinkedList<GatewayInfo>();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (queryCameras) {
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS pIn = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            // Every channel of the device is requested, numbered 0 to channelCount-1 in the input
            // array.
            pIn.nChannelCount = mLoginDevice.getChannelCount();
            for (int i = 0; i < mLoginDevice.getChannelCount(); i++) {
                pIn.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS pOut = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            if (INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, pIn, pOut, 5000)) {
                // A failed capability query adds no camera gateways, but the task still goes on to
                // the USB and store steps.
                for (int i = 0; i < pOut.nRetChannelCount; i++) {
                    if (pOut.stCaps[i].bSupportWirelessGateway) {
                        // The channel index becomes the gateway id, and the name is one-based with
                        // two digits. With prefix "Cam", index 0 gives "Cam01" and index 9 gives
                        // "Cam10".
                        gateways.add(new GatewayInfo("" + i, String.format(cameraNamePrefix + "%02d", (i + 1)), 0, AlarmPart.CAMERACAP, mLoginDevice.getIp()));
                    }
                }
            }
        }

        if (queryUsb) {
            // The USB gateway takes id "0", the name prefix followed by "01", and 1 as its third
            // argument, where camera gateways take 0.
            gateways.add(new GatewayInfo("0", namePrefix + "01", 1, AlarmPart.USBCAP, mLoginDevice.getIp()));
        }

        // Old records for this IP are removed before inserting, so the store matches this run.
        // When nothing was found, the records end up cleared with none added.
        AlarmPartManager.getInstance().deleteAllGatewayPartsByBoxSn(mLoginDevice.getIp());
        int gatewaysSize = gateways.size();
        for (int i = 0; i < gatewaysSize; i++) {
            AlarmPartManager.getInstance().insertGatewayPart(gateways.get(i));
        }
        // Returns 0 whether or not the camera query succeeded.
        return 0;
    }

    protected void deliverResult(Integer result) {
        if (null != callback) {
            callback.onResult(result, gateways);
        }
    }

    public interface GatewayListCallback {
        public void onResult(int result, List<GatewayInfo> gateways);
    }

}
