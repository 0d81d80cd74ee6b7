/*
 * Verifies or sets a device's encryption password. verifyPassword hands the request straight to
 * the provider from getDMSSDeviceFunProvider. setEncryptionPassword runs a BaseRxOnSubscribe task
 * through RxThread. That task calls getSaasService().setEncryptionPassword with deviceId,
 * password, code and 15000, then derives a playback password. It stores that password with encrypt
 * mode 1 in DeviceDao and posts what 1 with the Boolean result to the handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

public class EncryptionPasswordModel implements IEncryptionPassword{

    /**
     * App context captured at construction; DeviceDao.getInstance needs it inside the task.
     */
    Context context;

    public EncryptionPasswordModel() {
        context = ProviderManager.getAppProvider().getAppContext();
    }

    @Override
    public void verifyPassword(String deviceId, String password, Handler handler) {
        ProviderManager.getDMSSDeviceFunProvider().verifyEncryptionPassword(deviceId, password, handler);
    }

    @Override
    public void setEncryptionPassword(String deviceId, String password, String code, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = ProviderManager.getSaasService().setEncryptionPassword(deviceId, password, code, 15000);

                // For app type 101, this decoding is replaced by the text decrypted with the app
                // crypt key, using ints[0] as its byte length. Otherwise, or if that byte decoding
                // throws, this value stands.
                String rtsspwd = StringUtils.decodeRTSPAuthString(password, deviceId);
                if (ProviderManager.getAppProvider().getAppType() == 101) {
                    byte[] pwd = new byte[1024];
                    int[] ints = new int[]{0};
                    LCOpenSDK_Crypter.decryptDeviceInfo(password, deviceId, ProviderManager.getAppProvider().getCryptKey(), pwd, ints);
                    try {
                        String videoEncryPwd = new String(pwd, 0, ints[0], "utf-8");
                        rtsspwd = videoEncryPwd;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                deviceDao.updateVideoEncryPwd(deviceId, rtsspwd);
                deviceDao.updateEncryptMode(deviceId, 1);

                Handler handler = getHander();
                if(handler != null){
                    // Callers must read obj as a Boolean under what 1.
                    Message message = handler.obtainMessage(1, isSuccess);
                    message.sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
