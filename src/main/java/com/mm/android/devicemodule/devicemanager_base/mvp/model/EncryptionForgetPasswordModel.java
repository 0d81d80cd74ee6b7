/*
 * Resets a device's encryption password and handles the account checks around it. Two methods hand
 * the account info and handler straight to the user provider. resetEncryptionPassword asks the
 * SaaS service for the reset on a background thread. It then stores the resulting RTSP password
 * and encryption mode in the account's cloud device table and posts the outcome.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

public class EncryptionForgetPasswordModel implements IEncryptionForgetPassword {
    Context context;

    public EncryptionForgetPasswordModel() {
        context = ProviderManager.getAppProvider().getAppContext();
    }

    @Override
    public void resetEncryptionPasswordByAccount(UniAccountUniversalInfo info,Handler handler) {
        ProviderManager.getUserProvider().requestEncryptionPasswordReset(info, handler);
    }

    @Override
    public void verifyAccountForReset(UniAccountUniversalInfo info, Handler handler) {
        ProviderManager.getUserProvider().verifyUniAccount(info, handler);
    }

    @Override
    public void resetEncryptionPassword(String deviceSn, String userId, String challengeCode,Handler handler) {
       // Each call creates its own RxThread instead of keeping one per model.
       RxThread rxThread = new RxThread();

       BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
           @Override
           public void doTask() throws BusinessException {

               boolean result = false;
               // App type 101 resets a cloud device without the challenge code; any other type
               // sends the code. Both calls wait up to 15000 ms.
               if (ProviderManager.getAppProvider().getAppType() == 101) {
                   result = ProviderManager.getSaasService().resetCloudDeviceEncryptPassword(deviceSn, userId, 1000 * 15);
               }else {
                   result = ProviderManager.getSaasService().resetDeviceEncryptPasswordByCode(deviceSn,userId,challengeCode,1000 * 15);
               }

               // The RTSP password is derived from userId and deviceSn. For app type 101 it is
               // replaced by decrypting with the app's crypt key into a 1024-byte buffer, whose
               // used length comes back in lPwdResultLen[0].
               String rtspPwdString = StringUtils.decodeRTSPAuthString(userId, deviceSn);
               if (ProviderManager.getAppProvider().getAppType() == 101) {
                   byte[] pwsToken = new byte[1024];
                   int[] lPwdResultLen = new int[1];
                   LCOpenSDK_Crypter.decryptDeviceInfo(userId, deviceSn, ProviderManager.getAppProvider().getCryptKey(),pwsToken,lPwdResultLen);
                   try {
                       rtspPwdString = new String(pwsToken,0,lPwdResultLen[0],"utf-8");
                   }catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                   }
               }
               // The password and encryption mode 1 are written whether or not the reset
               // succeeded.
               DeviceDao deviceDao = DeviceDao.getInstance(context,ProviderManager.getAccountCustomProvider().getUsername(3));
               deviceDao.updateVideoEncryPwd(deviceSn,rtspPwdString);
               deviceDao.updateEncryptMode(deviceSn,1);

               Handler handler = getHander();
               if (handler != null ) {
                   // Posts message 1 with the Boolean reset result.
                   handler.obtainMessage(1,result).sendToTarget();
               }
           }
       };
       rxThread.createThread(baseRxOnSubscribe);

    }
}
