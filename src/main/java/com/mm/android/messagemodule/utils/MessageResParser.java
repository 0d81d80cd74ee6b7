/*
 * Turns alarm and channel message data into localized display text and picks cover drawables. Both
 * public text methods funnel into getAlarmDescription, which matches the message type
 * case-insensitively against enum names and falls back to the unknown-alarm string;
 * getAlarmMessageText first prefers the alarm's own description. getMessageCoverRes chooses a
 * drawable in two passes, message type then device type, and a device-type match overrides the
 * first pass. getRelatedDeviceType maps a short model name to a category enum name. A null context
 * or message produces the literal, unlocalized "error".
 */
package com.mm.android.messagemodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

public class MessageResParser {
    /**
     * 根据多种类型获得对应的消息描述
     */
    private static String getAlarmDescription(Context context, String channelName, String msgType, String remark, String apType) {
        if (context == null) {
            return "error";
        }
        // Any type that is unrecognized, null, or matched by one of the empty branches below, such
        // as engineOpenedDoor, callEvent or pm25Abnormal, returns this default unchanged.
        String msgText = context.getString(R.string.message_msgtype_unknownalarm);
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_alarmpir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_videomotion);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_wirelessdevlowpower);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(msgType)) {
            // Concatenates the video-motion and human-detect strings with no separator between
            // them.
            msgText = context.getString(R.string.message_msgtype_videomotion) + context.getString(R.string.message_msgtype_humandetect);
        }
        else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(msgType)) {
            // Only a non-Channel child type gets the specific text; a Channel child type keeps the
            // unknown-alarm default.
            if (MessageManager.parseChildType(apType) != UniChannelLatestMessageInfo.ChildType.Channel) {
                msgText = context.getString(R.string.message_msgtype_opendoorabnormal);
            }
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(msgType)) {
            if (MessageManager.parseChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel) {
                // A Channel child type formats the remark into a personal template; every other
                // child type falls to the generic door text below.
                msgText = String.format(context.getString(R.string.message_title_someone_gohome), remark);
            } else {
                msgText = context.getString(R.string.message_msgtype_beopeneddoor);
            }
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_wateralarm);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_checkalarm);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_smokealarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_packageexpirationcontent);
        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(msgType)) {
            msgText = context.getString(R.string.message_msgtype_deviceshare);
        } else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(msgType)) {
            // Unlike beOpenedDoor, the remark is formatted in whatever the child type is.
            msgText = String.format(context.getString(R.string.message_title_someone_try_to_open_the_door), remark);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(msgType)) {
            msgText = String.format(context.getString(R.string.message_title_someone_is_intimidated), remark);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.litElec.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(msgType)) {
        } else if (UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(msgType)) {
        } else if ("pm2.5Abnormal".equalsIgnoreCase(msgType)) {
        }
        // The literal "pm2.5Abnormal" is tested in addition to the enum name, but both branches
        // are empty, so either form still returns the default.
        return msgText;
    }

    /**
     * 获得告警消息用于显示的msg_remark信息
     */
    public static String getAlarmMessageText(Context context, UniAlarmMessageInfo alrm) {
        if (context == null || alrm == null) {
            return "error";
        }
        String alarmText;
        String remark = alrm.getDescription();
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty description overrides
        // the derived text.
        if (!TextUtils.isEmpty(remark)) {
            alarmText = remark;
        } else {
            // The alarm's child type is passed in the apType slot, deciding the Channel checks for
            // the door types.
            alarmText = getAlarmDescription(context, alrm.getName(), alrm.getAlarmMessageType(), alrm.getRemark(), alrm.getChildType());
        }
        return alarmText;
    }

    /**
     * 获得设备最新消息用于显示的msg_remark信息
     */
    public static String getChannelMessageText(Context context, UniChannelLatestMessageInfo channelMessage) {
        if (context == null || channelMessage == null) {
            return "error";
        }
        // Channel messages have no description override; text is always derived from type, remark
        // and ap type.
        return getAlarmDescription(context, channelMessage.getName(), channelMessage.getAlarmMessageType(), channelMessage.getRemark(), channelMessage.getApType());
    }

    /**
     * 根据设备类型和告警消息类型，匹配相关设备封面图片或者告警消息封面图片
     */
    public static int getMessageCoverRes(String msgType, String deviceType) {
        // Returned when neither pass matches, including a null msgType and deviceType, since
        // equals and equalsIgnoreCase return false for null.
        int res = R.drawable.message_module_common_defaultcover_small;
        //先匹配消息类型对应的相关图片
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(msgType)
                || UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(msgType) || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(msgType)) {
            // Four PIR-related types pick the PIR cover, but this is only a fallback: moveAlarm
            // with deviceType WL1 ends with the WL1 cover, while moveAlarm with an unmatched
            // device type keeps PIR.
            res = R.drawable.message_module_message_cover_pir;//根据消息类型匹配PIR
        }
        //再匹配设备类型对应的图片
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_wd1;//根据设备类型匹配wd1
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // WM1, WM2 and MOBILESENSOR all share one cover.
            res = R.drawable.message_module_message_cover_wm1;//根据设备类型匹配wm1,wm2
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_wp2;//根据设备类型匹配wp2
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_wp3;//根据设备类型匹配wp3
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_we1;//WE1
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_lock;//门锁
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_wl1;//WL1
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_ws1;//WS1
        } else if (UniDeviceInfo.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(deviceType) ||
                UniDeviceInfo.DeviceType.SmokeAlarmDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_firedetector;//火灾探测器
        } else if (UniDeviceInfo.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(deviceType) ||
                UniDeviceInfo.DeviceType.CombustibleGasDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            res = R.drawable.message_module_message_cover_detector;//可燃气体探测器
        } else if (UniDeviceInfo.DeviceType.AD2.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // AD2 is matched alone, with no category alias, and ignoring case.
            res = R.drawable.message_cover_ad2;
        }
        return res;
    }

    /**
     * 根据初始设备类型，获得关联设备类型
     */
    public static String getRelatedDeviceType(String deviceType) {
        // Stays empty when nothing matches, including for null input.
        String uiDeviceType = "";
        // Compares enum names ignoring case, so "wp2" returns "DEFENCE"; WM1, WM2 and WR1 all
        // collapse to MOBILESENSOR.
        if (UniDeviceInfo.DeviceType.WD1.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.MAGNETOMER.name();
        } else if (UniDeviceInfo.DeviceType.WP2.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.DEFENCE.name();
        } else if (UniDeviceInfo.DeviceType.WP3.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.CURTAINSENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WM1.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WM2.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WR1.name().equalsIgnoreCase(deviceType)) {
            // WR1 is mapped here but has no branch in getMessageCoverRes, so it gets the default
            // cover there.
            uiDeviceType = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WE1.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.URGENCYBUTTON.name();
        } else if (UniDeviceInfo.DeviceType.LOCK.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.SMARTLOCK.name();
        } else if (UniDeviceInfo.DeviceType.WL1.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.WATERDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.WS1.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.SMOKEDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.SAK923.name().equalsIgnoreCase(deviceType)) {
            uiDeviceType = UniDeviceInfo.DeviceType.SmokeAlarmDetector.name();
        } else if (UniDeviceInfo.DeviceType.GASK9A.name().equalsIgnoreCase(deviceType)) {
            // GASK9A maps to CombustibleGasDetector, the same pairing grouped under one cover in
            // getMessageCoverRes.
            uiDeviceType = UniDeviceInfo.DeviceType.CombustibleGasDetector.name();
        }
        return uiDeviceType;

    }
}
