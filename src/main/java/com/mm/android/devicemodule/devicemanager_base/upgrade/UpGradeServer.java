/*
 * Holds the calls that fetch version and upgrade data for devices and start an upgrade. Version
 * lookups fill a caller-supplied DeviceVersion or list in place and return an int code, 20000 on
 * success; the tasks in this package call them from background threads and pass the code on.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeServer {

    private static UpGradeServer instance;

    /**
     * Created on the first call and reused after that.
     */
    public static UpGradeServer getInstance(){
        if (instance == null){
            instance = new UpGradeServer();
        }
        return instance;
    }


    /**
     * Builds a body such as {"DeviceSN":["A","B"]} for serials A and B, sends it to the Easy4Ip
     * component, and returns either the component's error code or the code from parsing the reply
     * into deviceVersions.
     */
    public int queryDeviceVersions(List<String> deviceSNList, List<DeviceVersion> deviceVersions) {
        int nCode;
            try {
                JSONObject json = new JSONObject();

                JSONArray array = new JSONArray();
                for (String sn : deviceSNList) {
                    array.put(sn);
                }
                json.putOpt("DeviceSN", array);

                LogUtil.d("upgrade","queryDeviceVersion is enter");
                String ret = Easy4IpComponentApi.instance().getDeviceVersion(json.toString());
                LogUtil.d("upgrade","ret:" +ret);
                // An empty or null reply means the call failed, so the component's own error code
                // is returned in place of a parse result.
                if ((ret == null) || (ret.length() == 0)) {
                    nCode = Easy4IpComponentApi.instance().GetErrorCode();
                } else{
                    nCode = JsonUtil.parseJSONToDeviceVersion(ret, deviceVersions);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // JSON building errors are reported as 60004, the same code as a failed single
                // lookup.
                nCode = 60004;
            }

        return nCode;
    }

    /**
     * Copies the cloud upgrade info for one serial into the caller's object, waiting up to 15000
     * for the reply, and returns 20000 only when that info is non-null.
     */
    public int queryDeviceVersion(String deviceSN, DeviceVersion deviceVersion){
        // 20000: success, 60004: version query failed
        int nCode = 60004;
        if(deviceVersion == null){
            // Returns before any network call, so nothing is fetched for a null target.
            return 60004;
        }
        UpgradeInfo upgradeInfo;
        try {
            upgradeInfo = ProviderManager.getSaasService().queryUpgradeInfo(deviceSN, 15000);
            // A null result leaves the target untouched and the code at 60004.
            if(upgradeInfo != null){
                LogUtil.d("upgrade","queryDeviceVersion is enter deviceSN:" +deviceSN + "--"+upgradeInfo.isCanBeUpgrade() +"--"
                        + upgradeInfo.getCurrentVersion()
                        + "--" + upgradeInfo.getUpgradeVersion()
                        + "--" + upgradeInfo.getUpgradeUrl()
                        + "--" + upgradeInfo.getUpgradeDescription());
                deviceVersion.setDeviceSN(deviceSN);
                deviceVersion.setCanBeUpgrade(upgradeInfo.isCanBeUpgrade());
                deviceVersion.setSWVersion(upgradeInfo.getCurrentVersion());
                deviceVersion.setUpgradeVersion(upgradeInfo.getUpgradeVersion());
                deviceVersion.setUpgradeUrl(upgradeInfo.getUpgradeUrl());
                deviceVersion.setUpgradeDescription(upgradeInfo.getUpgradeDescription());
                nCode = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            nCode = 60004;
        }
        return nCode;
    }

    /**
     * 远程升级设备
     *
     * @param deviceEntity 设备Entity
     * @param version      版本号
     * @param  saveIAppListener         监听回调函数
     */

    public void startUpgrade2(DeviceEntity deviceEntity, String version, IAppListener saveIAppListener){
        // The upgrade call uses the device's user name and real password; the listener is passed
        // through as given and nothing is returned.
        Easy4IpComponentApi.instance().startUpgrade(deviceEntity.getUserName(), deviceEntity.getRealPwd(), deviceEntity.getSN(), version, saveIAppListener);
    }
}
