/*
 * Shows the details of one alarm (a BreakMsgBean) and sends two kinds of status updates for it to
 * the SaaS service. The bean comes from the launching Intent, or is fetched by id on a background
 * thread when the screen was opened from a notification. Either way, showBreakMsgDetail then fills
 * the view. Each network action follows the same steps: show a blocking progress dialog, run the
 * call in a BaseRxOnSubscribe on the shared rxThread, and post what == 1 with the result to an
 * LCBusinessHandler. That handler hides the dialog and updates the view, and treats any other what
 * as a BusinessException in obj. deleteMsg and starMsg read breakMsg, so it must be set first.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.BreakMessageManager;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 告警详情页面Presenter
 */
public class BreakMsgDetailPresenter<T extends BreakMsgDetailConstract.View> extends BasePresenter<T>
        implements BreakMsgDetailConstract.Presenter {
    /**
     * The alarm being shown. It is set by dispatchIntentData or loadBreakMsg, and the background
     * tasks of deleteMsg and starMsg read its id.
     */
    private BreakMsgBean breakMsg;
    private Context context;
    /**
     * One RxThread is created per presenter and reused by every background call here; shareMsg
     * calls uninit on it.
     */
    private RxThread rxThread;

    public BreakMsgDetailPresenter(T view, Context context){
        super(view);
        this.context = context;
        rxThread = new RxThread();
    }

    /**
     * The "fromNotification" extra picks the source. When true, only the "msgId" string is used
     * and the bean is loaded remotely. Otherwise the serialized "breakMsgBean" extra is taken as
     * is and shown at once. A null Intent changes nothing.
     */
    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data != null){
            boolean fromNotification = data.getBooleanExtra("fromNotification",false);
            LogHelper.d("blue", "fromNotification = "+fromNotification,null);
            if(fromNotification){
                String id = data.getStringExtra("msgId");
                LogHelper.d("blue", "fromNotification id = "+id,null);
                this.loadBreakMsg(id);
            }else {
                this.breakMsg = (BreakMsgBean) data.getSerializableExtra("breakMsgBean");
                showBreakMsgDetail();
            }
        }
    }

    /**
     * Fetches the alarm by id off the main thread. The handler stores the result in breakMsg and
     * renders it, so the view is filled only after the reply arrives.
     */
    private void loadBreakMsg(final String id){
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // 1 is the success code posted by doTask below, so obj then holds the fetched
                // bean.
                if (msg.what == 1) {
                    breakMsg = (BreakMsgBean) msg.obj;
                    showBreakMsgDetail();

                } else {
                    BusinessException exception = (BusinessException)msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() throws BusinessException {
                BreakMsgBean t = ProviderManager.getSaasService().getBreakMessage(id, 15000);
                // This line runs only if getBreakMessage returned without throwing; the bean
                // travels to the handler in obj.
                handler.obtainMessage(1,t).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Does nothing while breakMsg is null. The title is the device name from the local DeviceDao
     * of the current user, looked up with the alarm's device id as serial number; if no device
     * matches, the raw device id is shown instead. The other view slots get, in order: the alarm
     * type text, the begin time, the handle time, the handling duration, and the raw solved and
     * appraise values.
     */
    private void showBreakMsgDetail(){
        if(breakMsg != null){
            DeviceEntity device = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(breakMsg.getDeviceId());
            String devInfo = device == null ? breakMsg.getDeviceId() : device.getDeviceName();
            mView.get().showTitle(devInfo);
            mView.get().showDevice(BreakMessageManager.getInstance().getBreakTypeText(context, breakMsg.getExceptionType()));
            // This pattern uses the device's default locale and time zone, so the same timestamp
            // can read differently on different phones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The begin time string is parsed to a long and used as epoch milliseconds; for
            // example "60000" is one minute after the epoch.
            String st1 =sdf.format(new Date(Long.valueOf(breakMsg.getAbnormalBeginTime())));
            mView.get().showImage(st1);
            // An empty handle time shows an empty string instead of being parsed.
            String st2 = TextUtils.isEmpty(breakMsg.getAbnormalHandleTime()) ? ""
                    : sdf .format(new Date(Long.valueOf(breakMsg.getAbnormalHandleTime())));
            mView.get().showDate(st2);
            // The handling time likewise becomes an empty string when empty; otherwise it is
            // parsed to a long and turned into text by TimeUtils.coverLongTimeToStr.
            String st3 = TextUtils.isEmpty(breakMsg.getHandlingTime()) ? "" : TimeUtils.coverLongTimeToStr(Long.valueOf(breakMsg.getHandlingTime()));
            mView.get().showContent(st3);
            mView.get().showTimeAndContent(breakMsg.getSolved(), breakMsg.getAppraise());
        }
    }

    @Override
    public BreakMsgBean getBreakMsg() {
        return breakMsg;
    }

    /**
     * Sends status "1" for this alarm through joinStringSix, along with an empty second argument
     * and the user's nickname and account. A true reply switches the view to its loading and
     * no-data states; a false reply shows the confirm_fix_failed toast.
     */
    @Override
    public void deleteMsg() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if (result) {
                        mView.get().showLoading();
                        mView.get().showNoData();
                    } else {
                        mView.get().showToastInfo(R.string.confirm_fix_failed, Toast.LENGTH_SHORT);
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
                // The account is the user's email, falling back to the phone number when the email
                // is empty.
                String account = TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhone() : userInfo.getEmail();
                boolean result = ProviderManager.getSaasService().joinStringSix(String.valueOf(breakMsg.getId()), "",
                        name, account, "1", 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread((rxOnSubscribe));
    }

    /**
     * Sends status "5" through the same joinStringSix call that deleteMsg uses. A true reply
     * updates the local bean, broadcasts it and calls showDeleted.
     */
    @Override
    public void starMsg() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if (result) {
                        //更新告警消息列表状态，并刷新
                        Bundle data = new Bundle();
                        // The local bean is changed before it is put in the Bundle, so listeners
                        // of "message_not_fix_action" receive it with solved already at "5" under
                        // the key "afterNotFixSet".
                        breakMsg.setSolved("5");
                        data.putSerializable("afterNotFixSet", breakMsg);
                        MessageCenterEvent event = new MessageCenterEvent("message_not_fix_action", data);
                        event.notifyEvent();
                        mView.get().showDeleted();
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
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
                String account = TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhone() : userInfo.getEmail();
                boolean result = ProviderManager.getSaasService().joinStringSix(String.valueOf(breakMsg.getId()), "",
                        name, account, "5", 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread((rxOnSubscribe));
    }

    /**
     * Despite its name, this only calls uninit on the shared rxThread. The null check guards a
     * field that the constructor always sets.
     */
    @Override
    public void shareMsg() {
        if(rxThread !=null){
            rxThread.uninit();
        }
    }




}
