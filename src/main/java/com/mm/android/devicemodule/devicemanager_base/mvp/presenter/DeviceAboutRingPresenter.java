/*
 * Loads and saves the list of ring names for one device taken from a serialized DeviceEntity.
 * loadHandler caches the loaded list for getRingNames and shows it, while saveHandler reloads the
 * list after a successful save so the view reflects what the device now holds. Both calls need the
 * device to be dispatched first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAboutRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceAboutRingModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingPresenter<T extends DeviceAboutRingConstract.View,F extends IDeviceAboutRingModel>
        extends BasePresenter<T> implements DeviceAboutRingConstract.Presenter{

    private F model;
    private DeviceEntity device;
    private ArrayList<String> ringList;
    /**
     * On what 20000, obj must be an ArrayList of String; the cached list stays as it was on
     * failure and is null before the first successful load.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                ringList = (ArrayList<String>) msg.obj;
                mView.get().showRingNames(ringList);
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * A successful save starts a fresh load, so the dialog is hidden here and shown again by
     * loadRingNames; a failed save shows the get-config message rather than a save message.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                loadRingNames();
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    public DeviceAboutRingPresenter(T view) {
        super(view);
        model = (F) new DeviceAboutRingModel();
    }

    /**
     * The extra must hold a DeviceEntity or the cast throws; a null Intent keeps the current
     * device.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity)intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            device = (DeviceEntity)bundle.getSerializable("deviceEntity");
        }
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }

    @Override
    public ArrayList<String> getRingNames() {
        return ringList;
    }

    /**
     * Uses the device's own type and serial, so the device must be set from Intent or Bundle
     * beforehand.
     */
    @Override
    public void loadRingNames() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.getRingInfo(device.getDeviceType(), device.getSN(), loadHandler);
    }

    @Override
    public void saveRingNames(List<String> list) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.setRingInfo(device.getSN(), list, saveHandler);
    }
}
