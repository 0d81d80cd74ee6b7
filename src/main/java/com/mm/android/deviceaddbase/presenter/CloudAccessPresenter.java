/*
 * Drives the cloud access step of adding a device. dispatchBundleData stores the device MAC, and
 * setAccessOptions shows a wait dialog and runs a DeviceAccessSettingTask. The task gets the
 * chosen video and voice flags, the model's video format, the MAC, the fixed user "admin" and the
 * shared device password. The task reports back to handleInitResult, which closes the dialog,
 * shows a success or failure toast, then shows or hides the agreement from the shared device info.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.CloudAccessConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.init.DeviceAccessSettingListener;
import com.mm.buss.commonmodule.init.DeviceAccessSettingTask;

public class CloudAccessPresenter<T extends CloudAccessConstract.View,M extends AddDeviceModel>
        extends BasePresenter<T>
        implements CloudAccessConstract.Presenter,DeviceAccessSettingListener{
    /**
     * Set only by dispatchBundleData from the "mac" key; setAccessOptions passes it to the task as
     * is, so it is null if no bundle has arrived.
     */
    private String mac;
    private Context context;
    private M model;
    public CloudAccessPresenter(T view, Context context){
        super(view);
        this.context = context;
        // The cast to M is unchecked; the instance is always a plain AddDeviceModel, whatever M
        // is.
        model = (M) new AddDeviceModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mac = bundle.getString("mac");
            LogHelper.d("blue", "cloud access mac = " + mac, null);
        }
    }

    @Override
    public void setAccessOptions(boolean video, boolean voice) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The presenter is the task's listener, so handleInitResult is the callback that closes
        // the progress dialog opened above.
        DeviceAccessSettingTask task = new DeviceAccessSettingTask(video, voice, model.getVideoFormat(context),this);
        task.execute(mac,"admin",AddDeviceModel.getSharedDeviceInfo().getPwd());
    }

    @Override
    public void agree() {
        // Nothing changes until the user confirms. Cancel only closes the dialog; confirm applies
        // the same shared-info agreement check as the end of handleInitResult.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(R.string.init_device_cloud_exit_tips);
        builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                if (AddDeviceModel.getSharedDeviceInfo().isAgreementNeeded()) {
                    mView.get().showAgreement();
                } else {
                    mView.get().hideAgreement();
                }
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onCloudAccessClick() {
        String token = AddDeviceModel.getSharedDeviceInfo().getPwd();
        // With no stored password the click returns at once: no name is set and the view is not
        // told.
        if(TextUtils.isEmpty(token)) {
            return;
        }
        model.setDeviceName(AddDeviceModel.getSharedDeviceInfo().getSn(), token);
    }

    @Override
    public void handleInitResult(int resultCode) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "cloud access resultCode=" + resultCode, null);
        // Only resultCode 20000 is a success; any other code shows the save-failed toast.
        if (resultCode == 20000) {
            mView.get().showToastInfo(context.getResources().getString(R.string.device_init_succeed), AppDefine.TOAST_COMPLETE_CODE);
        } else {
            mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }

        // Runs after either toast, so the agreement visibility is set whether the save succeeded
        // or failed.
        if (AddDeviceModel.getSharedDeviceInfo().isAgreementNeeded()) {
            mView.get().showAgreement();
        } else {
            mView.get().hideAgreement();
        }
    }
}
