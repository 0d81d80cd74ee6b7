/*
 * Handler that disables the presenter view's controls on every reply. It then sets the lock state
 * from a boolean in obj when what is 1, and to false otherwise.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;

class AccessControlResultHandler extends DHBaseHandler {
    /**
     * Must be assigned before a message arrives; the reply reaches the view through it.
     */
    AccessControlPresenter presenter;

    @Override
    protected void handleBussiness(Message msg) {
        ((AccessControlConstract.View) presenter.mView.get()).setControlsEnabled(false);
        if (msg.what == 1) {
            ((AccessControlConstract.View) presenter.mView.get()).setLockState((boolean) msg.obj);
        } else {
            ((AccessControlConstract.View) presenter.mView.get()).setLockState(false);
        }
    }
}
