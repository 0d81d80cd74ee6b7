/*
 * Handles the password step for a secured network that the previous step stored in shared device
 * info. connectWifi checks the typed password, records SSID and password in shared info, persists
 * them through SPUtils and sends them to the device with a task chosen by the V2 flag. The task
 * answers through onSetResult or onSetResult2, which hide the wait dialog and hide the progress
 * view on success or show it again on failure. saveWifiConfig hides the status view for certain
 * device models.
 */
package com.mm.android.deviceaddbase.presenter;

import android.view.View;
import android.widget.Toast;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep6Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.buss.commonmodule.device.SetDeviceSSIDBySupportTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDTask;
import com.mm.buss.commonmodule.device.WlanInfo;

public class SoftAPStep6Presenter<T extends SoftAPStep6Constract.View> extends BasePresenter<T> implements
        SoftAPStep6Constract.Presenter,SetDeviceSSIDBySupportTask.SetDeviceSSIDBySupportListener,
        SetDeviceSSIDTask.SetDeviceSSIDListener{

    public SoftAPStep6Presenter(T view) {
        super(view);
    }

    @Override
    public NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo() {
        return AddDeviceModel.getSharedDeviceInfo().getSoftapSsidInfo();
    }

    @Override
    public WlanInfo getWlanInfo() {
        return AddDeviceModel.getSharedDeviceInfo().getSoftapWlanInfo();
    }

    /**
     * Only an empty string is rejected here; a null password from the view gets past this check.
     */
    @Override
    public void connectWifi() {
        String password = mView.get().getPassword();
        if ("".equals(password)) {
            mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return;
        }
        // These must be stored before saveWifiPassword, which reads both values back from shared
        // info rather than taking them as arguments.
        AddDeviceModel.getSharedDeviceInfo().setSsidName(mView.get().getSsid());
        AddDeviceModel.getSharedDeviceInfo().setSsidPwd(password);
        saveWifiPassword();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        String ip = AddDeviceModel.getSharedDeviceInfo().getIp();
        String userName = AddDeviceModel.getSharedDeviceInfo().getUserName();
        String devicePassword = AddDeviceModel.getSharedDeviceInfo().getPwd();

        if (AddDeviceModel.getSharedDeviceInfo().isV2Device()) {
            new SetDeviceSSIDTask(this, ip, userName, devicePassword,
                    getAccessPointInfo(), password).execute(new String[0]);
        } else {
            // The login handle comes from the list fetch in the previous step, so this path relies
            // on that fetch having succeeded.
            new SetDeviceSSIDBySupportTask(
                    AddDeviceModel.getSharedDeviceInfo().getSoftapLoginHandle(),
                    this, ip, userName, devicePassword,
                    getWlanInfo(), password,!AddDeviceModel.getSharedDeviceInfo().isV2Device()).execute(new String[0]);
        }
    }

    /**
     * Passes the SSID name and password from shared info to SPUtils.put.
     */
    private void saveWifiPassword(){
        SPUtils.put(AddDeviceModel.getSharedDeviceInfo().getSsidName(),AddDeviceModel.getSharedDeviceInfo().getSsidPwd());
    }

    /**
     * Needs a non-null device model, since contains is called on it directly. The status view is
     * hidden only when the model string contains one of the two hidden-status markers; otherwise
     * nothing changes.
     */
    @Override
    public void saveWifiConfig() {
        String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
        if (deviceModel.contains(AddDeviceModel.HIDDEN_STATUS_MODEL) || deviceModel.contains(AddDeviceModel.HIDDEN_STATUS_MODEL_ALT)) {
            mView.get().showStatus(View.GONE);
        }
    }

    /**
     * A value of 1 counts as success, and success also shows the completion toast, which
     * onSetResult2 does not.
     */
    @Override
    public void onSetResult(int bMainboard) {
        mView.get().hideProgressDialog();
        if (bMainboard == 1) {
            mView.get().showToastInfo(R.string.emap_save_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().hideProgress();
        } else {
            mView.get().showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
            mView.get().showProgress();
        }
    }

    @Override
    public void onSetResult2(int resultCode) {
        // 0 means success. Failure shows the progress view again, as in onSetResult.
        mView.get().hideProgressDialog();
        if (resultCode == 0) {
            mView.get().hideProgress();
        } else {
            mView.get().showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
            mView.get().showProgress();
        }
    }
}
