/*
 * Shows a wait dialog, asks PwdResetToolModelImpl for a reset token from a QR code, and maps the
 * Handler message back to the view. what 1 passes the token string on. Any other message is sorted
 * by arg1 into the invalid-code, limited-code or generic error callback, and the dialog is hidden
 * before the callback runs.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.phone.me.checkTool.constract.PwdResetToolConstract;
import com.mm.android.phone.me.checkTool.model.IPwdResetToolModel;
import com.mm.android.phone.me.checkTool.model.PwdResetToolModelImpl;
import com.mm.logic.R;

public class PwdResetToolPresenter<T extends PwdResetToolConstract.View, M extends IPwdResetToolModel>
        extends BasePresenter<T> implements PwdResetToolConstract.Presenter {

    private Context context;

    private M model;

    public PwdResetToolPresenter(T view, Context context) {
        super(view);
        // The model is always a PwdResetToolModelImpl cast unchecked to M, so the type parameter
        // doesn't choose the implementation.
        this.model = (M) new PwdResetToolModelImpl();
        this.context = context;
    }

    @Override
    public void requestResetToken(String qrCode) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(this.context) {
            @Override
            public void handleBusiness(Message msg) {
                // Replies that arrive after the view is gone are dropped, and in that case the
                // dialog is not hidden here.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onTokenReceived((String) msg.obj);
                } else {
                    // The model sends what 2 for an empty token without setting arg1, so that
                    // message falls through to onError.
                    if (msg.arg1 == 16006) {
                        mView.get().onCodeInvalid();
                    } else if (msg.arg1 == 16007) {
                        mView.get().onCodeLimited();
                    } else {
                        mView.get().onError();
                    }
                }
            }
        };
        model.getResetToken(handler, qrCode);
    }
}
