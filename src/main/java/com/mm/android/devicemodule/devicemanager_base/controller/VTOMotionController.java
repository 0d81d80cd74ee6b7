/*
 * Connects a PIR motion-area screen to a device. Seek bar events are forwarded to the view.
 * Loading and saving the area go through DeviceInterfaceManager on channel 0, after a progress
 * dialog is shown. Results come back through two Subscriber fields, which hide the dialog and then
 * show a toast or update the view.
 */
package com.mm.android.devicemodule.devicemanager_base.controller;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.IVTOMotionView;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.DeviceInterfaceManager;

import rx.Subscriber;

public class VTOMotionController implements SeekBar.OnSeekBarChangeListener{

    private Context context;
    private IVTOMotionView view;
    private DeviceEntity deviceEntity;
    private DeviceInterfaceManager deviceManager;

    public VTOMotionController(Context context, IVTOMotionView view, DeviceEntity deviceEntity) {
        this.context = context;
        this.view = view;
        this.deviceEntity = deviceEntity;
        deviceManager = new DeviceInterfaceManager();
    }

    /**
     * Each SeekBar callback only forwards to the view; the controller keeps no slider state.
     */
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
        view.onSeekBarTouchEnd(seekBar);
    }

    public void saveMotionArea(SparseBooleanArray states, int radius) {
        // The dialog is hidden in handleSaveResult when onNext is reached, or in onError.
        view.showProgressDialog();
        deviceManager.updatePirArea(deviceEntity, 0 , states, radius, saveConfigSubscriber);
    }

    /**
     * One instance is reused for every save. onCompleted is empty because onNext or onError has
     * already hidden the dialog.
     */
    Subscriber<Integer> saveConfigSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideProgressDialog();
            // A thrown error has no result code, so -1 is shown.
            view.showToast(R.string.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer integer) {
            handleSaveResult(integer);
        }

        // Only 20000 counts as saved, after which the view re-reads its motion state. Any other
        // value is shown with the failure text.
        public void handleSaveResult(Integer result) {
            view.hideProgressDialog();
            if (result == 20000) {
                view.showToast(R.string.common_msg_save_cfg_success, result);
                view.refreshMotionState();
            } else {
                view.showToast(R.string.common_msg_save_cfg_failed, result);
            }
        }
    };

    /**
     * Uses channel 0 of the stored device; the answer arrives in areaInfoSubscriber.
     */
    public void loadMotionArea() {
        view.showProgressDialog();
        deviceManager.queryPirArea(deviceEntity, 0, areaInfoSubscriber);
    }

    Subscriber<PIRAreaInfo> areaInfoSubscriber = new Subscriber<PIRAreaInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideProgressDialog();
            view.showToast(R.string.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(PIRAreaInfo areaInfo) {
            handleAreaInfo(areaInfo);
        }

        // The dialog closes on both success and failure. On 20000 the boolean array and radius go
        // to setRegionStates; any other code is shown with the read-failure text.
        public void handleAreaInfo(PIRAreaInfo info) {
            view.hideProgressDialog();
            int code = info.getResult();
            if (code == 20000) {
                view.setRegionStates(info.getBoolArray(), info.getRadius());
            } else {
                view.showToast(R.string.common_msg_get_cfg_failed, code);
            }
        }
    };
}
