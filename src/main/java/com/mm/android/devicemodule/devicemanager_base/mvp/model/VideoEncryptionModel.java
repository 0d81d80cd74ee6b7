/*
 * Manages a device's video encryption password. Verification and user-account lookup or loading
 * are delegated directly to providers. setVideoEncryption calls the SaaS service on a background
 * thread, updates the locally stored device record, and reports the service result to the caller's
 * Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * @func 视频加密
 */
public class VideoEncryptionModel implements IVideoEncryptionModel {

    RxThread rxThread = new RxThread();
    /**
     * The application context captured when the model is built; it is used to open the per-user
     * DeviceDao.
     */
    Context context = ProviderManager.getAppProvider().getAppContext();

    @Override
    public void verifyVideoEncryption(String sn, String pwd, Handler handler) {
        ProviderManager.getVideoEncryptionProvider().verifyVideoEncryption(sn, pwd, handler);
    }

    @Override
    public void setVideoEncryption(String sn, String pwd, Handler handler) {

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The local record below is updated whatever this call returns: the cached
                // password for this serial number becomes empty and its encrypt mode becomes 0.
                boolean isSuccess = ProviderManager.getSaasService().setVideoEncryption(sn, pwd, 15000);
                DeviceDao instance = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                instance.updateVideoEncryPwd(sn, "");
                instance.updateEncryptMode(sn, 0);

                // The result is posted as what 1 with the Boolean success flag in obj. If
                // getHander returns null, nothing is sent.
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1,isSuccess).sendToTarget();
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
    }

    @Override
    public UniUserInfo getLoginUserInfo() {
        return ProviderManager.getUserProvider().getUserInfo();
    }

    @Override
    public void loadAccountInfo(UniAccountUniversalInfo info, Handler handler) {
        ProviderManager.getUserProvider().loadAccountInfo(info, handler);
    }
}
