/*
 * Chooses the soft-AP name the view shows for the shared device's type and reports whether soft-AP
 * applies. Branches are tested in order and the first match wins, so a type string containing both
 * a DB marker and a DS marker shows "DB". Unmatched types show the raw type string.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.SoftAPStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SoftAPStep1Presenter<T extends SoftAPStep1Constract.View> extends BasePresenter<T> implements SoftAPStep1Constract.Presenter {

    public SoftAPStep1Presenter(T view) {
        super(view);
    }

    @Override
    public void startSoftAp() {
        String type = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
        if (type.contains(AddDeviceModel.TYPE_DB) || type.contains(AddDeviceModel.TYPE_DB_ALT)) {
            mView.get().showApName("DB");

        } else if (type.contains(AddDeviceModel.TYPE_L26) || type.contains(AddDeviceModel.TYPE_L26_ALT)) {
            mView.get().showApName("L26");

        } else if (type.contains(AddDeviceModel.TYPE_C26) || type.contains(AddDeviceModel.TYPE_C26_ALT) || type.contains(AddDeviceModel.TYPE_C26_ALT2)) {
            mView.get().showApName("C26");

        } else if (AddDeviceModel.getSharedDeviceInfo().isSpecialType()) {
            // isSpecialType is checked only after the DB, L26 and C26 tests fail, and before the
            // ALARMBOX and DS tests.
            mView.get().showApName("VTO");

        } else if (type.contains(AddDeviceModel.TYPE_ALARMBOX)) {
            mView.get().showApName("ALARMBOX");

        } else if (type.contains(AddDeviceModel.TYPE_DS) || type.contains(AddDeviceModel.TYPE_DS_ALT)) {
            mView.get().showApName("DS");

        } else {
            mView.get().showApName(type);
        }
    }

    @Override
    public boolean isSoftApEnabled() {
        // Only direct devices report soft-AP as enabled.
        if (AddDeviceModel.getSharedDeviceInfo().isDirectDevice()) {
            return true;
        }
        return false;
    }


}
