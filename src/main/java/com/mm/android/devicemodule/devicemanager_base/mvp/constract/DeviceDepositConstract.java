/*
 * The presenter loads, pays, cancels and checks a device deposit. The view shows the loaded
 * details, an error message, the deposit page, or a payment result carried in an Intent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDepositConstract {
    interface View extends IBaseView {
        void showDepositInfo(int recordCenterMode, String storeName, String deposit, String yaxis);

        void showDepositError(String errorMessage);

        void showDepositPage();

        void showPayResult(Intent intent);
    }

    interface Presenter extends IBasePresenter {
        void loadDeposit();

        void payDeposit(String productId);

        void cancelDeposit();

        void checkDeposit(String instanceId);
    }
}
