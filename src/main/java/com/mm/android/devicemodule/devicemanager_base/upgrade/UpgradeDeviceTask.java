/*
 * Asks the cloud service in the background to upgrade one device to a given version and reports
 * 20000 when the service returns true, or -1 when it returns false or throws BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 远程升级设备
 */
public class UpgradeDeviceTask extends AsyncTask<String, Void, Integer>{

    private String deviceSN;
    private String version;

    private UpgradeDeviceListener listener;

    public UpgradeDeviceTask(UpgradeDeviceListener _listener, String deviceSN, String version){
        listener = _listener;
        this.deviceSN = deviceSN;
        this.version = version;
    }

    protected Integer doInBackground(String... queryPara) {
        return executeUpgrade(queryPara);
    }

    /**
     * The varargs are ignored; serial and version come from the constructor.
     */
    protected Integer executeUpgrade(String... queryPara){
        int ret = -1;
        try {
            // This call waits up to 15000, a third of the 45000 used by the status queries.
            boolean result = ProviderManager.getSaasService().executeUpgrade(deviceSN, version, 15000);
            LogUtil.d("upgrade","UpgradeDeviceTask upgradeExecute:" + result);
            if (result) {
                ret = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return ret;
    }

    protected void onPostExecute(Integer result){
        deliverResult(result);
    }

    protected void deliverResult(Integer result){
        if (listener != null){
            listener.onUpgradeResult(result);
        }
    }

    public interface UpgradeDeviceListener{
        void onUpgradeResult(int result);
    }
}
