/*
 * Handles alarm-box push messages as a lazily created singleton plugged into the base class
 * dispatch flow. parse splits the raw text into fields, resolves the device locally or from the
 * account's cloud device table, stores a Messages row when saving is enabled and fills the holder.
 * buildSummary and showNotification then read that same holder field. Cloud messages are titled
 * from the notification bean, while local ones combine the device name, alarm type text and an
 * optional alarm part name.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgHolder;
import com.mm.logic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBoxDataCenter extends BaseDataCenter {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static AlarmBoxDataCenter instance;

    private Object lock = new Object();

    private AlarmBoxDataCenter() {
        LogHelper.d("C2DM", "AlarmBoxDataCenter()", null);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AlarmBoxDataCenter getInstance() {
        if (instance == null) {
            instance = new AlarmBoxDataCenter();
        }
        return instance;
    }

    @Override
    protected String buildSummary(Context context) {
        // Fields are joined with "::" as name, UID, channel, alarm type, time and message ID;
        // parse sets the message ID only when messages are saved.
        StringBuffer sb = new StringBuffer()
                .append(holder.mStrDevName)
                .append("::")
                .append(holder.mStrUID)
                .append("::")
                .append(holder.mStrChnNum)
                .append("::")
                .append(holder.mStrAlarmType)
                .append("::")
                .append(holder.mStrDateTime)
                .append("::")
                .append(holder.mMessageID);
        return sb.toString();
    }

    @TargetApi(16)
    @Override
    protected void showNotification(Context context, String message) {
        String title;
        String content;

        // The cloud title reads notificationBean, so setNotificationBean must be called before
        // dispatch.
        if (holder.mIsCloud) {
            title = StringUtility.arcMsgStr(context, notificationBean, true);
            // Remote-control arm or disarm changes also post an area refresh event.
            if (notificationBean.getMsgType().equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_T") ||
                    notificationBean.getMsgType().equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_DisArm") ||
                    notificationBean.getMsgType().equalsIgnoreCase("gwMsg_AreaArmModeChange_RemoteControl_Arm_p1")) {
                new DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent();
            }
            content = holder.mStrDateTime;
        } else {
            String strType;
            String strDevName;
            // parse sets mMeans only for type-3 devices whose message carries JSON detail, e.g.
            // name "Hall", area 1, zone 4 gives "Hall Area1 Zone4".
            if (holder.mMeans != null) {
                strType = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType);
                strDevName = holder.mStrDevName + " Area" + holder.mAreaNo + " Zone" + holder.mZoneNo;
            } else if ("AlarmLocal".equals(holder.mStrAlarmType)) {
                strType = context.getString(R.string.push_type_alarmbox_invade);
                strDevName = holder.mStrDevName;
            } else {
                strType = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType);
                strDevName = holder.mStrDevName;
            }

            String alarmState = "";
            // Only type-2 devices look up an alarm part, by the serial kept in the device's IP
            // field plus the channel, and its name is added to the title.
            Device device = DeviceManager.instance().getDeviceByUID(holder.mStrUID);
            if (null != device && device.getType() == 2) {
                String sn = device.getIp();
                // A non-numeric channel field throws NumberFormatException here.
                int channel = Integer.valueOf(holder.mStrChnNum);
                AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(
                        sn, channel);
                if (null != part) {
                    alarmState = part.getName();
                }
            }

            // An empty, null or literal "null" part name leaves the title as the plain device
            // name.
            if ("".equals(alarmState) || "null".equals(alarmState) || alarmState == null) {
                title = strDevName;
            } else {
                title = strDevName + " " + alarmState;
            }
            content = strType + "\n" + holder.mStrDateTime;
        }

        // Tapping opens the provider's notification activity with the bean, the summary and source
        // 10, in a new task that clears activities above it.
        Intent intent = new Intent();
        intent.putExtra("appNotificationBean", notificationBean);
        intent.putExtra("type", true);
        intent.putExtra("msg", message);
        intent.putExtra("source", 10);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getNotificationActivityClass());

        String title2 = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        String ticker = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        NotificationExtKt.showNotification(context, title, content, intent, UIUtility.getAppNameResId(context), title2, ticker);
        // After showing, an auto-minimize flag other than 0 or 3 is reset to 0.
        int autoMinimizeStatus = ProviderManager.getAppProvider().getAutoMinimizeFlag();
        if (autoMinimizeStatus != 0 && autoMinimizeStatus != 3) {
            ProviderManager.getAppProvider().setAutoMinimizeFlag(0);
        }
    }

    @Override
    protected PushMsgHolder parse(String message) {

        LogHelper.e("msg", message, null);

        PushMsgHolder holder = new PushMsgHolder();

        // The text is "::"-separated fields, optionally followed by "::||" and a JSON block; e.g.
        // "Hall::ABC::0::AlarmLocal::t" gives name Hall, UID ABC, channel or area 0, type
        // AlarmLocal, time t.
        String[] items = message.split("::\\|\\|");

        String[] aryMsg = items[0].split("::");

        // At least five fields are required; fewer throws ArrayIndexOutOfBoundsException when a
        // missing index is read.
        Device device = DeviceManager.instance().getDeviceByUID(aryMsg[1]);
        if (device == null) {
            // An unknown UID falls back to the current account's cloud devices; only type 11
            // becomes a synthetic type-2 alarm device, with its id offset by CLOUD_DEVICE_BASE,
            // and the holder is marked cloud.
            DeviceEntity entity = DeviceDao.getInstance(
                    ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(aryMsg[1]);

            if (entity != null && entity.getDeviceType() == 11) {
                device = new Device();
                device.setIp(entity.getSN());
                device.setType(2);
                device.setId(entity.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                device.setAlarm(true);
                device.setFromCloud(true);
                holder.mIsCloud = true;
            }
        }
        // Only type 2 or 3 devices with alarm enabled belong; otherwise mIsBelong is false and
        // dispatch drops the message.
        if (device == null || (device.getType() != 2 && device.getType() != 3)) {
            LogHelper.i("info", "message is null or not belong", null);
            holder.mIsBelong = false;
            return holder;
        }

        if (!device.isAlarm()) {
            holder.mIsBelong = false;
            return holder;
        }
        LogHelper.i("alarmbox", message, null);

        Messages alarmboxMsg = new Messages();
        alarmboxMsg.setDeviceSN(device.getIp());
        alarmboxMsg.setDeviceName(aryMsg[0]);
        alarmboxMsg.setUid(aryMsg[1]);
        // For type 3, an optional JSON EventDetail supplies means and zone index; malformed JSON
        // or a missing key rejects the message.
        if (device.getType() == 3) {
            if (items.length == 2) {
                try {
                    JSONObject json = new JSONObject(items[1]);
                    JSONObject jsDetail = json.getJSONObject("EventDetail");
                    if (jsDetail != null) {
                        holder.mMeans = jsDetail.getString("Means");
                        holder.mZoneNo = jsDetail.getInt("Index");
                    }
                }catch (JSONException e) {
                    holder.mIsBelong = false;
                    e.printStackTrace();
                    LogHelper.d("C2DM", "json error", null);
                    return holder;
                }
            }

            // The area field is zero-based, so "0" becomes area 1.
            holder.mAreaNo = Integer.valueOf(aryMsg[2]) + 1;
            alarmboxMsg.setAreaNo(holder.mAreaNo);
            alarmboxMsg.setZoneNo(holder.mZoneNo);
            alarmboxMsg.setMeans(holder.mMeans);
        }else if(device.getType() == 2){
            alarmboxMsg.setChannelNum(Integer.valueOf(aryMsg[2]));
        }

        alarmboxMsg.setAlarmType(aryMsg[3]);
        alarmboxMsg.setAlarmTime(aryMsg[4]);

        // The stored row's id is read back as the current sequence of the messages table and
        // becomes the holder's message ID.
        if (ProviderManager.getDMSSCompatibleProvider().isSaveMessageEnabled()) {
            MessagesManager.getInstance().insertMessage(alarmboxMsg);
            holder.mMessageID = DBHelper.instance().getSequence("messages");
        }

        holder.mStrDevName = aryMsg[0];
        holder.mStrUID = aryMsg[1];
        holder.mStrChnNum = aryMsg[2];
        holder.mDeviceId = device.getId();
        // Throws NumberFormatException if field 2 is not numeric.
        holder.mRealChannelNum = Integer.valueOf(aryMsg[2]);
        holder.mStrAlarmType = aryMsg[3];
        holder.mStrDateTime = aryMsg[4];
        holder.mIsBelong = true;
        // Cloud-origin devices belong only while the user has a non-empty token.
        if (device.isFromCloud()) {
            if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
                holder.mIsBelong = true;
            } else {
                holder.mIsBelong = false;
            }
        }
        return holder;
    }

    /**
     * Quiet delivery does nothing extra here; dispatch still records and broadcasts the message.
     */
    @Override
    protected void handleQuietly(Context context, String s) {

    }
}
