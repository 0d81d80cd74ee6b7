/*
 * Turns device online/offline push payloads, given as JSON text, into status updates. parseMessage
 * reads the device, channel, source, time and alert fields and drops messages that lack a device
 * id or msgId. It sends online/offline states either straight to the device provider (offline from
 * an AP) or to updateDeviceStatus, which decides by channel count and may start a background sync.
 * Each message that passes the checks is then posted on the default EventBus as a
 * DEVICE_ONLINE_OFFLINE_ACTION event, and an offline one also raises a notification when a cloud
 * user name is set.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceStateMessageCenter implements IDataCenter {

    private static volatile DeviceStateMessageCenter instance = null;

    /**
     * Double-checked locking: the outer test skips the lock once the instance is built, and the
     * inner test stops two racing threads from each creating one. volatile makes the finished
     * object visible to all threads.
     */
    public static DeviceStateMessageCenter getInstance() {
        if (instance == null) {
            synchronized (DeviceStateMessageCenter.class) {
                if (instance == null) {
                    instance = new DeviceStateMessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * The dataSources arguments are not read and the parsed result is dropped, so all effects come
     * from parseMessage.
     */
    public void dispatchMessage(Context context, String s, int... dataSources) {
        parseMessage(context, s);
    }

    /**
     * Sends the intent explicitly to the AlarmReceiver component under the "offline" tag, keyed by
     * device id. Title and body are both the app name plus "Alarm", and only deviceId is read from
     * the bundle.
     */
    private void showOfflineNotification(Context context, Bundle bundle, String timeStr) {
        String deviceId = bundle.getString("deviceId");
        Intent intent = new Intent("push_alarm");
        intent.setComponent(new ComponentName("com.mm.android.direct.gdmssphone", "com.mm.android.base.devicemain.AlarmReceiver"));
        intent.putExtra("msg", "alarm");
        String titleText = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        String contentText = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        NotificationExtKt.showNotification(context, "offline", deviceId, intent, UIUtility.getAppNameResId(context), titleText, contentText);
    }

    /**
     * Returns null on every path, so outcomes show only through provider updates, the event and
     * the notification.
     */
    protected UniMessageInfo parseMessage(Context context, String msg) {
        LogUtil.d("DeviceStateMessageCenter", "parseMessage is enter msg:" + msg);
        try {
            JSONObject mJsonObject = new JSONObject(msg);
            // optString gives an empty string for a missing msgType, so status is never null and
            // the type checks below simply fail.
            String status = mJsonObject.optString("msgType");
            String deviceId = "";
            String timeStr = "";
            int channelId = -1;
            boolean isOnlineStr;
            boolean isApMsg = false;
            if (mJsonObject.has("msgSource")) {
                isApMsg = AppNotificationTag.MsgSourceType.AP.name().equalsIgnoreCase(mJsonObject.getString("msgSource"));
            }
            if (mJsonObject.has("msgDeviceId")) {
                deviceId = mJsonObject.getString("msgDeviceId");
            }
            if (mJsonObject.has("msgChannelId")) {
                if (isApMsg) {
                    mJsonObject.getString("msgChannelId");
                } else {
                    // Non-AP channels must be numeric, otherwise NumberFormatException reaches the
                    // outer catch and the whole message is dropped. Without msgChannelId,
                    // channelId stays -1.
                    channelId = Integer.parseInt(mJsonObject.getString("msgChannelId"));
                }
            }
            // With no device id or no msgId the method returns before any update, event or
            // notification.
            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }

            if (!mJsonObject.has("msgId")) {
                return null;
            }

            UniAlarmMessageInfo mUniAlarmMessageInfo = new UniAlarmMessageInfo();

            mUniAlarmMessageInfo.setDeviceId(deviceId);

            if (mJsonObject.has("msgType")) {
                mUniAlarmMessageInfo.setAlarmMessageType(mJsonObject.getString("msgType"));
            }

            if (mJsonObject.has("msgId")) {
                mUniAlarmMessageInfo.setId(Long.valueOf(mJsonObject.getString("msgId")));
            }

            //时戳
            if (mJsonObject.has("msgDeviceTime")) {
                SimpleDateFormat formate = TimeUtils.getDateFormatWithUS("yyyy-MM-dd HH:mm:ss");
                formate.setTimeZone(TimeZone.getTimeZone("UTC"));
                // msgDeviceTime is in seconds, so 1500 becomes 1,500,000 ms. It is formatted in
                // UTC, parsed back into the message time, and the text is kept in timeStr.
                timeStr = formate.format(new Date(Long.valueOf(mJsonObject.getString("msgDeviceTime")) * 1000L));
                mUniAlarmMessageInfo.setTime(TimeUtils.stringToDate(timeStr, "yyyy-MM-dd HH:mm:ss").getTime());
            }

            //消息内容
            if (mJsonObject.has("alert")) {
                mUniAlarmMessageInfo.setHasAlert(mJsonObject.has("alert"));
                JSONObject mJsonAlert = mJsonObject.getJSONObject("alert");
                if (mJsonAlert.has("launch-image")) {
                    mUniAlarmMessageInfo.setAlertLaunchImage(mJsonAlert.getString("launch-image"));
                }

                if (mJsonAlert.has("body")) {
                    mUniAlarmMessageInfo.setAlertBody(mJsonAlert.getString("body"));
                }
            }

            // An offline AP message is written straight to the provider as "false". Online AP
            // messages and all non-AP ones go through updateDeviceStatus, but only for online or
            // offline types.
            if (isApMsg && "offline".equalsIgnoreCase(status)) {
                isOnlineStr = "online".equalsIgnoreCase(status);
                ProviderManager.getDeviceProvider().updateDeviceOnlineStatus(deviceId, String.valueOf(isOnlineStr));
            } else {
                if (isOnlineStatus(status)) {
                    updateDeviceStatus(deviceId, status, channelId,mJsonObject.toString());
                }
            }
            // Posted for any message type that reached this point. Only "online" gives "true", so
            // every other type is reported as "false".
            isOnlineStr = "online".equalsIgnoreCase(status);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putString("isOnlineStr", String.valueOf(isOnlineStr));
            DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION);
            event.setBundle(bundle);
            EventBus.getDefault().post(event);
            // Unlike the other checks this one is case-sensitive, so only an exact "offline" with
            // a non-empty cloud user name shows the notification.
            if ("offline".equals(status) && !TextUtils.isEmpty(ProviderManager.getUserProvider().getCloudUsername())) {
                showOfflineNotification(context, bundle, timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isOnlineStatus(String status) {
        return "offline".equalsIgnoreCase(status) || "online".equalsIgnoreCase(status);
    }

    /**
     * Single-channel devices (count 0 or 1) are always updated. A multi-channel device is updated
     * and synced in the background only when the message named no channel (-1), so a per-channel
     * message for it changes nothing. If getDevice returns null, the exception lands in
     * parseMessage's catch.
     */
    private void updateDeviceStatus(final String deviceId, String status, int channelId,String isOnline) {
        int channelCount = ProviderManager.getDeviceProvider().getDevice(deviceId).getChannelCount();
        if ("online".equalsIgnoreCase(status) || "offline".equalsIgnoreCase(status)) {
            if (channelCount == 1 || channelCount == 0) {
                boolean isOnlineStr = "online".equalsIgnoreCase(status);
                ProviderManager.getDeviceProvider().updateDeviceOnlineStatus(deviceId, String.valueOf(isOnlineStr));
            } else if (channelId == -1) {
                boolean isOnlineStr = "online".equalsIgnoreCase(status);
                ProviderManager.getDeviceProvider().updateDeviceOnlineStatus(deviceId, String.valueOf(isOnlineStr));
                updateStatusAsync(deviceId, String.valueOf(isOnlineStr));
            }
        }
    }

    /**
     * Starts a fresh thread per call without waiting for it, so the sync can finish after
     * parseMessage returns and any exception stays on that thread.
     */
    private void updateStatusAsync(final String deviceId, final String isOnline) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProviderManager.getDeviceProvider().syncDeviceOnlineStatus(deviceId, isOnline);
            }
        }).start();
    }
}
