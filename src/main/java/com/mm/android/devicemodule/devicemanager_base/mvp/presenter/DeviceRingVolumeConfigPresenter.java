/*
 * Holds the ring-volume settings screen of one device, identified by a serial read from the start
 * intent or the saved state under "devSN". saveVolume asks the model for the current volume and
 * setVolume writes a new one. Each shows a blocking progress dialog first, and the matching
 * Handler hides it and reports the result to the view. The serial must be set before either call,
 * because both pass it straight to the model.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceRingVolumeConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceRingVolumeConfigModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceRingVolumeConfigModel;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceRingVolumeConfigPresenter<T extends DeviceRingVolumeConfigConstract.View, F extends IDeviceRingVolumeConfigModel> extends BasePresenter<T> implements DeviceRingVolumeConfigConstract.Presenter {
    private F model;
    private String deviceSn;

    public DeviceRingVolumeConfigPresenter(T view) {
        super(view);
        // The cast is unchecked, so the model is always a DeviceRingVolumeConfigModel whatever F
        // is declared as.
        model = (F) new DeviceRingVolumeConfigModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // A null intent leaves any serial already restored from the bundle in place.
            deviceSn = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void dispatchBundleData(Bundle savedInstanceData) {
        super.dispatchBundleData(savedInstanceData);
        if (savedInstanceData != null) {
            deviceSn = savedInstanceData.getString("devSN");
        }
    }

    @Override
    public void saveVolume() {
        // Despite its name, this only reads the stored volume; the reply arrives in
        // getConfigHandler.
        mView.get().showProgressDialog(R.string.common_msg_wait ,false);
        model.getRingVolume(deviceSn, getConfigHandler);
    }

    @Override
    public void setVolume(int volume) {
        mView.get().showProgressDialog(R.string.common_msg_wait ,false);
        model.setRingVolume(deviceSn, volume, saveConfigHandler);
    }



    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * replies run there.
     */
    Handler getConfigHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // A what of -1 means the read failed; any other value is taken as the volume itself.
            if (msg.what == -1 ){
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            } else {
                mView.get().showVolume(msg.what);
            }
        }
    };

    Handler saveConfigHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Only a what of 20000 counts as a successful save; every other value shows the
            // failure toast.
            if (msg.what == 20000){
                mView.get().showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);

                mView.get().showVolumeSaved();
            } else {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };
}
