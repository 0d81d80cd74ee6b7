/*
 * Presents a permission or device-share push message. dispatchIntentData parses the JSON content
 * according to the message type, keeps the ids needed later and fills the view with a time, an
 * optional device list and a status flag. For the reverseShareDevice type, loadDetail opens the
 * reverse-share page with the listed devices. approve instead sends a reply to the server on the
 * shared RxThread and posts the outcome on EventBus. Both read pushMessage, and the page path also
 * reads permissionBeans, so dispatchIntentData must first have parsed a reverseShareDevice
 * message.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.ApplyPermissionDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPermissionDetailPresenter<T extends ApplyPermissionDetailConstract.View>
        extends BasePresenter<T> implements ApplyPermissionDetailConstract.Presenter {
    private Context context;
    private UniUserPushMessageInfo pushMessage;
    /**
     * These are filled from the message content according to its type, and the fields a type does
     * not read stay null.
     */
    private String ownerId;
    private String companyId;
    private String companyName;
    private String authType;
    private String remainHours;
    private String deviceId;
    private String applyId;
    private List<ApplyPermissionBean> permissionBeans;
    /**
     * Created once in the constructor, used for the server reply and torn down by reject.
     */
    private RxThread rxThread;

    public ApplyPermissionDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            pushMessage = (UniUserPushMessageInfo) intent.getSerializableExtra("detail");
            if (null != pushMessage) {
                try {
                    // The time is shown before the content is parsed, so it still appears if the
                    // JSON turns out to be invalid.
                    String time = TimeUtils.long2String(pushMessage.getTime(), "yy/MM/dd HH:mm:ss");
                    mView.get().showApplyResult(time);
                    JSONObject content = new JSONObject(pushMessage.getContent());
                    // The first two types are compared case-sensitively. reverseShareDevice is
                    // compared ignoring case, as in loadDetail and approve.
                    if ("applyPermission".equals(pushMessage.getType())) {
                        // Reads whose result is discarded still require their key. A missing key
                        // throws JSONException, and the catch then skips the remaining view
                        // updates.
                        content.getString("companyEmail");
                        ownerId = content.getString("ownerId");
                        companyId = content.getString("companyId");
                        authType = content.getString("authType");
                        remainHours = content.getString("remainHours");
                        deviceId = content.getString("deviceId");
                        // The parsed value is not kept, but remainHours must be an integer string
                        // for this branch to finish.
                        Integer.parseInt(remainHours);
                        mView.get().showPermissionList(false, null);
                        // A messageStatus of "00" maps to 0, and any other value maps to 8.
                        mView.get().showStatusText("00".equals(content.getString("messageStatus")) ? 0 : 8);
                    } else if ("browToClientDeviceShare".equals(pushMessage.getType())) {
                        String companyEmail = content.getString("companyEmail");
                        deviceId = content.getString("deviceId");
                        // The email is masked with StringHelper.getSecretEmail before it goes into
                        // the apply_permission text.
                        mView.get().showToast(String.format(context.getString(R.string.apply_permission),
                                StringHelper.getSecretEmail(companyEmail)));
                        ApplyPermissionBean bean = new ApplyPermissionBean();
                        bean.setDeviceName(content.getString("deviceName"));
                        bean.setDeviceSN(deviceId);
                        bean.setDeviceCatalog(content.getString("deviceCatalog"));
                        List<ApplyPermissionBean> list = new ArrayList<>();
                        list.add(bean);
                        mView.get().showPermissionList(true, list);
                        mView.get().showStatusText("00".equals(content.getString("messageStatus")) ? 0 : 8);
                    } else if ("reverseShareDevice".equalsIgnoreCase(pushMessage.getType())) {
                        content.getString("companyEmail");
                        companyName = content.getString("companyName");
                        mView.get().showToast(String.format(context.getString(R.string.apply_permission), companyName));
                        applyId = content.getString("applyId");
                        companyId = content.getString("companyId");
                        // permissionBeans is rebuilt on each dispatch, and only this branch fills
                        // it.
                        permissionBeans = new ArrayList<>();
                        DeviceDao dao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                        JSONArray array = new JSONArray(content.getString("deviceList"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ApplyPermissionBean bean = new ApplyPermissionBean();
                            String sn = "";
                            // An entry without deviceCode gets SN "", and the local lookup below
                            // then runs with "".
                            if (object.has("deviceCode")) {
                                sn = object.getString("deviceCode");
                                bean.setDeviceSN(sn);
                            } else {
                                bean.setDeviceSN("");
                            }
                            if (object.has("deviceCatalog")) {
                                bean.setDeviceCatalog(object.getString("deviceCatalog"));
                            } else {
                                bean.setDeviceCatalog("");
                            }
                            // prefer the locally stored device name
                            DeviceEntity deviceEntity = dao.getDeviceBySN(sn);
                            if (null != deviceEntity) {
                                bean.setDeviceName(deviceEntity.getDeviceName());
                            } else {
                                if (object.has("deviceName")) {
                                    bean.setDeviceName(object.getString("deviceName"));
                                } else {
                                    bean.setDeviceName("");
                                }
                            }
                            permissionBeans.add(bean);
                        }
                        mView.get().showPermissionList(true, permissionBeans);
                        mView.get().showStatusText("00".equals(content.getString("messageStatus")) ? 0 : 8);
                    } else {
                        content.getString("companyEmail");
                        deviceId = content.getString("deviceId");
                        mView.get().showPermissionList(false, null);
                        mView.get().showStatusText(8);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadDetail() {
        // Only reverseShareDevice messages do anything here; every other type is ignored.
        if (pushMessage.getType().equalsIgnoreCase("reverseShareDevice")) {
            replyReverseShare(true);
        }
    }

    @Override
    public void approve() {
        // Sends the reply with chose set to false, which doTask encodes as status "02".
        if (pushMessage.getType().equalsIgnoreCase("reverseShareDevice")) {
            replyReverseShare(false);
        }
    }

    @Override
    public void reject() {
        // This only releases the RxThread. No reply is sent to the server.
        if (null != rxThread) {
            rxThread.uninit();
        }
    }

    public void replyReverseShare(final boolean chose) {
        // The true branch stays local and makes no network call.
        if (chose) {
            List<Device> deviceList = new ArrayList<>();
            List<String> deviceDeleteList = new ArrayList<>();
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
            // Beans whose SN exists in the local database become Device objects under "devices",
            // and the rest go by SN under "deleteDevices". Example: with two beans and one known
            // locally, each list gets one entry.
            for (ApplyPermissionBean applyPermissionBean : permissionBeans) {
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(applyPermissionBean.getDeviceSN());
                if (null != deviceEntity) {
                    deviceList.add(deviceEntity.toDevice());
                } else {
                    deviceDeleteList.add(applyPermissionBean.getDeviceSN());
                }
            }
            Intent intent = new Intent();
            // The casts select the Serializable putExtra overload. Both lists were built as
            // ArrayList, so the casts hold.
            intent.putExtra("devices", (ArrayList) deviceList);
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("msgId", pushMessage.getId());
            intent.putExtra("deleteDevices", (ArrayList) deviceDeleteList);
            intent.setClass(context, ProviderManager.getDMSSDeviceCompatibleProvider().getReverseShareActivityClass());
            // The view receives the reverse-share page's result under request code 99.
            mView.get().startPageForResult(intent, 99);
        } else {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            final LCBusinessHandler handler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    // The progress dialog is hidden on every outcome, before the branches.
                    mView.get().hideProgressDialog();
                    // On success, the event carries reverseStatus (always false from this branch)
                    // and msgId. Otherwise obj is expected to hold a BusinessException for the
                    // error tip.
                    if (msg.what == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("reverseStatus", chose);
                        bundle.putLong("msgId", pushMessage.getId());
                        EventBus.getDefault().post(new UniMessageEvent(
                                "event_message_personal_reverse_share_device", bundle));
                        mView.get().showLoadingDialog();
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,
                                context), Toast.LENGTH_SHORT);
                    }
                }
            };
            BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    UniUserInfo user = ProviderManager.getUserProvider().getUserInfo();
                    String accountName = "";
                    // The phone is used only when the email is empty and a phone is present.
                    // Otherwise the email is used, even if it is empty.
                    if (TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getPhone())) {
                        accountName = user.getPhone();
                    } else {
                        accountName = user.getEmail();
                    }
                    String status = "";
                    // Only chose == false reaches this code, so the status sent is always "02".
                    if (chose) {
                        status = "01";
                    } else {
                        status = "02";
                    }
                    boolean n = ProviderManager.getSaasService().replyReverseShareApply(accountName,
                            status, applyId, String.valueOf(pushMessage.getId()), 15000);
                    // what is 1 whether the server returned true or false. n travels in obj, but
                    // the handler never reads it.
                    handler.obtainMessage(1, n).sendToTarget();
                }
            };
            rxThread.createThread(rxOnSubscribe);
        }
    }
}
