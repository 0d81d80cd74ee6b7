/*
 * Runs in the background to look up a device's version details and, only when that lookup returns
 * 20000, its upgrade status, then hands the code, status, percent and version object to a listener
 * on the main thread. doInBackground calls queryUpgradeStatus, and onPostExecute calls
 * deliverResult, which reads the fields the background step wrote.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

public class QueryDeviceStatusTask extends AsyncTask<String, Void, Integer>{

    private final int timeout = 45000;
    /**
     * Set only when the version lookup returns 20000; otherwise the listener receives null here.
     */
    private DeviceVersion deviceVersion;
    private DeviceEntity deviceEntity;
    /**
     * Status and percent stay null unless the status query returns a non-null result.
     */
    private String status;
    private String percent;

    private QueryDeviceStatueListener listener;

    public QueryDeviceStatusTask(DeviceEntity _deviceEntity, QueryDeviceStatueListener _listener){
        deviceEntity = _deviceEntity;

        listener = _listener;
    }

    protected Integer doInBackground(String... queryStatueWithSN) {
        return queryUpgradeStatus(queryStatueWithSN);
    }

    /**
     * The varargs are ignored; the serial always comes from deviceEntity.
     */
    protected Integer queryUpgradeStatus(String... queryStatueWithSN){

        int ret;
        DeviceVersion deviceVersion = new DeviceVersion();

        // The fresh DeviceVersion is filled in place; any code other than 20000 is returned as is
        // and the status query is skipped.
        ret = UpGradeServer.getInstance().queryDeviceVersion(deviceEntity.getSN(), deviceVersion);

        // 20000: success, 60002: upgrade status unavailable
        if (ret == 20000){
            this.deviceVersion = deviceVersion;
            try {
                UpgradeStatusInfo upgradeStatusInfo = null;
                // Platform values below 2 query by serial only; from 2 upward, device type -100
                // also sends the user name, and other types fall back to the serial-only query.
                if(deviceEntity.getDevPlatform() < 2) {
                    upgradeStatusInfo = ProviderManager.getSaasService().queryUpgradeStatus(deviceEntity.getSN(), timeout);
                }else {
                    if(deviceEntity.getDeviceType() == -100){
                        upgradeStatusInfo = ProviderManager.getSaasService().queryUpgradeStatusByUser(deviceEntity.getSN(), deviceEntity.getUserName(), timeout);
                    }else{
                        upgradeStatusInfo = ProviderManager.getSaasService().queryUpgradeStatus(deviceEntity.getSN(), timeout);
                    }
                }
                if (upgradeStatusInfo != null) {
                    status = upgradeStatusInfo.getStatus();
                    percent = upgradeStatusInfo.getPercent();
                    // The field points at this same object, so the listener also sees the status
                    // on deviceVersion.
                    deviceVersion.setStatues(upgradeStatusInfo.getStatus());
                }
            } catch (BusinessException e) {
                // The version details already stored are kept even though the code is downgraded.
                ret = 60002;
                e.printStackTrace();
            }
            // Also catches a null result: the version lookup gives 20000, the info is null, status
            // stays null, so 60002 is returned.
            if (status == null || status.length()  <= 0){
                ret = 60002;
            }
        }

        return ret;
    }

    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result){
        if (listener != null){
            LogUtil.d("upgrade","onPostExecute result:" +result +"--mStatue:" +status + "--mProgress:" + percent + "--mDeviceVersion:" + deviceVersion);
            listener.onStatusResult(result, status, percent,deviceVersion);
        }
    }

    /**
     * progress receives the percent value.
     */
    public interface QueryDeviceStatueListener{
        void onStatusResult(int result, String status, String progress, DeviceVersion deviceVersion);
    }
}
