/*
 * Handles the deposit-state result on the handler's thread and hides the progress dialog first,
 * whatever the result. With what 1 it either opens the deposit page or goes on to checkDeposit.
 * Any other what is treated as an error: obj is cast to a BusinessException and shown as a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Result of a deposit-state query. A state of 0 opens the deposit page, and any other state goes
 * straight on to checkDeposit with the stored functions.
 */
class DepositStateHandler extends LCBusinessHandler {
    /**
     * Passed unchanged to checkDeposit when the state is not 0.
     */
    String functions;
    DeviceDepositPresenter presenter;

    @Override
    public void handleBusiness(Message message) {
        ((DeviceDepositConstract.View)this.presenter.mView.get()).hideProgressDialog();
        if (message.what == 1) {
            // obj is unboxed from the Integer that DepositStateQueryTask posts.
            int depositState = ((Integer)message.obj).intValue();
            if (depositState == 0) {
                ((DeviceDepositConstract.View)this.presenter.mView.get()).showDepositPage();
            } else {
                this.presenter.checkDeposit(functions);
            }
        } else {
            ((DeviceDepositConstract.View)this.presenter.mView.get()).showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)message.obj, this.presenter.context, new int[0]), Toast.LENGTH_SHORT);
        }
    }
}
