/*
 * Asks the cloud to change a device's login password in the background and reports the outcome to
 * a listener on the UI thread. When the app type is 101, the user name and both passwords are
 * encrypted with LCOpenSDK_Crypter, using the serial number and the app's device crypt key.
 * Otherwise each value is passed through StringUtils.getRTSPAuthPassword with the serial number.
 * The result is 20000 on success and -1 when the provider returns false. On a BusinessException it
 * is that exception's errorCode.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

public class ModifyPwdTask extends AsyncTask<String, String, Integer> {

    private static final int TIME_OUT = 15000;
    /**
     * All four values are fixed at construction; doInBackground ignores its params.
     */
    private String sn, username, oldPwd, newPwd;
    private ModifyPwdListener listener;

    public ModifyPwdTask(String sn, String username, String oldPwd, String newPwd, ModifyPwdListener listener) {
        this.sn = sn;
        this.username = username;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result = -1;
        boolean suc = false;
        try {
            if (ProviderManager.getAppProvider().getAppType() == 101) {
                suc = false;
                // 加密前的数据
                byte[] username_data = username.getBytes();
                byte[] oldPwd_data = oldPwd.getBytes();
                byte[] newPwd_data = newPwd.getBytes();
                // 加密后的数据
                byte ciphermasg_username[] = new byte[((username_data.length / 16) * 16 + 16) * 4 / 3 + 3 + 2];
                byte ciphermasg_oldPwd[] = new byte[((oldPwd_data.length / 16) * 16 + 16) * 4 / 3 + 3 + 2];
                byte ciphermasg_newPwd[] = new byte[((newPwd_data.length / 16) * 16 + 16) * 4 / 3 + 3 + 2];
                // 加密后的实际长度
                int[] username_length = new int[1];
                // Each one-element array is an out-parameter into which encryptDeviceInfo writes
                // how many bytes it produced.
                username_length[0] = 0;
                int[] oldPwd_length = new int[1];
                oldPwd_length[0] = 0;
                int[] newPwd_length = new int[1];
                newPwd_length[0] = 0;
                String encodeAccount = "";
                String encodeOldPwd = "";
                String encodeNewPwd = "";
                try {
                    LCOpenSDK_Crypter.encryptDeviceInfo(username_data, username_data.length, sn, ProviderManager.getAppProvider().getDeviceCryptKey(), ciphermasg_username, username_length);
                    LCOpenSDK_Crypter.encryptDeviceInfo(oldPwd_data, oldPwd_data.length, sn, ProviderManager.getAppProvider().getDeviceCryptKey(), ciphermasg_oldPwd, oldPwd_length);
                    LCOpenSDK_Crypter.encryptDeviceInfo(newPwd_data, newPwd_data.length, sn, ProviderManager.getAppProvider().getDeviceCryptKey(), ciphermasg_newPwd, newPwd_length);
                    // Only the produced length is decoded, so unused trailing bytes of the buffer
                    // are dropped.
                    encodeAccount = new String(ciphermasg_username, 0, username_length[0], "utf-8");
                    encodeOldPwd = new String(ciphermasg_oldPwd, 0, oldPwd_length[0], "utf-8");
                    encodeNewPwd = new String(ciphermasg_newPwd, 0, newPwd_length[0], "utf-8");
                    suc = ProviderManager.getDeviceProvider().modifyDevicePassword(sn, encodeAccount, encodeOldPwd, encodeNewPwd, TIME_OUT);
                } catch (UnsupportedEncodingException e) {
                    // On this exception suc stays false, so the task reports -1 rather than an
                    // error code.
                    e.printStackTrace();
                }
            } else {
                suc = ProviderManager.getDeviceProvider().modifyDevicePassword(sn, StringUtils.getRTSPAuthPassword(username, sn), StringUtils.getRTSPAuthPassword(oldPwd, sn), StringUtils.getRTSPAuthPassword(newPwd, sn), TIME_OUT);
            }
            // The same 20000/-1 convention is used by SetDevNameTask and UnBindDeviceTask.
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
            // newPwd is passed whatever the result, so the listener must check errorCode before
            // using it.
            listener.onModifyPwdResult(integer, newPwd);
        }
    }

    public interface ModifyPwdListener {
        void onModifyPwdResult(int errorCode, String newPassword);
    }
}
