/*
 * Runs the shared push message pipeline: the subclass parses the text into a holder, which is
 * dropped if it does not belong or is a call hang-up, then notified or handled quietly, recorded
 * and broadcast to the message center. Holder, raw message and notification bean are instance
 * fields read by the subclass hooks, so the setters must run before dispatch, and each dispatch
 * replaces the holder.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

public abstract class BaseDataCenter implements IDataCenter {

    /**
     * Forwarded unparsed to the message provider for cloud messages.
     */
    protected String rawMessage;

    protected PushMsgHolder holder;

    protected AppNotificationBean notificationBean;

    public BaseDataCenter() {
        // Gives the field a value until the first parse replaces it.
        holder = new PushMsgHolder();
    }

    public void setRawMessage(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    public void setNotificationBean(AppNotificationBean notificationBean) {
        this.notificationBean = notificationBean;
    }

    /**
     * quietly is optional; only a first value of 1 takes the quiet path.
     */
    public void dispatch(Context context, String msg, int... quietly) {
        holder = parse(msg);
        if (!holder.mIsBelong) {
            return;
        }
        // Hang-up messages stop here after their event, with no notification, storage or
        // broadcast.
        if (handleHangup(context)) return;

        String s = buildSummary(context);
        if (quietly != null && quietly.length > 0 && quietly[0] == 1) {
            handleQuietly(context, s);
        } else {
            showNotification(context, s);
        }

        // Local messages are stored with original text, summary and device type; cloud ones hand
        // rawMessage to the provider instead.
        if (!holder.ismIsCloud()) {
            holder.setmOriginalMsg(msg);
            holder.setmParseMsg(s);
            int type = DeviceManager.instance().getDeviceType(holder.getmStrUID());
            holder.setmBelongType(type);
            LogHelper.d("blue", "PushMsgManager channelEventsCount = " + PushMsgManager.getInstance().getChannelEventsCount(holder.getmStrUID(), holder.getmStrChnNum())
                    + "StrUID = " + holder.getmStrUID() + "StrChnNum = " + holder.getmStrChnNum(), null);
            // These alarm types, and any message from a type 2 or 3 device, are filed under
            // channel "-10000" rather than the parsed channel; a null alarm type throws here.
            if (holder.getmStrAlarmType().equals("StorageNotExist") || holder.getmStrAlarmType().equals("StorageLowSpace") ||
                    holder.getmStrAlarmType().equals("StorageFailure") || holder.getmStrAlarmType().equals("BatteryLowPower") ||
                    holder.getmStrAlarmType().equals("AlarmBoxAlarm") || holder.getmStrAlarmType().contains("ProfileAlarmTransmit") ||
                    holder.getmStrAlarmType().equals("NoAnswerCall") || holder.getmStrAlarmType().equals("CallNoAnswered") ||
                    holder.getmStrAlarmType().equals("AlarmLocal") || holder.getmBelongType() == 2
                    || holder.getmBelongType() == 3) {
                holder.setmStrChnNum("-10000");
            }

            PushMsgManager.getInstance().addPushMsgHolder(holder);

            // Provider failures are logged and swallowed so the broadcast below still happens.
            try {

                ProviderManager.getMessageProvider().handleMessageData(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                ProviderManager.getMessageProvider().handleMessageData(rawMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("msgHolder", holder);
        new MessageCenterEvent("message_center_receive_action", bundle).notifyEvent();
    }

    /**
     * CallNoAnswered updates both query maps and continues; IgnoreInvite, callhangup or
     * transfer_IgnoreInvite (the last two case-insensitive) clear the query state, post a hang-up
     * event and return true so dispatch stops.
     */
    private boolean handleHangup(Context context) {
        LogHelper.i("push_type", holder.mStrAlarmType, null);

        if (holder.mStrAlarmType.equals("CallNoAnswered")) {
            MyApplication.getInstance().getDeviceQueryStateMap().put(holder.mStrUID, false);
            MyApplication.getInstance().getQueryStateMap().put(holder.mStrUID, true);
        }
        if (holder.mStrAlarmType.equals("IgnoreInvite") || holder.mStrAlarmType.equalsIgnoreCase("callhangup")
                || holder.mStrAlarmType.equalsIgnoreCase("transfer_IgnoreInvite")) {

            MyApplication.getInstance().getQueryStateMap().put(holder.mStrUID, false);
            Bundle extra = new Bundle();
            extra.putString("deviceId", holder.mStrUID);
            extra.putBoolean("isCloud", holder.ismIsCloud());
            extra.putString("alarmType", holder.mStrAlarmType);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED, extra);
            return true;
        }
        return false;
    }

    protected abstract PushMsgHolder parse(String message);

    protected abstract String buildSummary(Context context);

    protected abstract void showNotification(Context context, String message);

    protected abstract void handleQuietly(Context context, String message);
}
