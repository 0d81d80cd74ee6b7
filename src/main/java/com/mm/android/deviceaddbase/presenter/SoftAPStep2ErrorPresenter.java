/*
 * Picks the device family label for the soft-AP retry error message from the shared device type.
 * The tests run in the same order as in SoftAPStep1Presenter but have no DS branch, so a type
 * matching only the DS markers shows "Other" instead of a family name.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.SoftAPStep2ErrorConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SoftAPStep2ErrorPresenter<T extends SoftAPStep2ErrorConstract.View> extends BasePresenter<T> implements SoftAPStep2ErrorConstract.Presenter {

    public SoftAPStep2ErrorPresenter(T view) {
        super(view);
    }

    @Override
    public void retryStep2() {
        String type = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
        if (type.contains(AddDeviceModel.TYPE_DB) || type.contains(AddDeviceModel.TYPE_DB_ALT)) {
            mView.get().showErrorMessage("DB");

        } else if (type.contains(AddDeviceModel.TYPE_L26) || type.contains(AddDeviceModel.TYPE_L26_ALT)) {
            mView.get().showErrorMessage("L26");

        } else if (type.contains(AddDeviceModel.TYPE_C26) || type.contains(AddDeviceModel.TYPE_C26_ALT) || type.contains(AddDeviceModel.TYPE_C26_ALT2)) {
            mView.get().showErrorMessage("C26");

        } else if (AddDeviceModel.getSharedDeviceInfo().isSpecialType()) {
            // isSpecialType is tested only after the DB, L26 and C26 checks fail, and before the
            // ALARMBOX check.
            mView.get().showErrorMessage("VTO");

        } else if (type.contains(AddDeviceModel.TYPE_ALARMBOX)) {
            mView.get().showErrorMessage("ALARMBOX");

        } else {
            mView.get().showErrorMessage("Other");
        }
    }

}
