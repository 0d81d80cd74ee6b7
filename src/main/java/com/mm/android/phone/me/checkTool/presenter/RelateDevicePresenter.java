/*
 * Runs the relate step: it checks for the view, shows a wait dialog, and passes the encrypted
 * info, device id and new password to RelateDeviceModelImpl. The model's Handler message is then
 * mapped to one view callback, with the dialog hidden first. Replies that arrive after the view is
 * gone are dropped.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.phone.me.checkTool.constract.RelateDeviceConstract;
import com.mm.android.phone.me.checkTool.model.IRelateDeviceModel;
import com.mm.android.phone.me.checkTool.model.RelateDeviceModelImpl;
import com.mm.logic.R;

public class RelateDevicePresenter<T extends RelateDeviceConstract.View, M extends IRelateDeviceModel>
        extends BasePresenter<T> implements RelateDeviceConstract.Presenter {

    private Context context;

    private M model;

    public RelateDevicePresenter(T view, Context context) {
        super(view);
        this.model = (M) new RelateDeviceModelImpl();
        this.context = context;
    }

    @Override
    public void relateDevice(DeviceRelateEncryptInfo encryptInfo, String deviceId, String newPwd) {
        // Unlike the other presenters here, this one checks for the view before showing the
        // dialog, so a call with no view does nothing.
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(this.context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onRelateSuccess();
                } else {
                    // what 3 is tested before arg1, so a decryption failure always gives
                    // onSecretError. arg1 matters only for other failures, and what 2 from missing
                    // info, with arg1 left at zero, reaches onRelateError.
                    if (msg.what == 3) {
                        mView.get().onSecretError();
                    } else if (msg.arg1 == 16005) {
                        mView.get().onDeviceNotFound();
                    } else if (msg.arg1 == 16008) {
                        mView.get().onRelateLimited();
                    } else {
                        mView.get().onRelateError();
                    }
                }
            }
        };
        model.decryptAndRelate(handler, encryptInfo, deviceId, newPwd);
    }
}
