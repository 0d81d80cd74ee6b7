/*
 * Handles results on the handler's looper: it always hides the wait dialog and shows the error
 * page only for message code 0. presenter must be set before any message arrives.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;

class SoftAPStep7ErrorResultHandler extends Handler {

    SoftAPStep7ErrorPresenter presenter;

    @Override
    public void handleMessage(Message msg) {
        ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).hideProgressDialog();
        if (msg.what == 0) {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showErrorPage();
        }
    }
}
