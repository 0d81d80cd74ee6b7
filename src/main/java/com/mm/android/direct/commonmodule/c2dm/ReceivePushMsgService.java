/*
 * Receives pushes from the Firebase messaging platform and routes each one to the message centre
 * for its kind. A message with a notification body is parsed as JSON and tried in a fixed order:
 * legacy "::" text from google, fault, system, upgrade, online or offline, storage, personal,
 * siren and light, and finally alarms. Alarms are rebuilt into a "::"-joined string and dispatched
 * to the CCTV, door and alarm box data centres. A message without a notification body is read from
 * its data map instead. The first branch that accepts a message returns, so later branches never
 * see it.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePushMsgService extends FirebaseMessagingService {
    /**
     * Created together with the service, so it is bound to the looper of the thread that
     * constructs the service. showPersonalMessage posts its device list refresh to this Handler.
     */
    public Handler handler = new Handler();

    /**
     * The push platform hands the app its token here when it registers the app, and again when
     * the token changes: it is the register id of the google push way, which the push id sent to
     * the cloud and the alarm subscriptions carry.
     */
    @Override
    public void onNewToken(String token) {
        // The app provider keeps the token under the push way name "google".
        ProviderManager.getAppProvider().setRegisterId("google", token);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogHelper.i("C2DM", "onMessageReceived: ", null);
        if (remoteMessage == null) return;
        // A notification body takes precedence; the data map is read only when the body is null or
        // empty.
        String message = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        if (message != null && !"".equals(message)) {
            try {
                LogHelper.i("C2DM", "C2DMReceiver message 2: " + message, null);
                try {
                    JSONObject json = new JSONObject(message);
                    // Legacy form {"from":"google","msg":"..."}: the inner msg text is passed
                    // unchanged to all three data centres.
                    if (json.has("msg") && json.has("from")) {
                        String from = json.getString("from");
                        if ("google".equalsIgnoreCase(from)) {
                            String googleMessage = json.getString("msg");
                            String[] values = googleMessage.split("::");
                            // At least one "::" separator is required. For example, "a::b" splits
                            // into 2 parts and is dispatched, while text with no separator falls
                            // through to the checks below.
                            if (values.length > 1) {
                                try {
                                    int[] argvs = {};
                                    // An exception in one centre skips the centres after it.
                                    CCTVDataCenter.getInstance().dispatch(getApplicationContext(), googleMessage, argvs);
                                    DoorDataCenter.getInstance().dispatch(getApplicationContext(), googleMessage, argvs);
                                    AlarmBoxDataCenter.getInstance().dispatch(getApplicationContext(), googleMessage, argvs);
                                } catch (Exception e) {
                                    LogHelper.i("C2DM", "deal push message error", null);
                                    e.printStackTrace();
                                } finally {
                                    // This close runs before the return. The outer finally then
                                    // closes the helper again, because the return also leaves that
                                    // try.
                                    DBHelper.instance().close();
                                }

                                return;
                            }
                        }
                    }
                    // Fault, system and personal messages are accepted only while a login token
                    // exists. Without one they fall through to the later checks and end in the
                    // alarm path.
                    if (BreakMessageCenter.isFaultNotification(message)
                            && !TextUtils.isEmpty(ProviderManager.getLoginProvider().getToken())) {
                        BreakMessageCenter.showFaultNotification(getApplicationContext(), message);
                        return;
                    }

                    if (SystemMessageCenter.isSystemMessage(message)
                            && !TextUtils.isEmpty(ProviderManager.getLoginProvider().getToken())) {
                        SystemMessageCenter.showSystemNotification(getApplicationContext(), message);
                        return;
                    }

                    // Upgrade results go to UpgradeMessageCenter and online or offline states go
                    // to DeviceStateMessageCenter. Storage messages are dropped with no output.
                    if (json.has("msgType")) {
                        String msgType = json.getString("msgType");
                        if ("upgrade_complete".equals(msgType)
                                || "access_upgrade_complete".equals(msgType)) {
                            UpgradeMessageCenter.getInstance().postUpgradeEvent(getApplicationContext(), message);
                            return;
                        } else if ("online".equals(msgType)
                                || "offline".equals(msgType)) {
                            int[] argvs = {};
                            DeviceStateMessageCenter.getInstance().dispatchMessage(getApplicationContext(), message, argvs);
                            return;
                        } else if ("Storage".equals(msgType)) {
                            return;
                        }
                    }

                    if (PersonalMessageCenter.isPersonalMessage(message)
                            && !TextUtils.isEmpty(ProviderManager.getLoginProvider().getToken())) {
                        PersonalMessageCenter.showPersonalMessage(getApplicationContext(), message, handler);
                        return;
                    }

                    // All five fields are required, so a message missing any of them throws
                    // JSONException, is caught below and reaches no data centre. For example, name
                    // Cam, id SN1, channel 0 and type alarm give "Cam::SN1::0::alarm::" followed
                    // by the device time as formatted by TimeUtils.
                    String msg = json.getString("msgDeviceName") + "::"
                            + json.getString("msgDeviceId") + "::"
                            + json.getString("msgChannelId") + "::"
                            + json.getString("msgType") + "::"
                            + TimeUtils.long2String(json.getLong("msgDeviceTime"));
                    LogHelper.i("blue", "receive msgId =" + json.getString("msgId"), null);
                    // The id is stored before the siren and light check, so it is recorded for
                    // those messages too.
                    DssConfigPreferencesUtils.getInstance(getApplicationContext()).setCloudMsgID(json.getString("msgId"));
                    // Built here but used only by the alarm box centre below.
                    AppNotificationBean pushNotificationBean = buildNotificationBean(json);
                    // All six siren and light types send the siren/light event and return here.
                    // White light on and off additionally post a MessageCenterEvent carrying the
                    // device serial.
                    if (handleSirenLightMessage(json, message)) {
                        String lightMsgType = json.optString("msgType");
                        String deviceSN = json.optString("msgDeviceId");
                        if ("whiteLightOff".equalsIgnoreCase(lightMsgType)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstant.DEVICE_SN, deviceSN);
                            new MessageCenterEvent("message_door_close_flir_light", bundle).notifyEvent();
                        }
                        if ("whiteLightOn".equalsIgnoreCase(lightMsgType)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstant.DEVICE_SN, deviceSN);
                            new MessageCenterEvent("message_door_lighting_flir_light", bundle).notifyEvent();
                        }
                        return;
                    }
                    int[] argvs = {};
                    // Each centre receives the full JSON through setRawMessage just before its
                    // dispatch call, because dispatch itself gets only the joined string.
                    CCTVDataCenter.getInstance().setRawMessage(message);
                    CCTVDataCenter.getInstance().dispatch(getApplicationContext(), msg, argvs);
                    DoorDataCenter.getInstance().setRawMessage(message);
                    DoorDataCenter.getInstance().dispatch(getApplicationContext(), msg, argvs);
                    AlarmBoxDataCenter.getInstance().setRawMessage(message);
                    AlarmBoxDataCenter.getInstance().setNotificationBean(pushNotificationBean);
                    AlarmBoxDataCenter.getInstance().dispatch(getApplicationContext(), msg, argvs);
                } catch (JSONException e) {
                    // Both this catch and the outer one still close the database helper through
                    // the outer finally.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                LogHelper.i("C2DM", "deal push message error2", null);
                e.printStackTrace();
            } finally {
                DBHelper.instance().close();
            }
        } else {
            // Data-only system pushes are re-serialised from the map with Gson, so
            // showSystemNotification finds msgType, title and msgId as top-level JSON keys.
            if (SystemMessageCenter.isSystemPushMessage(remoteMessage)) {
                LogHelper.i("C2DM", "remoteMessage.getData() -> " + new Gson().toJson(remoteMessage.getData()), null);
                SystemMessageCenter.showSystemNotification(getApplicationContext(), new Gson().toJson(remoteMessage.getData()));
                return;
            }

            // Otherwise the map's msg value goes to the same three centres as is, with no "::" or
            // login check.
            message = remoteMessage.getData().get("msg");
            if (message != null && !"".equals(message)) {
                try {
                    LogHelper.i("C2DM", "C2DMReceiver message : " + message, null);
                    int[] argvs = {};
                    CCTVDataCenter.getInstance().dispatch(getApplicationContext(), message, argvs);
                    DoorDataCenter.getInstance().dispatch(getApplicationContext(), message, argvs);
                    AlarmBoxDataCenter.getInstance().dispatch(getApplicationContext(), message, argvs);
                } catch (Exception e) {
                    LogHelper.i("C2DM", "deal push message error", null);
                    e.printStackTrace();
                } finally {
                    DBHelper.instance().close();
                }
            }
        }
    }

    /**
     * Returns true for the six white light, siren and search light types, compared with the enum
     * names ignoring case. A missing msgType stays empty and matches none. The event that is sent
     * parses the raw message again.
     */
    private boolean handleSirenLightMessage(JSONObject json, String message) {
        String msgType = "";
        if (json.has("msgType")) {
            msgType = json.optString("msgType");
        }
        if (UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(msgType)) {
            SirenLightMessageCenter.getInstance().sendSirenLightEvent(getApplicationContext(), message);
            return true;
        }

        return false;
    }

    /**
     * Only fields that are present are copied into the bean, so absent optional ones such as
     * msgNickName stay unset. On the alarm path the first five fields are already known to be
     * present, because the joined string needed them.
     */
    private AppNotificationBean buildNotificationBean(JSONObject json) throws JSONException {
        AppNotificationBean pushNotificationBean = new AppNotificationBean();
        if (json.has("msgDeviceName")) {
            pushNotificationBean.setMsgDeviceName(json.getString("msgDeviceName"));
        }
        if (json.has("msgDeviceId")) {
            pushNotificationBean.setMsgDeviceId(json.getString("msgDeviceId"));
        }
        if (json.has("msgChannelId")) {
            pushNotificationBean.setMsgChannelId(json.getString("msgChannelId"));
        }
        if (json.has("msgType")) {
            pushNotificationBean.setMsgType(json.getString("msgType"));
        }
        if (json.has("msgDeviceTime")) {
            pushNotificationBean.setMsgDeviceTime(TimeUtils.long2String(json.getLong("msgDeviceTime")));
        }
        if (json.has("msgNickName")) {
            pushNotificationBean.setMsgNickName(json.getString("msgNickName"));
        }
        if (json.has("msgSensorName")) {
            pushNotificationBean.setMsgSensorName(json.getString("msgSensorName"));
        }
        if (json.has("msgAreaName")) {
            pushNotificationBean.setMsgAreaName(json.getString("msgAreaName"));
        }
        if (json.has("msgSensorSN")) {
            pushNotificationBean.setMsgSensorSN(json.getString("msgSensorSN"));
        }
        return pushNotificationBean;
    }

}
