/*
 * Shows the step 7 outcome on the presenter's view, hiding the progress dialog for any message.
 * presenter must be set before a message is delivered, since its view is read without a check.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;

import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;

class SoftAPStep7ResultHandler extends Handler {

    SoftAPStep7Presenter presenter;

    @Override
    public void handleMessage(Message msg) {
        ((SoftAPStep7Constract.View) presenter.mView.get()).hideProgressDialog();
        // 0 is success. Any other value shows the connecting state.
        if (msg.what == 0) {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showSuccess();
        } else {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showConnecting();
        }
    }
}
