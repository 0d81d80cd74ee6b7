/*
 * Loads doorbell information for one device serial number and hands the resulting string list to
 * the view. The serial comes from an Intent or a Bundle and must be dispatched before
 * loadDoorBellInfo, which passes it to the model with device type 6. The model replies through the
 * shared handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutDoorBellConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAboutDoorBellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceAboutDoorBellModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class DeviceAboutDoorBellPresenter<T extends DeviceAboutDoorBellConstract.View,F extends IDeviceAboutDoorBellModel>
        extends BasePresenter<T> implements DeviceAboutDoorBellConstract.Presenter {

    private F model;
    private String devSN;
    private ArrayList<String> itemList;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter, so the
     * view is updated there; what 20000 is the only success value and then obj must be an
     * ArrayList of String.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                itemList = (ArrayList<String>) msg.obj;
                mView.get().showDoorBellInfo(itemList);
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    public DeviceAboutDoorBellPresenter(T view) {
        super(view);
        model = (F) new DeviceAboutDoorBellModel();
    }

    /**
     * Leaves devSN unchanged when the Intent is null; a later dispatchBundleData call overwrites
     * it.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            devSN = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSN = bundle.getString("devSN");
        }
    }

    /**
     * The progress dialog is hidden by the handler in both outcomes.
     */
    @Override
    public void loadDoorBellInfo() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.getDoorBellInfo(6, devSN, handler);
    }
}
