/*
 * Drives a motion-area settings screen. SeekBar events go straight to the IVTOMotionView.
 * fetchArea and saveArea ask DeviceInterfaceManager to query or update the device's PIR area and
 * pass one of the two Subscriber fields as the callback. Those subscribers hide the view's loading
 * indicator, then show the region state, show a toast or reset the view, depending on the result
 * code. The manager and both subscribers are created once per controller and shared by every call.
 */
package com.mm.android.base.mvp.controller;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.mm.android.base.mvp.constract.IVTOMotionView;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.DeviceInterfaceManager;
import com.mm.logic.R;

import rx.Subscriber;

public class VTOMotionController implements SeekBar.OnSeekBarChangeListener {

    private IVTOMotionView view;
    private Context context;
    private DeviceEntity device;
    private DeviceInterfaceManager deviceInterfaceManager;

    public VTOMotionController(Context context, IVTOMotionView view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;
        deviceInterfaceManager = new DeviceInterfaceManager();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.onSeekBarChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.bindSeekBar(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onSeekBarStopped(seekBar);
    }

    /**
     * Receives query results. The region switches and radius are shown only when getResult()
     * equals 20000. Any other code goes to the failure toast, and a thrown error passes -1 as the
     * code.
     */
    Subscriber<PIRAreaInfo> pirAreaSubscriber = new Subscriber<PIRAreaInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            view.showToast(R.string.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(PIRAreaInfo pirAreaInfo) {
            handleAreaInfo(pirAreaInfo);
        }

        public void handleAreaInfo(PIRAreaInfo pirAreaInfo) {
            view.hideLoading();
            int result = pirAreaInfo.getResult();
            if (result == 20000) {
                view.showRegionState(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
            } else {
                view.showToast(R.string.common_msg_get_cfg_failed, result);
            }
        }
    };

    Subscriber<Integer> saveConfigSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            view.showToast(R.string.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer result) {
            handleSaveResult(result);
        }

        public void handleSaveResult(Integer result) {
            view.hideLoading();
            // Only code 20000 counts as success and triggers resetView. The toast receives the
            // code in both branches.
            if (result.intValue() == 20000) {
                view.showToast(R.string.common_msg_save_cfg_success, result);
                view.resetView();
            } else {
                view.showToast(R.string.common_msg_save_cfg_failed, result);
            }
        }
    };

    /**
     * Dismisses the dialog before starting the update. The outcome arrives later through
     * saveConfigSubscriber, not as a return value.
     */
    public void saveArea(SparseBooleanArray areaSwitch, int radius) {
        view.dismissDialog();
        deviceInterfaceManager.updatePirArea(device, 0, areaSwitch, radius, saveConfigSubscriber);
    }

    public void fetchArea() {
        view.dismissDialog();
        deviceInterfaceManager.queryPirArea(device, 0, pirAreaSubscriber);
    }

}
