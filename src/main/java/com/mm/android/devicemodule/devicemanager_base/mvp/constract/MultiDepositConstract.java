/*
 * Declares the multi-device deposit contract. The view shows either an empty state or the device
 * list. The presenter reports the deposit count and the selected devices as an ArrayList, and
 * confirms the deposit.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface MultiDepositConstract {

    interface View extends IBaseView {

        void showEmptyDepositView();

        void showDepositDevices(List<Device> deviceList);

    }

    interface Presenter extends IBasePresenter {

        int getDepositCount();

        ArrayList<Device> getSelectedDevices();

        void confirmDeposit();

        // The page's calls, handed on to the presenter's own.
        default void release() {
            confirmDeposit();
        }
    }
}
