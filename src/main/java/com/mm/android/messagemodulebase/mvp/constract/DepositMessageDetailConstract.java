/*
 * The view receives MultiDepositBean items as two separate lists plus a time and a device name;
 * the presenter adds nothing to IBasePresenter.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DepositMessageDetailConstract {
    public interface View extends IBaseView {
        void showDepositList(List<MultiDepositBean> doorbellList, List<MultiDepositBean> messageList);
        void showDepositTime(String time);
        void showDepositDevice(String deviceName);
    }

    public interface Presenter extends IBasePresenter {
    }
}
