/*
 * Pairs a view and presenter for a device list screen that requests a token from a QR code, pages
 * through related devices and resets one device's password. The view sees that reset as an unbind
 * success or error, and each request has its own error callbacks.
 */
package com.mm.android.phone.me.checkTool.constract;

import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface RelateDeviceListConstract {

    interface View extends IBaseView {

        void onTokenReceived(String accessToken);

        void onError();

        void onRelateDevicesLoaded(boolean refresh, List<RelateDeviceInfo> relateDeviceList);

        void onUnbindSuccess();

        void onUnbindError();

        void onLoadError();

        void onTokenLimited();
    }

    interface Presenter extends IBasePresenter {

        void requestDeviceToken(String qrCode);

        void resetPassword(@Nullable String deviceId);

        void loadRelateDevices(boolean refresh, int start, int count);
    }
}
