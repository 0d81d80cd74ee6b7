package com.mm.android.devicemodule.devicebase.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;

import java.io.UnsupportedEncodingException;

/**
 * Route-registered device provider. The fragment and activity getters forward to the device UI
 * service without passing on their Bundle.
 */
@Route
public class DeviceProvider implements IDMSSDeviceFun {

    Context context;

    @Override
    public Fragment getDeviceListFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceListFragment();
    }

    @Override
    public Fragment getDeviceManagerFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceManagerFragment();
    }

    @Override
    public Class getDeviceActivityClass() {
        return ProviderManager.getDeviceUiService().getDeviceActivityClass();
    }

    @Override
    public Class getDeviceSettingActivityClass() {
        return ProviderManager.getDeviceUiService().getDeviceSettingActivityClass();
    }

    @Override
    public Fragment getDeviceSettingFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceSettingFragment();
    }

    @Override
    public Fragment getDeviceDetailFragment(Bundle bundle, boolean isAlarmHostDevice) {
        return ProviderManager.getDeviceUiService().getDeviceDetailFragment(isAlarmHostDevice);
    }

    @Override
    public void verifyEncryptionPasswordAsync(String deviceId, String pwd, Handler handler) {
        // The verification and the database writes run inside doTask on the thread created by
        // RxThread, not on the caller's thread.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                VerifyEncryptInfo info = ProviderManager.getDeviceService().verifyEncryptionPassword(deviceId, pwd, 15000);
                LogUtil.d("lyw", "verifyEncryptionPasswordAsync info:" + info + "--" + String.valueOf(handler));
                // Defaults to decoding pwd with deviceId. For app type 101 it is replaced by the
                // crypter output below.
                String realPwd = StringUtils.decodeRTSPAuthString(pwd, deviceId);
                if (ProviderManager.getAppService().getAppType() == 101) {
                    // decryptDeviceInfo fills out, at most 1024 bytes, and writes the byte count
                    // into outlen[0]. It starts at 0, so a call that writes nothing gives an empty
                    // string.
                    byte[] out = new byte[1024];
                    int[] outlen = new int[]{0};
                    LCOpenSDK_Crypter.decryptDeviceInfo(pwd, deviceId,
                                    ProviderManager.getAppService().getCryptKey(), out, outlen);
                    try {
                        // If UTF-8 decoding throws, realPwd keeps the value from
                        // decodeRTSPAuthString.
                        realPwd = new String(out, 0, outlen[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d("lyw", "verifyEncryptionPasswordAsync info:" + info
                        + "--" + String.valueOf(handler));
                // The DAO is opened for the current account name, so the updates only touch that
                // account's stored devices.
                DeviceDao dao = DeviceDao.getInstance(ProviderManager.getAppService().getAppContext(),
                        ProviderManager.getAccountService().getUsername(3));
                // Both updates run only after verifyEncryptionPassword returns. If it throws
                // BusinessException, nothing is stored and no what=1 message is sent from here.
                dao.updateVideoEncryPwd(deviceId, realPwd);
                dao.updateEncryptMode(deviceId, 1);
                // With a null handler the password is still stored; only the notification is
                // skipped.
                if (handler!= null)
                    handler.obtainMessage(1, info).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

}
