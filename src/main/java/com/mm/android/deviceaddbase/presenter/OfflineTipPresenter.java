/*
 * Checks whether the device being added is reachable and decides what the view shows next.
 * dismissTip shows a wait dialog, then asks the model for the device status or online state. It
 * passes an LCBusinessHandler that closes the dialog when the answer arrives. A what of 0 stores
 * the returned string as the device status and shows the offline tip. Any other what goes to
 * navigateByDeviceType, which picks help, contact support or retry from the shared device group
 * code.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.OfflineTipConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

public class OfflineTipPresenter<T extends OfflineTipConstract.View,M extends AddDeviceModel>
        extends BasePresenter<T>
        implements OfflineTipConstract.Presenter {
    Context context;
    M model;

    public OfflineTipPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (M) new AddDeviceModel();
    }

    @Override
    public void dismissTip() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 0) {
                    // For what 0, msg.obj is cast to String, so the model must send a String or
                    // null there.
                    String timeout = (String) msg.obj;
                    AddDeviceModel.getSharedDeviceInfo().setDeviceStatus(timeout);
                    mView.get().showOfflineTip();
                } else {
                    navigateByDeviceType();
                }

            }
        };
        LogHelper.d("blue", "checkIsOnline isCloud = " + AddDeviceModel.getSharedDeviceInfo().isCloud(), null);
        // checkDeviceStatus is used only for a cloud device whose device type is set; a cloud
        // device with a null type, and every non-cloud device, use checkDeviceOnline.
        if(AddDeviceModel.getSharedDeviceInfo().isCloud()) {
            if (AddDeviceModel.getSharedDeviceInfo().getDeviceType() != null && AddDeviceModel.getSharedDeviceInfo().isCloud()) {// 是云设备添加类型
                LogHelper.d("blue", "type is cloud", null);
                model.checkDeviceStatus(businessHandler);
            } else {
                LogHelper.d("blue", "but type is not cloud", null);
                model.checkDeviceOnline(businessHandler);
            }
        } else {
            model.checkDeviceOnline(businessHandler);
        }
    }


    /**
     * The camera group and any unmatched group code both show the retry button; only the recorder
     * and alarm groups get a different view.
     */
    private void navigateByDeviceType() {
        if(AddDeviceModel.getSharedDeviceInfo().getDeviceGroupCode() == AddDeviceModel.recorderGroupCode) {
            mView.get().showHelp();
        } else if(AddDeviceModel.getSharedDeviceInfo().getDeviceGroupCode() == AddDeviceModel.alarmGroupCode) {
            mView.get().showContactSupport();
        } else if(AddDeviceModel.getSharedDeviceInfo().getDeviceGroupCode() == AddDeviceModel.cameraGroupCode) {
            mView.get().showRetryButton();
        } else {
            mView.get().showRetryButton();
        }
    }
}
