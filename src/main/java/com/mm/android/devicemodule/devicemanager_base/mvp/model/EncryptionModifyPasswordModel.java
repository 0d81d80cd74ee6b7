/*
 * Changes a device's encryption password and copies the change into the local device database.
 * Both entry points build a BaseRxOnSubscribe task and hand it to RxThread.createThread. The task
 * calls setEncryptionPassword on getSaasService() and then derives a playback password from the
 * submitted password. It writes that password, along with encrypt mode 1, through DeviceDao.
 * Finally it posts a message to the task's handler with what 1 and the Boolean result.
 * modifyPassword takes this path only when the app type is 101; for any other type it delegates to
 * the provider from getDMSSDeviceFunProvider.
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
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

public class EncryptionModifyPasswordModel implements IEncryptionModifyPassword {

    /**
     * Application context taken from the app provider once, in the constructor; the tasks need it
     * to open the DeviceDao.
     */
    Context context;

    public EncryptionModifyPasswordModel() {
        context = ProviderManager.getAppProvider().getAppContext();
    }

    @Override
    public void modifyPassword(String deviceId, String oldPassword, String newPassword, Handler handler) {
        LogUtil.d("mzx", "verifyEncryptionPasswordAsync deviceId:" + deviceId);
        // Only app type 101 goes through the task. For other types the provider receives only
        // deviceId, oldPassword and handler.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean isSuccess = ProviderManager.getSaasService().setEncryptionPassword(deviceId, oldPassword, newPassword, 15000);
                    LogUtil.d("mzx", "EncryptionModifyPasswordModel setEncryptionPasswordAsync isSuccess:" + isSuccess);

                    // Starts from the RTSP auth decoding of newPassword. This value is kept only
                    // if the decrypt step below is skipped or its byte decoding throws.
                    String rtsspwd = StringUtils.decodeRTSPAuthString(newPassword, deviceId);
                    if (ProviderManager.getAppProvider().getAppType() == 101) {
                        byte[] pwd = new byte[1024];
                        int[] ints = new int[]{0};
                        // decryptDeviceInfo is given the 1024-byte buffer, and ints[0] is then
                        // read as the number of bytes to turn into text. If ints[0] stays 0, the
                        // password becomes an empty string.
                        LCOpenSDK_Crypter.decryptDeviceInfo(newPassword, deviceId, ProviderManager.getAppProvider().getCryptKey(), pwd, ints);
                        try {
                            String videoEncryPwd = new String(pwd, 0, ints[0], "utf-8");
                            rtsspwd = videoEncryPwd;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // The DAO instance is picked by the context and the username from
                    // getUsername(3). These writes run only if setEncryptionPassword returned
                    // instead of throwing a BusinessException.
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    deviceDao.updateVideoEncryPwd(deviceId, rtsspwd);
                    deviceDao.updateEncryptMode(deviceId, 1);

                    Handler handler = getHander();
                    if(handler != null){
                        // The receiving handler sees what 1 with isSuccess boxed as obj. The null
                        // check skips delivery when getHander returns null.
                        Message message = handler.obtainMessage(1, isSuccess);
                        message.sendToTarget();
                    }
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(baseRxOnSubscribe);
        } else {
            ProviderManager.getDMSSDeviceFunProvider().verifyEncryptionPassword(deviceId, oldPassword, handler);
        }
    }

    @Override
    public void modifyPasswordByCode(String deviceId, String password, String code, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Here the second and third arguments are password and code, where modifyPassword
                // sends oldPassword and newPassword.
                boolean isSuccess = ProviderManager.getSaasService().setEncryptionPassword(deviceId, password, code, 15000);
                LogUtil.d("mzx", "EncryptionModifyPasswordModel setEncryptionPasswordAsync isSuccess:" + isSuccess);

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
                    Message message = handler.obtainMessage(1, isSuccess);
                    message.sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);

    }
}
