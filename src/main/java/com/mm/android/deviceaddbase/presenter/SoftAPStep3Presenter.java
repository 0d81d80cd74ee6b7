/*
 * Collects the device's serial number, user name and password on the soft-AP step-three screen. It
 * validates them and stores them in AddDeviceModel's shared device info before telling the view to
 * show the result. The getters give the view the hotspot SSID and any saved password.
 */
package com.mm.android.deviceaddbase.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.SoftAPStep3Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SoftAPStep3Presenter<T extends SoftAPStep3Constract.View, M extends IAddDeviceModel>
        extends BasePresenter<T> implements SoftAPStep3Constract.Presenter {
    /**
     * The unchecked cast always gives an AddDeviceModel, whatever M is, and checkRingState is
     * called on it.
     */
    M model = (M) new AddDeviceModel();

    public SoftAPStep3Presenter(T view) {
        super(view);
    }

    @Override
    public String getDeviceSsid() {
        return AddDeviceModel.getSharedDeviceInfo().getSoftApSsid();
    }

    @Override
    public String getDevicePassword() {
        String apwd = "";
        // TextUtils.isEmpty covers both null and "", so the view gets "" rather than null.
        if (TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getPwd())) {
            apwd = "";
        } else {
            apwd = AddDeviceModel.getSharedDeviceInfo().getPwd();
        }
        return apwd;
    }

    @Override
    public void startSoftApConnect() {
        if (validateInput()) {
            // The name field becomes the serial number, the password field the user name, and the
            // status field the password. The toasts in validateInput follow the same mapping.
            AddDeviceModel.getSharedDeviceInfo().setSn(mView.get().getSoftApName());
            AddDeviceModel.getSharedDeviceInfo().setUserName(mView.get().getSoftApPassword());
            AddDeviceModel.getSharedDeviceInfo().setPwd(mView.get().getSoftApStatus());
            mView.get().showSoftApResult();
        }
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure, with one toast each. Only the exact
        // empty string counts as missing.
        if ("".equals(mView.get().getSoftApName())) {
            mView.get().showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return false;
        }
        // The serial number is uppercased and checked with mode 1 when the add mode is 1, and with
        // mode 2 for any other add mode. A true result means the device is reported as existing.
        if (AddDeviceModel.getSharedDeviceInfo().getAddMode() == 1) {
            if (model.checkRingState(mView.get().getSoftApName().toUpperCase(), 1)) {
                mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (model.checkRingState(mView.get().getSoftApName().toUpperCase(), 2)) {
                mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        }
        if ("".equals(mView.get().getSoftApPassword())) {
            mView.get().showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }
        if ("".equals(mView.get().getSoftApStatus())) {
            mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
