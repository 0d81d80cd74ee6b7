/*
 * Presenter for a screen where the user picks linked doorbells and a ring for the device, each
 * chosen on another screen and returned through onActivityResult. A result for request 9 sets
 * selectedRings and a result for request 99 sets ringIndex; after either, Next is enabled only
 * while at least one of them is set. next saves the doorbell list and then the ring index if one
 * was chosen, while selectItem saves a ring at once. All model calls answer through Handlers and
 * use the device from the intent's deviceEntity extra.
 */
package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddAboutDSConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class AddAboutDSPresenter<T extends AddAboutDSConstract.View, F extends IAddDeviceModel> extends BasePresenter<T> implements
        AddAboutDSConstract.Presenter {

    /**
     * Ring index returned for request 99; -1 means none was chosen, which skips saveRingIndex.
     */
    private int ringIndex = -1;
    private int pendingIndex = -1;
    private Context context;
    protected F model;
    private DeviceEntity deviceEntity;
    /**
     * Serials returned for request 9; the list starts empty and may become null if the result
     * lacks the extra.
     */
    private ArrayList<String> selectedRings;

    public AddAboutDSPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (F) new AddDeviceModel();
        selectedRings = new ArrayList<String>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void onStepSelected(int index) {
        pendingIndex = index;
    }

    @Override
    public void start() {
        // Exit confirmation: the confirm button calls showSetupTip and cancel just dismisses;
        // setCancelable(false) keeps the dialog open until a button is pressed.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(com.mm.android.deviceaddmoudle.R.string.add_device_ds_exit);
        builder.setPositiveButton(com.mm.android.deviceaddmoudle.R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showSetupTip();
                    }
                })
                .setNegativeButton(com.mm.android.deviceaddmoudle.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // The extra is cast to ArrayList<String> unchecked; a missing extra leaves
            // selectedRings null, and the null checks below handle that case.
            selectedRings = (ArrayList<String>) data.getSerializableExtra("selectedRings");
            if (selectedRings != null && selectedRings.size() > 0) {
                // The view shows the count; for example, three serials show "3".
                mView.get().showMessage(String.valueOf(selectedRings.size()));
            } else {
                mView.get().showMessage(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_please_select));
            }
            // Next depends on both selections, so an empty doorbell result still leaves Next
            // enabled when a ring was chosen earlier.
            if ((selectedRings != null && selectedRings.size() > 0) || ringIndex != -1) {
                mView.get().setNextEnabled(true);
            } else {
                mView.get().setNextEnabled(false);
            }
        }

        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // A missing index extra yields -1, the same as no selection.
            ringIndex = data.getIntExtra("index", -1);
            if (ringIndex != -1) {
                // Indexes 0 to 2 map to the titles Ringtone 1 to 3; any other value except -1
                // keeps the old title but still counts as chosen for Next.
                switch (ringIndex) {
                    case 0:
                        mView.get().showTitle("Ringtone 1");
                        break;
                    case 1:
                        mView.get().showTitle("Ringtone 2");
                        break;
                    case 2:
                        mView.get().showTitle("Ringtone 3");
                        break;
                    default:
                        break;
                }
            } else {
                mView.get().showTitle(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_please_select));
            }
            if ((selectedRings != null && selectedRings.size() > 0) || ringIndex != -1) {
                mView.get().setNextEnabled(true);
            } else {
                mView.get().setNextEnabled(false);
            }
        }
    }

    @Override
    public ArrayList<String> getAboutItems() {
        return selectedRings;
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    @Override
    public void next() {
        // Saving requires at least one doorbell; a ring alone is never saved from here, and
        // instead a toast asks for a selection.
        if (selectedRings != null && selectedRings.size() > 0) {
            saveRings();
        } else {
            mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.add_device_about_ds_please_select, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void selectItem(int n) {
        // Unlike next, this saves ring n immediately through setRing and shows a wait dialog until
        // the Handler answers.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is hidden before the active check, so it closes even when the view
                // has gone.
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // what 1 with obj false closes the dialog silently; any other what shows the
                    // tip for the error code in arg1.
                    boolean b = (boolean) msg.obj;
                    if (b) {
                        mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.common_msg_save_cfg_success);
                    }

                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        model.setRing(deviceEntity.getSN(), n, handler);
    }

    public void saveRings() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // what 20000 means the doorbell list was saved; the ring index is saved next only
                // if one was chosen, so the setup tip appears after the last save.
                if (msg.what == 20000) {
                    if (ringIndex != -1) {
                        saveRingIndex();
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                        mView.get().showSetupTip();
                    }
                } else {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        // selectedRings is sent as the list of serials to link to this device's SN.
        model.setAboutDsList(deviceEntity.getSN(), selectedRings, handler);
    }

    public void saveRingIndex() {
        // Shows its own wait dialog because the saveRings handler has just hidden the previous
        // one.
        mView.get().showProgressDialog(com.mm.android.deviceaddmoudle.R.string.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().showSetupTip();
                } else {
                    mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }

            }
        };
        model.setAboutRing(deviceEntity.getSN(), ringIndex, handler);
    }

}
