/*
 * Runs one batch version lookup for a list of serials in the background and returns the code,
 * together with the caller's own result list, to a listener.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;

import java.util.List;

public class QueryDeviceVersionTask extends AsyncTask<String, Void, Integer> {

    private List<String> deviceSNs;
    private List<DeviceVersion> deviceVersions;

    private QueryDeviceVersionListener listener;

    /**
     * Leaves the lists and listener null, so deliverResult makes no callback.
     */
    public QueryDeviceVersionTask() {
    }

    public QueryDeviceVersionTask(List<String> deviceSNs, List<DeviceVersion> deviceVersions,
                                  QueryDeviceVersionListener listener) {
        this.deviceSNs = deviceSNs;
        // The caller's list is filled in place by UpGradeServer and the same list is handed back
        // to the listener.
        this.deviceVersions = deviceVersions;
        this.listener = listener;
    }

    protected Integer doInBackground(String... queryPara) {
        return queryDeviceVersions(queryPara);
    }

    /**
     * The varargs are ignored; the serial list set in the constructor is used.
     */
    protected Integer queryDeviceVersions(String... queryPara){
        return UpGradeServer.getInstance().queryDeviceVersions(deviceSNs, deviceVersions);
    }

    protected void onPostExecute(Integer result){
        deliverResult(result);
    }

    protected void deliverResult(Integer result){
        if (listener != null){
            listener.onVersionsResult(result, deviceVersions);
        }
    }

    public interface QueryDeviceVersionListener{
        void onVersionsResult(int result, List<DeviceVersion> deviceVersions);
    }
}
