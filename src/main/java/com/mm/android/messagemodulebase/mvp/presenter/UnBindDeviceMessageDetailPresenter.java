package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.UnBindDeviceMessageDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a device unbind request from the "detail" extra and sends the user's answer for the uuid
 * found in its content.
 */
public class UnBindDeviceMessageDetailPresenter<T extends UnBindDeviceMessageDetailConstract.View> extends BasePresenter<T> implements UnBindDeviceMessageDetailConstract.Presenter {

    private String deviceUuid;
    private UniUserPushMessageInfo messageInfo;
    private Context context;

    public UnBindDeviceMessageDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            messageInfo = (UniUserPushMessageInfo) intent.getSerializableExtra("detail");
            if (messageInfo != null) {
                try {
                    // getTime is formatted as given, while messageDealTime below is multiplied by
                    // 1000 first.
                    String strTime = TimeUtils.long2String(messageInfo.getTime(), "yy/MM/dd HH:mm:ss");
                    mView.get().showDeviceName(strTime);
                    JSONObject jsonObject = new JSONObject(messageInfo.getContent());
                    if (jsonObject.has("deviceId")) {
                        mView.get().showMessageContent(jsonObject.getString("deviceId"));
                    }
                    if (jsonObject.has("deviceCatalog")) {
                        mView.get().showMessageTime(jsonObject.getString("deviceCatalog"));
                    }
                    if (jsonObject.has("uuid")) {
                        deviceUuid = jsonObject.getString("uuid");
                    }
                    // "00" leaves the request open, with the action shown and the result hidden.
                    // "01", "02" and "03" hide the action and show agree, refuse or timeout. Any
                    // other status hides the action and leaves the result views untouched.
                    if (jsonObject.has("messageStatus")) {
                        String messageStatus = jsonObject.getString("messageStatus");
                        if ("00".equals(messageStatus)) {
                            mView.get().showUnbindStatus(View.VISIBLE);
                            mView.get().showUnbindResult(View.GONE, "");
                            mView.get().showMessageTitle(View.GONE, "");
                        } else {
                            mView.get().showUnbindStatus(View.GONE);
                            if ("01".equals(messageStatus)) {
                                mView.get().showUnbindResult(View.VISIBLE, context.getString(R.string.deal_agreee));
                                if (jsonObject.has("messageDealTime")) {
                                    // messageDealTime is scaled by 1000 before formatting. For
                                    // example, 1500 becomes 1500000.
                                    String unbindTime = TimeUtils.long2String(jsonObject.getLong("messageDealTime") * 1000, "yy/MM/dd HH:mm:ss");
                                    mView.get().showMessageTitle(View.VISIBLE, unbindTime);
                                }
                            } else if ("02".equals(messageStatus)) {
                                mView.get().showUnbindResult(View.VISIBLE, context.getString(R.string.deal_refuse));
                                if (jsonObject.has("messageDealTime")) {
                                    String unbindTime = TimeUtils.long2String(jsonObject.getLong("messageDealTime") * 1000, "yy/MM/dd HH:mm:ss");
                                    mView.get().showMessageTitle(View.VISIBLE, unbindTime);
                                }
                            } else if ("03".equals(messageStatus)) {
                                mView.get().showUnbindResult(View.VISIBLE, context.getString(R.string.deal_time_out));
                                // A timed-out request shows "--" instead of a deal time.
                                mView.get().showMessageTitle(View.VISIBLE, "--");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void unbindDevice() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The same flag is sent to the server and carried in the posted event, so listeners learn
        // which answer was given.
        final boolean confirmUnbind = true;
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("messageStatus", confirmUnbind);
                    // Requires messageInfo from dispatchIntentData. Without a "detail" extra this
                    // throws NullPointerException.
                    bundle.putLong("msgId", messageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_unbind_device", bundle));
                    mView.get().showUnbindSuccess();
                } else {
                    // Any message other than 1 must carry a BusinessException in obj, or this cast
                    // fails.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // deviceUuid is null when the content had no "uuid".
                boolean result = ProviderManager.getSaasService().setEnabledFor(confirmUnbind, deviceUuid, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(subscribe));
    }

    @Override
    public void reloadDeviceInfo() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Same request as unbindDevice, but with the flag false. The success path is otherwise
        // identical.
        final boolean confirmUnbind = false;
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("messageStatus", confirmUnbind);
                    bundle.putLong("msgId", messageInfo.getId());
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_unbind_device", bundle));
                    mView.get().showUnbindSuccess();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getSaasService().setEnabledFor(confirmUnbind, deviceUuid, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(subscribe));
    }
}
