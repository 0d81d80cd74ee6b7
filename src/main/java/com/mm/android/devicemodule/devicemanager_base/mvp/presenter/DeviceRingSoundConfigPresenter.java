/*
 * Reads a device serial and a list of ring names from the Intent or from saved state, then
 * forwards ring-sound loading, single selection and batch setting to the model. Each request shows
 * a progress dialog, and one of three Handler fields receives the result, where only what 20000
 * counts as success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceRingSoundConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceRingSoundConfigModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceRingSoundConfigModel;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceRingSoundConfigPresenter<T extends DeviceRingSoundConfigConstract.View,F extends IDeviceRingSoundConfigModel> extends BasePresenter<T> implements DeviceRingSoundConfigConstract.Presenter {

    private String deviceSN;
    /**
     * Null if the extra or saved key is missing. It is passed unchanged to setRingSoundBatch.
     */
    private ArrayList<String> aboutedRingList;

    private F model;

    public DeviceRingSoundConfigPresenter(T view) {
        super(view);
        model = (F) new DeviceRingSoundConfigModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            this.deviceSN = intent.getStringExtra("devSN");
            this.aboutedRingList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void dispatchBundleData(Bundle savedInstanceState) {
        super.dispatchBundleData(savedInstanceState);
        if(savedInstanceState != null) {
            // If this runs after dispatchIntentData, the saved values replace the Intent values.
            this.deviceSN = savedInstanceState.getString("devSN");
            this.aboutedRingList = savedInstanceState.getStringArrayList("aboutedRingList");
        }
    }

    @Override
    public void loadRingSounds() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.getRingSound(deviceSN,listHandler);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * results are delivered on that thread.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                List ringSoundInfos = (List) msg.obj;
                // The list from the model is passed to the view without checks.
                mView.get().showRingSounds(ringSoundInfos);
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void selectRingSound(int index) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.setRingSound(deviceSN, index, saveHandler);
    }

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                // Success uses AppDefine.TOAST_COMPLETE_CODE in place of a toast duration, then
                // calls showEmpty.
                mView.get().showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                mView.get().showEmpty();

            } else {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    public void setRingSound(int index) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Applies the chosen index together with aboutedRingList in one model call.
        model.setRingSoundBatch(deviceSN, index, aboutedRingList, resultHandler);
    }

    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Only failures give feedback. Success just closes the dialog.
            if (msg.what != 20000) {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };
}
