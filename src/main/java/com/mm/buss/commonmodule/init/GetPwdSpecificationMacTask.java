package com.mm.buss.commonmodule.init;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_PWD_SPECI;

/**
 * Asks a device that is not initialised yet, found on the LAN by its MAC, for its password rule.
 */
public class GetPwdSpecificationMacTask extends AsyncTask<String, Integer, Integer> {
    private final String mac;
    private final GetPwdSpecificationMacListener listener;
    private final NET_OUT_PWD_SPECI result = new NET_OUT_PWD_SPECI();

    public GetPwdSpecificationMacTask(String mac, GetPwdSpecificationMacListener listener) {
        this.mac = mac;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return INetSDK.GetPwdSpecification(mac, result, 5000) ? 20000 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.onPwdSpecificationResult(code, result);
        }
    }
}
