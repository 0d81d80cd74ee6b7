/*
 * Singleton that runs a Wi-Fi check on a worker thread via RxThread and posts the string result to
 * the caller's Handler as message what 1, with obj holding the result.
 */
package com.mm.android.deviceaddbase.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class WifiCheckModel implements IWifiCheckModel {
    /**
     * Passed to getWifiCheckResult in milliseconds: 10 * 1000 = 10000, ten seconds.
     */
    int timeout = 10 * 1000;

    private static class WifiCheckModelHolder {
        private static WifiCheckModel instance = new WifiCheckModel();
    }

    private WifiCheckModel() {

    }

    public static WifiCheckModel getInstance() {
        return WifiCheckModelHolder.instance;
    }


    /**
     * 在子线程中进行wifi侦测，结果通过handler以what为1发送
     */
    public void startWifiCheck(final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String wifiCheckResult = ProviderManager.getSaasService().getWifiCheckResult(timeout);
                // When getHander returns null the result is dropped and no message is sent.
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, wifiCheckResult).sendToTarget();
                }
            }
        });
    }

}
