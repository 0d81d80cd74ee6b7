/*
 * Builds the list of parts of an alarm box by querying a logged-in device through NetSDK.
 * getAlarmParts first adds one detecting-area part per local alarm input. It then asks for the
 * count and the list of code IDs and adds one part per entry, taking the type from
 * getPartTypeFromCodeId and the label from getPartTypeName. Every part stores the box's IP as its
 * alarm-box serial. A failed channel-count or code-ID list query leaves that group out instead of
 * failing the call.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.content.res.Resources;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AlarmBoxHelper {
    public static String tag = "AlarmBoxHelper";
    public enum AlarmBoxMode {OUTSIDE,HOME,CUSTOM}
    /**
     * Returns a new list that may be empty but is never null; parts come in query order, alarm
     * inputs first.
     */
    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle loginInfo, AlarmBoxDevice alarmBox) {
        ArrayList<AlarmPart> alarmParts = new ArrayList<AlarmPart>();

        NET_ALARM_CHANNEL_COUNT count_alarm = new NET_ALARM_CHANNEL_COUNT();
        // 80: alarm channel count query
        if (INetSDK.QueryDevState(loginInfo.handle, 80, count_alarm, 5000)) {
            // For example, 2 inputs give channel IDs 0 and 1, serial names "100000" and "100001",
            // and names made of the detecting-area label followed by " 1" and " 2".
            int channel = count_alarm.nLocalAlarmIn;
            LogHelper.i("nxw_count", "" + channel, null);
            for (int index = 0; index < channel; ++index) {
                AlarmPart alarm = new AlarmPart();
                // This placeholder is replaced a few lines below once the part type is set.
                alarm.setName("Default_Alarm");
                alarm.setAlarmboxsn(alarmBox.getIp());
                alarm.setSnName("10000" + index);
                alarm.setModeState(0);
                alarm.setChannelID(index);
                // 9: detecting area
                alarm.setPartType(9);
                String name = getPartTypeName(alarm.getPartType(), context) + " " + (index + 1);
                alarm.setName(name);
                alarm.setState(true);
                alarmParts.add(alarm);
            }

        }
        LogHelper.i("nxw_", "alarmInNumber" + loginInfo.alarmInNumber, null);
        LogHelper.i("nxw_", "alarmOutNumber" + loginInfo.alarmOutNumber, null);
        LogHelper.i("nxw_", "channelNumber" + loginInfo.channelNumber, null);
        NET_GET_CODEID_COUNT count_codemap = new NET_GET_CODEID_COUNT();
        // 5484: code id count query, 5485: code id list query
        INetSDK.QueryDevState(loginInfo.handle, 5484, count_codemap, 5000);
        LogHelper.i("info", "nCodeIDCount=" + count_codemap.nCodeIDCount, null);
        // Only the count field decides whether the list query runs, and the list object below is
        // sized from that count before it is filled.
        if (count_codemap.nCodeIDCount != 0) {
            NET_GET_CODEID_LIST codeid_list = new NET_GET_CODEID_LIST(count_codemap.nCodeIDCount);
            if (INetSDK.QueryDevState(loginInfo.handle, 5485, codeid_list, 5000)) {
                for (NET_CODEID_INFO codeid : codeid_list.pstuCodeIDInfo) {
                    AlarmPart part = new AlarmPart();
                    part.setName("Default");
                    part.setAlarmboxsn(alarmBox.getIp());
                    try {
                        LogHelper.i("info", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                        // If decoding threw, the serial name would stay unset, but UTF-8 is a
                        // charset every Java platform must support.
                        part.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    part.setModeState(0);
                    part.setChannelID(codeid.nChannel);
                    part.setPartType(getPartTypeFromCodeId(codeid));
                    // The name is the type label alone, without the number suffix the alarm-input
                    // parts get.
                    part.setName(getPartTypeName(part.getPartType(), context));
                    LogHelper.i("info", "codeid.bEnable=" + codeid.bEnable, null);
                    part.setState(codeid.bEnable);
                    // 8: smart lock parts are not listed
                    if (getPartTypeFromCodeId(codeid) != 8) {
                        // getPartTypeFromCodeId runs a second time for the test above, so a part
                        // of type 8 is fully built but never added.
                        alarmParts.add(part);
                    }
                }
            }
        }
        return alarmParts;
    }

    /**
     * Type 2 chooses by sense method, types 5, 3, 7 and 8 map directly, and any other combination
     * falls through to 0, including type 2 with an unlisted sense method. For example, emType 2
     * with emSenseMethod 3 gives 6, and emType 7 gives 8.
     */
    private static int getPartTypeFromCodeId(NET_CODEID_INFO codeid) {
        LogHelper.i("info", "codeid.emType=" + codeid.emType + ",codeid.emSenseMethod=" + codeid.emSenseMethod, null);
        if (codeid.emType == 2) {
            if (codeid.emSenseMethod == 1) {
                return 4;
            } else if (codeid.emSenseMethod == 5) {
                return 0;
            } else if (codeid.emSenseMethod == 3) {
                return 6;
            } else if (codeid.emSenseMethod == 6) {
                return 7;
            } else if(codeid.emSenseMethod == 9){
                return 11;
            } else if(codeid.emSenseMethod == 7){
                return 10;
            } else if(codeid.emSenseMethod == 10){
                return 12;
            } else if(codeid.emSenseMethod == 4){
                return 14;
            }
        } else if (codeid.emType == 5) {
            return 5;
        } else if (codeid.emType == 3) {
            return 3;
        } else if (codeid.emType == 7) {
            return 8;
        }else if (codeid.emType == 8) {
            return 13;
        }
        return 0;
    }

    /**
     * Returns the localized label for types 0 and 3 through 14; any other value, such as 1 or 2,
     * returns an empty string.
     */
    private static String getPartTypeName(int type, Context context) {
        String partTypeName = "";
        Resources resources = context.getResources();
        switch (type) {
            case 9:
                partTypeName = resources.getString(R.string.part_detail_detect_area);
                break;
            case 3:
                partTypeName = resources.getString(R.string.part_detail_remotecontrol);
                break;
            case 6:
                partTypeName = resources.getString(R.string.part_detail_curtain_sensor);
                break;
            case 8:
                partTypeName = resources.getString(R.string.part_detail_smartlock);
                break;
            case 4:
                partTypeName = resources.getString(R.string.part_detail_magnetomer);
                break;
            case 0:
                partTypeName = resources.getString(R.string.part_detail_red);
                break;
            case 7:
                partTypeName = resources.getString(R.string.push_type_urgency_button);
                break;
            case 5:
                partTypeName = resources.getString(R.string.part_detail_alarm);
                break;
            case 11:
                partTypeName = resources.getString(R.string.part_detail_flood_detector);
                break;
            case 12:
                partTypeName = resources.getString(R.string.part_detail_triple_tech_pir_detector);
                break;
            case 14:
                partTypeName = resources.getString(R.string.part_detail_mobile_sensor);
                break;
            case 13:
                partTypeName = resources.getString(R.string.part_detail_wireless_repeater);
                break;
            case 10:
                partTypeName = resources.getString(R.string.part_detail_smoke_detector);
                break;
        }
        return partTypeName;
    }
}
