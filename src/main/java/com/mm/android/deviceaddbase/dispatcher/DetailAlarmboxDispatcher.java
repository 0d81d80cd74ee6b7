/*
 * Enables NTP on a logged-in device and sets its time-zone type from the phone's default time
 * zone. syncNtpConfig reads the device's NTP config into one CFG_NTP_INFO, turns on its enable
 * flag, sets its zone index and writes the same object back. Fields it does not touch keep
 * whatever the read returned. Each failed step is only logged with the SDK's last error.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.TimeZone;

public class DetailAlarmboxDispatcher {
    private Handler handler;

    public DetailAlarmboxDispatcher(Handler handler) {
        this.handler = handler;
    }


    public void syncNtpConfig(LoginHandle handle) {
        CFG_NTP_INFO info = new CFG_NTP_INFO();
        IN_GetNewDevConfig inGetNewConfig = new IN_GetNewDevConfig();
        // The read and the write both use channel -1 and the "NTP" command name.
        inGetNewConfig.nChannelID = -1;
        inGetNewConfig.nStrCommand = "NTP";
        OUT_GetNewDevConfig outGetNewConfig = new OUT_GetNewDevConfig();
        outGetNewConfig.outData = info;

        // The write happens only after a successful read and a known zone; otherwise the device
        // config is left unchanged.
        if (ConfigManager.instance().getNewDevConfig(handle.handle, inGetNewConfig, outGetNewConfig)) {
            int timeZoneIndex = getTimeZoneIndex();
            if (timeZoneIndex < 0) {
                LogHelper.i("info", "ntp skipped, unknown time zone offset", null);
                return;
            }
            info.bEnable = true;
            info.emTimeZoneType = timeZoneIndex;
            IN_SetNewDevConfig inSetNewConfig = new IN_SetNewDevConfig();
            inSetNewConfig.nChannelID = -1;
            inSetNewConfig.nCommand = "NTP";
            inSetNewConfig.nCommandObject = info;
            OUT_SetNewDevConfig outSetNewDevConfig = new OUT_SetNewDevConfig();

            if (ConfigManager.instance().setNewDevConfig(handle.handle, inSetNewConfig, outSetNewDevConfig)) {
                LogHelper.i("info", "ntp ok",null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(),null);
            }

        } else {
            LogHelper.i("info","error1:" + INetSDK.GetLastError(),null);
        }
    }

    /**
     * Maps the raw UTC offset in seconds to the device's zone index. Zero gives 0. Positive
     * offsets count up from 1 at +1:00 to 19 at +13:00. Negative offsets count up from 20 at -1:00
     * to 32 at -12:00. Half-hour zones and +5:45 fall in between.
     */
    private int getTimeZoneIndex() {
        int index = -1;
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so a UTC-5 zone gives -18000000 ms, which is
        // -18000 here and index 25, in summer too.
        int offset = tz.getRawOffset() / 1000; // 时区偏移，单位秒

        switch (offset) {
            case -43200:
                index = 32;
                break;
            case -39600:
                index = 31;
                break;
            case -36000:
                index = 30;
                break;
            case -32400:
                index = 29;
                break;
            case -28800:
                index = 28;
                break;
            case -25200:
                index = 27;
                break;
            case -21600:
                index = 26;
                break;
            case -18000:
                index = 25;
                break;
            case -14400:
                index = 24;
                break;
            // Half-hour offsets sit in sequence: -3:30 is index 23, between -4:00 at 24 and -3:00
            // at 22.
            case -12600:
                index = 23;
                break;
            case -10800:
                index = 22;
                break;
            case -7200:
                index = 21;
                break;
            case -3600:
                index = 20;
                break;
            case 0:
                index = 0;
                break;
            case 3600:
                index = 1;
                break;
            case 7200:
                index = 2;
                break;
            case 10800:
                index = 3;
                break;
            case 12600:
                index = 4;
                break;
            case 14400:
                index = 5;
                break;
            case 16200:
                index = 6;
                break;
            case 18000:
                index = 7;
                break;
            // For example, UTC+5:30 is 19800 seconds and maps to index 8.
            case 19800:
                index = 8;
                break;
            case 20700:
                index = 9;
                break;
            case 21600:
                index = 10;
                break;
            case 23400:
                index = 11;
                break;
            case 25200:
                index = 12;
                break;
            case 28800:
                index = 13;
                break;
            case 32400:
                index = 14;
                break;
            case 34200:
                index = 15;
                break;
            case 36000:
                index = 16;
                break;
            case 39600:
                index = 17;
                break;
            case 43200:
                index = 18;
                break;
            case 46800:
                index = 19;
                break;
            // Offsets not listed, such as 37800 (+10:30), give -1, and the write is then skipped.
            default:
                index = -1;
                break;
        }

        return index;
    }
}
