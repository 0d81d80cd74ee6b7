/*
 * Lets the user pick doorbell devices to link as rings to the device with serial devSN, and
 * changes the selected ring index. getDevices reads every device stored for the current account
 * and keeps only type 6 devices not already in aboutedRings. addDevices sends the chosen serials
 * in one batch, while removeDevice sends a new index and records it in ringIndex only after the
 * device confirms. Both devSN and aboutedRings must be dispatched from an Intent or Bundle first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAddRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAddRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceAddRingModel;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingPresenter<T extends DeviceAddRingConstract.View,F extends IDeviceAddRingModel>
        extends BasePresenter<T> implements DeviceAddRingConstract.Presenter{
    private String devSN;
    /**
     * Starts at 0 and changes only after a confirmed removeDevice call; getDeviceCount returns it.
     */
    protected int ringIndex;
    private List<String> aboutedRings;
    private F model;
    /**
     * Used only by addDevices; what 20000 means success and then the view shows the add result.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_success,
                        AppDefine.TOAST_COMPLETE_CODE);
                mView.get().showAddResult();
            } else {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    public DeviceAddRingPresenter(T view) {
        super(view);
        model = (F) new DeviceAddRingModel();
    }


    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            devSN = intent.getStringExtra("devSN");
            aboutedRings = (List<String>) intent.getSerializableExtra("aboutedRingList");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSN = bundle.getString("devSN");
            aboutedRings = (List<String>) bundle.getSerializable("aboutedRingList");
        }
    }

    /**
     * For aboutedRings ["A"] and stored devices A and B of type 6 plus C of type 5, the result is
     * [B]; an empty aboutedRings keeps every type 6 device.
     */
    @Override
    public List<DeviceEntity> getDevices() {
        // The DAO is looked up with the app context and the account name that getUsername(3)
        // returns.
        List<DeviceEntity> deviceList = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAccountCustomProvider().getUsername(3)).getALLDeviceList();
        List<DeviceEntity> resultList = new ArrayList<>();
        for (DeviceEntity device : deviceList) {
            if (device.getDeviceType() ==  6) {
                if (aboutedRings.size() == 0) {
                    resultList.add(device);
                } else {
                    boolean isThere = false;
                    // Every entry is compared even after a match; a serial is excluded when any
                    // entry equals it exactly.
                    for (String deviceStr : aboutedRings) {
                        if (deviceStr.equals(device.getSN())) {
                            isThere = true;
                        }
                    }
                    if (!isThere) {
                        resultList.add(device);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Passes the serials straight to the model without showing a progress dialog.
     */
    @Override
    public void addDevices(List<String> sourceDevices) {
        model.addRingsBatch(devSN, sourceDevices, saveHandler);
    }

    @Override
    public void removeDevice(final int index) {
        // Selecting the index already recorded does nothing, and no request is sent.
        if (ringIndex == index) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // The dialog is hidden first, so it closes even when the view is no longer active.
                if (!mView.get().isViewActive()) {
                    return;
                }
                // what 1 with true stores the index and shows success; what 1 with false changes
                // nothing and shows nothing.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        ringIndex = index;
                        mView.get().showToastInfo(R.string.emap_save_success);
                    }
                } else {
                    // Failure text is looked up from the code carried in arg1, not from obj.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        model.addRing(devSN, index,handler);
    }
    @Override
    public int getDeviceCount() {
        return ringIndex;
    }

}
