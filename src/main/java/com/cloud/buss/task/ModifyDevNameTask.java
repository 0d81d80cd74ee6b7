/*
 * Sends the new name with one blocking modifyDeviceName call on the worker thread and reports on
 * the main thread through the listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Renames a cloud device (platforms other than 2). The listener gets 20000 on success or the
 * BusinessException error code, with the requested name.
 */
public class ModifyDevNameTask extends AsyncTask<String, String, Integer> {
    private static final int TIME_OUT = 15000;
    private final String sn;
    private final String devName;
    private final ModifyDevNameListener listener;

    public ModifyDevNameTask(String sn, String devName, ModifyDevNameListener listener) {
        this.sn = sn;
        this.devName = devName;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The second argument is an empty string. Any return value is ignored, so only an
            // exception counts as failure.
            ProviderManager.getSaasService().modifyDeviceName(sn, "", devName, TIME_OUT);
            return 20000;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // devName is the requested name, returned whether or not the rename succeeded.
            listener.onModifyDevNameResult(result, devName);
        }
    }

    public interface ModifyDevNameListener {
        void onModifyDevNameResult(int resultCode, String name);
    }
}
