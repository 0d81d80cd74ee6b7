/*
 * Pairs a view and presenter for relating a device from encrypted info, a device id and a new
 * password, with one view callback per outcome.
 */
package com.mm.android.phone.me.checkTool.constract;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RelateDeviceConstract {

    interface View extends IBaseView {

        void onRelateSuccess();

        void onRelateError();

        void onSecretError();

        void onDeviceNotFound();

        void onRelateLimited();
    }

    interface Presenter extends IBasePresenter {

        void relateDevice(DeviceRelateEncryptInfo encryptInfo, String deviceId, String newPwd);
    }
}
