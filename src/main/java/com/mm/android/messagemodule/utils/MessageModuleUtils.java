/*
 * Static helpers for message handling. They cancel system notifications and clear the notification
 * map, and record message types in a name-keyed map. They compare a message timestamp with the one
 * stored per device in preferences, set or mask the two low bits of an alarm's query flag, and
 * classify alarm type strings by case-insensitive enum-name comparison. isNewerMessage and
 * saveLastMessageTime share the deviceId preference key, so a save after an accepted message makes
 * later checks reject anything not strictly newer.
 */
package com.mm.android.messagemodule.utils;

import android.content.Context;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageModuleUtils {
    private static int counter = 0;
    /**
     * Emptied by cancelAllNotifications alongside the system notifications.
     */
    private static Map<Integer, Integer> notificationMap = new HashMap();
    /**
     * Keyed by MsgType enum name; the value stored is always 1, so only the presence of a key
     * carries meaning.
     */
    private static Map<String, Integer> msgTypeMap = new HashMap();
    private static volatile String lastMessageId = "";
    private static volatile long lastMessageTime = 0;

    /**
     * A null context returns before anything is cancelled or cleared; otherwise notifications are
     * cancelled first and the map cleared afterwards.
     */
    public static void cancelAllNotifications(Context context) {
        if(context == null) {
            return;
        }
        NotificationExtKt.cancelAll(context);
        notificationMap.clear();
    }

    public static void addMsgType(UniMessageInfo.MsgType msgType){
        if (msgType == null){
            return;
        }
        if (msgTypeMap==null){
            return;
        }
        // Adding a type that is already present just rewrites the 1, so repeated adds are harmless
        // and one remove drops it.
        msgTypeMap.put(msgType.name(),1);
    }

    public static void removeMsgType(UniMessageInfo.MsgType msgType){
        if (msgType == null){
            return;
        }
        if (msgTypeMap==null){
            return;
        }
        msgTypeMap.remove(msgType.name());
    }

    /**
     * Returns true only for a strictly greater timestamp: with 1000 stored, 1000 gives false and
     * 1001 gives true.
     */
    public static boolean isNewerMessage(String deviceId, long curMsgTimeStamp, Context context) {
        LogHelper.d("blue", "currentMessageTime = " + curMsgTimeStamp, null);
        // This local holds the persisted value for the device and shadows the static field of the
        // same name, which is left untouched.
        long lastMessageTime = PreferencesHelper.getInstance(context).getLong(deviceId);
        LogHelper.d("blue", "lastMessageTime = " + lastMessageTime, null);
        return curMsgTimeStamp > lastMessageTime;
    }

    public static void saveLastMessageTime(String deviceId, long curMsgTimeStamp, Context context) {
        // Overwrites unconditionally, even with an older timestamp, so callers decide with
        // isNewerMessage before saving.
        PreferencesHelper.getInstance(context).set(deviceId, curMsgTimeStamp);
    }

    public static void keepOnlyFlagBit1(UniAlarmMessageInfo current) {
        if(current != null) {
            // AND with 1 clears every bit except bit 0: flag 3 becomes 1, flag 2 becomes 0.
            current.setQueryFlag(current.getQueryFlag() & 1);
        }

    }

    public static void keepOnlyFlagBit2(UniAlarmMessageInfo current) {
        if(current != null) {
            // AND with 2 keeps only bit 1: flag 3 becomes 2, flag 1 becomes 0.
            current.setQueryFlag(current.getQueryFlag() & 2);
        }

    }

    public static void setFlagBit2(UniAlarmMessageInfo current) {
        if(current != null) {
            // OR with 2 sets bit 1 and keeps the rest: flag 1 becomes 3, flag 2 stays 2.
            current.setQueryFlag(current.getQueryFlag() | 2);
        }

    }

    public static void setFlagBit1(UniAlarmMessageInfo current) {
        if(current != null) {
            // OR with 1 sets bit 0 and keeps the rest: flag 2 becomes 3, flag 1 stays 1.
            current.setQueryFlag(current.getQueryFlag() | 1);
        }

    }

    /**
     * False for nine excluded type names, true for anything else, including null, since
     * equalsIgnoreCase(null) is false. For example "FAULTALARM" gives false and "alarmPIR" gives
     * true.
     */
    public static boolean isGeneralAlarmType(String alarmType) {
        boolean isGeneralAlarm = !UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(alarmType);
        // These three names only add further exclusions; the branch can only clear the result, so
        // its position after the first test does not change the outcome.
        if(UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType)) {
            isGeneralAlarm = false;
        }

        return isGeneralAlarm;
    }

    public static boolean isSpecialAlarmType(String alarmType) {
        // Only the pm25 comparison strips dots, so "pm2.5Abnormal" matches pm25Abnormal. A null
        // alarmType that passes the first three tests reaches replace and throws
        // NullPointerException.
        return UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(alarmType.replace(".", "")) || UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(alarmType);
    }
}
