package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * Changes a cloud device's account password (platforms other than 2): the account and both
 * passwords go AES-256 encrypted with the user's encryption key. The listener gets 20000 on
 * success, -1 when refused, or the BusinessException error code, with the new password.
 */
public class ModifyDevPwdTask extends AsyncTask<String, String, Integer> {
    private static final int TIME_OUT = 15000;
    private final DeviceEntity device;
    private final String oldPwd;
    private final String newPwd;
    private final String key;
    private final OnModifyPwdResultListener listener;

    public ModifyDevPwdTask(DeviceEntity device, String oldPwd, String newPwd, String key, OnModifyPwdResultListener listener) {
        this.device = device;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.key = key;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        try {
            boolean ok = ProviderManager.getDeviceProvider().modifyDevicePassword(device.getSN(), api.AesEncrypt256(key, device.getUserName()),
                    api.AesEncrypt256(key, oldPwd), api.AesEncrypt256(key, newPwd), TIME_OUT);
            return ok ? 20000 : -1;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onModifyPwdResult2(result, newPwd);
        }
    }

    public interface OnModifyPwdResultListener {
        void onModifyPwdResult2(int resultCode, String pwd);
    }
}
