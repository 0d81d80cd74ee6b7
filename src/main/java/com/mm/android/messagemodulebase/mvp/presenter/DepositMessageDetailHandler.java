/*
 * Renders a fetched deposit-share detail into DepositMessageDetailPresenter's view. The presenter
 * field must be assigned before any message arrives, because handleBusiness reads both its mView
 * and its context. With what == 1, obj is a MultiDepositDetailBean: its email fills the
 * agree_deposit_apply text, and its endTime and success and fail lists go to the view. Any other
 * what shows the error tip for the code in arg1.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.os.Message;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.DepositMessageDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;

class DepositMessageDetailHandler extends LCBusinessHandler{
    /**
     * Package-visible and not set in this class; the creator must assign it before messages
     * arrive.
     */
    DepositMessageDetailPresenter presenter;
    @Override
    public void handleBusiness(Message msg) {
        ((DepositMessageDetailConstract.View) presenter.mView.get()).hideProgressDialog();
        if (msg.what == 1) {
            MultiDepositDetailBean bean = (MultiDepositDetailBean)msg.obj;
            String mail = bean.email;
            ((DepositMessageDetailConstract.View) presenter.mView.get())
                    .showDepositTime(String.format(presenter.context.getString(R.string.agree_deposit_apply), mail));

            ((DepositMessageDetailConstract.View) presenter.mView.get()).showDepositDevice(bean.endTime);
            ((DepositMessageDetailConstract.View) presenter.mView.get()).showDepositList(bean.successList, bean.failList);
        } else {
            ((DepositMessageDetailConstract.View) presenter.mView.get())
                    .showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
        }
    }
}
