/*
 * Renames a device through the cloud in the background and returns 20000, -1 or the
 * BusinessException's errorCode to a listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SetDevNameTask extends AsyncTask<String, String, Integer> {

    private static final int TIME_OUT = 15000;
    private String sn, devName;
    private ModifyDevNameListener listener;

    public SetDevNameTask(String sn, String devName, ModifyDevNameListener listener) {
        this.sn = sn;
        this.devName = devName;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = -1;
        boolean suc = false;
        try {
            // The second argument is passed as null; only the serial number and new name identify
            // the change.
            suc = ProviderManager.getDeviceProvider().setDeviceName(sn, null, devName, TIME_OUT);
            result = suc ? 20000 : -1;
        } catch (BusinessException e) {
            result = e.errorCode;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            // The requested name is passed back even on failure, so callers must check errorCode.
            listener.onModifyDevNameResult2(integer, devName);
        }
    }

    public interface ModifyDevNameListener {
        void onModifyDevNameResult2(int errorCode, String newDevName);
    }
}
