/*
 * Drives the related-device list screen through PwdResetToolModelImpl. It handles a token request
 * from a QR code, a password reset for one device, and paged loading of related devices. Each
 * method builds an LCBusinessHandler whose handleBusiness turns the model's message into one view
 * callback, with what 1 meaning success. Replies that arrive after the view is gone are dropped.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.phone.me.checkTool.constract.RelateDeviceListConstract;
import com.mm.android.phone.me.checkTool.model.IPwdResetToolModel;
import com.mm.android.phone.me.checkTool.model.PwdResetToolModelImpl;
import com.mm.logic.R;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RelateDeviceListPresenter <T extends RelateDeviceListConstract.View, M extends IPwdResetToolModel>
        extends BasePresenter<T> implements RelateDeviceListConstract.Presenter {

    private Context context;

    private M model;

    public RelateDeviceListPresenter(T view, Context context) {
        super(view);
        // As in the other presenters, the model is always a PwdResetToolModelImpl cast unchecked
        // to M.
        this.model = (M) new PwdResetToolModelImpl();
        this.context = context;
    }

    @Override
    public void requestDeviceToken(String qrCode) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(this.context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onTokenReceived((String) msg.obj);
                } else {
                    // Unlike the reset tool presenter, this one has no separate callback for
                    // 16006, so that code reaches onError along with every other failure.
                    if (msg.arg1 == 16007) {
                        mView.get().onTokenLimited();
                    } else {
                        mView.get().onError();
                    }
                }
            }
        };
        model.getResetToken(handler, qrCode);
    }

    @Override
    public void resetPassword(@Nullable String deviceSN) {
        // No progress dialog is shown or hidden for a reset. The view only hears onUnbindSuccess
        // or onUnbindError.
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                if (msg.what == 1) {
                    mView.get().onUnbindSuccess();
                } else {
                    mView.get().onUnbindError();
                }
            }
        };
        // deviceSN may be null and is passed to the model unchanged. The model sends what 1 only
        // after the service call returns.
        model.resetPassword(deviceSN, handler);
    }

    @Override
    public void loadRelateDevices(final boolean refresh, int start, int count) {
        LCBusinessHandler handler = new LCBusinessHandler(this.context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                // The dialog is hidden on every reply even though this method never shows one, so
                // a dialog the caller opened is closed here.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // refresh is captured from the call and handed back with the page. The list
                    // itself is unchecked and can be null if the service returned null.
                    mView.get().onRelateDevicesLoaded(refresh, (List<RelateDeviceInfo>) msg.obj);
                } else {
                    mView.get().onLoadError();
                }
            }
        };
        this.model.getRelateDevices(handler, start, count);
    }
}
