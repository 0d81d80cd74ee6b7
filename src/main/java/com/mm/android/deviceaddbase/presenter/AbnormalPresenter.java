/*
 * Presenter for the abnormal-device screen; it reads the device model string from the shared
 * device info held by AddDeviceModel.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.AbnormalConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AbnormalPresenter<T extends AbnormalConstract.View> extends BasePresenter<T> implements AbnormalConstract.Presenter {

    public AbnormalPresenter(T view) {
        super(view);
    }

    @Override
    public void retry() {
        String abnormalInfo = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
        // Only a model string containing alarmHostKey produces an error message; any other value
        // makes retry do nothing.
        if (abnormalInfo.contains(AddDeviceModel.alarmHostKey)) {
            mView.get().showErrorMessage(AddDeviceModel.alarmHostKey);
        }
    }

    @Override
    public String getAbnormalInfo() {
        return AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
    }

}
