/*
 * Polls the upgrade state of one device in the background and passes version, status and percent
 * to a listener on the main thread. The result code is 20000 only when the status query returns a
 * result, and -1 otherwise.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

public class QueryUpgradeProgressTask extends AsyncTask<String, Void, Integer> {
    private final int timeout = 45000;
    private String deviceSN;

    //目前升级状态的回显有version percent status
    private String version;
    private String status;
    private String percent;

    private QueryProgressListener listener;

    public QueryUpgradeProgressTask(QueryProgressListener _listener, String _deviceSN){
        listener = _listener;
        deviceSN = _deviceSN;
    }

    protected Integer doInBackground(String... queryPara) {
        return queryProgress(queryPara);
    }

    /**
     * The array parameter is unused; the query uses the serial stored by the constructor.
     */
    protected Integer queryProgress(String[] deviceSN){
        // Stays -1 when the query returns null or throws BusinessException.
        int ret = -1;

        try {
            UpgradeStatusInfo upgradeStatusInfo = ProviderManager.getSaasService().queryUpgradeStatus(this.deviceSN, timeout);
            LogUtil.d("upgrade","QueryUpgradeProgressTask upgradeStatusInfo:" + upgradeStatusInfo);
            if (upgradeStatusInfo != null) {
                version = upgradeStatusInfo.getVersion();
                status = upgradeStatusInfo.getStatus();
                percent = upgradeStatusInfo.getPercent();
                // Set only after all three fields are copied, so a 20000 result always comes with
                // the values from the returned info.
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

    /**
     * On -1 the listener receives null version, status and percent.
     */
    protected void deliverResult(Integer result){
        if (listener != null){
            listener.onProgressResult(result, version, status, percent);
        }
    }

    public interface QueryProgressListener{
        void onProgressResult(int result,String version, String status, String percent);
    }
}
