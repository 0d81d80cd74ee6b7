/*
 * Submits a star rating for one alarm. dispatchBundleData must run first, because setStarState's
 * background task and its handler both use the stored bean. setStarState sends the message id, the
 * rating, and the user's nickname and account through kickStringOption on a new RxThread. On a
 * true reply, the handler thanks the user, stores the rating as the appraise value and solved as
 * "1", and broadcasts the bean as "message_star_set_action" so the alarm list can update. A false
 * reply or an error only shows a toast.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgStarConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 告警评星Presenter
 */
public class BreakMsgStarPresenter<T extends BreakMsgStarConstract.View> extends BasePresenter<T>
        implements BreakMsgStarConstract.Presenter {
    private BreakMsgBean breakMsg;
    private Context context;

    public BreakMsgStarPresenter(T view, Context context){
        super(view);
        this.context = context;
    }

    /**
     * Reads the bean from the "breakMsgBean" Bundle entry; a null Bundle leaves breakMsg
     * unchanged.
     */
    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if(data != null){
            breakMsg = (BreakMsgBean)data.getSerializable("breakMsgBean");
        }
    }


    /**
     * The rating is sent and stored as its decimal text; for example state 4 becomes "4" in both
     * places.
     */
    @Override
    public void setStarState(final int state) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what == 1 carries the boolean reply in obj; false shows the evaluate_failed
                // toast. Any other what is treated as a BusinessException.
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if (result) {
                        mView.get().showToastInfo(R.string.thx_evaluate);
                        mView.get().showStarState();
                        //更新告警消息列表状态
                        Bundle data = new Bundle();
                        // The bean is updated before it goes into the Bundle, so receivers of the
                        // event read the new appraise and solved values under "afterStarSet".
                        breakMsg.setAppraise(String.valueOf(state));
                        breakMsg.setSolved("1");
                        data.putSerializable("afterStarSet", breakMsg);
                        MessageCenterEvent event = new MessageCenterEvent("message_star_set_action", data);
                        event.notifyEvent();
                    } else {
                        mView.get().showToastInfo(R.string.evaluate_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    BusinessException exception = (BusinessException)msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler){

            @Override
            public void doTask() throws BusinessException {
                UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
                String name = userInfo.getNickName();
                // The account is the email, or the phone number when the email is empty.
                String account = TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhone() : userInfo.getEmail();
                boolean result = ProviderManager.getSaasService().kickStringOption(String.valueOf(breakMsg.getId()),
                        String.valueOf(state), name, account, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        // Each call builds its own RxThread and keeps no reference to it, so nothing in this class
        // calls uninit on it.
        RxThread rxThread = new RxThread();
        rxThread.createThread((rxOnSubscribe));
    }


}
