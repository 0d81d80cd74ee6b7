/*
 * Switches a camera light or siren on or off, either directly over the SDK login or through cloud
 * services, and reports the outcome to a callback with all request details. Unlike the
 * BaseTask-based tasks it extends AsyncTask itself, so runTask, called from doInBackground,
 * handles the login on the background thread. onPostExecute then delivers the result on the UI
 * thread. Local requests return 0 or an SDK error; cloud requests return the parsed JSON result
 * for lights, and 20000 or -1 for the siren.
 */
package com.mm.buss.cctv.alarmpir;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetCoaxialControlIOTask extends AsyncTask<String, Integer, Integer> {

    private Device device;
    /**
     * Chooses between the SDK path and the cloud path in runTask; it is also passed to the
     * callback so result codes from the two paths can be told apart.
     */
    private boolean isCloud = false;
    private SetCoaxialControlIOResult callback;

    private boolean enable;
    /**
     * 0 and 1 select the two control kinds handled by both paths; any other value leaves the
     * result at -1 on the cloud path.
     */
    private int lightType;
    private int channel;

    public SetCoaxialControlIOTask(Device device, boolean isCloud, int channel, int lightType, boolean enable, SetCoaxialControlIOResult callback) {
        this.device = device;
        this.isCloud = isCloud;
        this.callback = callback;
        this.enable = enable;
        this.lightType = lightType;
        this.channel = channel;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return runTask(strings);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    protected Integer runTask(final String... param) {
        if (!isCloud) {
            LoginHandle handle = LoginModule.instance().getLoginHandle(device);
            // A zero handle means the login failed; the handle's own error code is returned and
            // nothing is released.
            if (handle.handle == 0) {
                return handle.errorCode;
            }
            int ret = sendControlIO(handle);
            // The login is released by device id after the single control call, whatever that
            // call's result.
            LoginManager.instance().release(String.valueOf(device.getId()));
            return ret;
        } else {
            return controlCloudLight();
        }

    }

    private Integer sendControlIO(LoginHandle handle) {
        NET_IN_CONTROL_COAXIAL_CONTROL_IO inCaps = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
        inCaps.nChannel = channel;
        // Exactly one control entry is sent, in stInfo[0]. lightType 0 maps to emType 1 and
        // lightType 1 to emType 2; enable maps to switch 1 and disable to 2, and the mode is 2
        // either way.
        inCaps.nInfoCount = 1;
        if (lightType == 0) {
            inCaps.stInfo[0].emType = 1;
            if (enable) {
                inCaps.stInfo[0].emSwicth = 1;
            } else {
                inCaps.stInfo[0].emSwicth = 2;
            }
            inCaps.stInfo[0].emMode = 2;
        } else if (lightType == 1) {
            inCaps.stInfo[0].emType = 2;
            if (enable) {
                inCaps.stInfo[0].emSwicth = 1;
            } else {
                inCaps.stInfo[0].emSwicth = 2;
            }
            inCaps.stInfo[0].emMode = 2;
        }
        NET_OUT_CONTROL_COAXIAL_CONTROL_IO outCaps = new NET_OUT_CONTROL_COAXIAL_CONTROL_IO();
        // Control command 65559 with a 5-second timeout.
        boolean ret = INetSDK.ControlDeviceEx(handle.handle, 65559, inCaps, outCaps, 5000);
        if (ret) {
            return 0;
        } else {

            return INetSDK.GetLastError();
        }
    }

    private Integer controlCloudLight() {
        // Stays -1 when lightType is neither 0 nor 1, or when an exception is thrown before a
        // result is assigned.
        int ret = -1;
        try {
            if (lightType == 0) {
                HashMap<String, Boolean> hashMap = new HashMap<>();
                // lightType 0 sends a one-key body {"whiteLight": enable} as the device ability
                // status and parses the JSON reply into the result code.
                hashMap.put("whiteLight", enable);
                String str = JsonUtil.makeSetDeviceAbilityStatusBody(hashMap).toString();
                String result = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getIp(), str);
                ret = JsonUtil.parseJSONToResult(result);
            } else if (lightType == 1) {
                // lightType 1 triggers the siren, passing a time string built from that pattern
                // and 15000; any non-null reply counts as success and gives 20000.
                if (ProviderManager.getSaasService().triggerSiren(device.getIp(), TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), 15000) != null) {
                    ret = 20000;
                } else {
                    ret = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    protected void deliverResult(Integer errorID) {
        if (callback != null) {
            // Echoes every request parameter, including the device id, so a shared callback can
            // match each result to its request.
            callback.onControlResult(isCloud, errorID, lightType, enable, device.getId(), channel);
        }

    }

    public interface SetCoaxialControlIOResult {
        void onControlResult(boolean isCloud, int errorID, int lightType, boolean enable, int deviceID, int channel);
    }
}
