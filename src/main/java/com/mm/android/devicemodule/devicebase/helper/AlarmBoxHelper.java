/*
 * Static helpers for an alarm box device. They build its list of alarm parts from INetSDK queries
 * and store which arming modes each part belongs to as bits of an int: HOME = 4, OUTSIDE = 2,
 * CUSTOM = 1. They save those bits to the part store and per-device mode flags to
 * SharedPreferences, and they read SIM, power, MMS and network state. isPartInMode, isModeBitSet
 * and updateModeState share that bit layout, and applySceneConfig feeds the device scenes through
 * it. Query results land in shared static fields, so a caller should read simStateInfo,
 * powerStatus or mmsConfig only after the matching query returns true. addMmsReceiver needs
 * queryMmsConfig to have filled mmsConfig first.
 */
package com.mm.android.devicemodule.devicebase.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_IN_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.db.AlarmPartManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AlarmBoxHelper {

    public static String logTag = "AlarmBoxHelper";

    /**
     * Set by querySimState. It is replaced by a new object on every call, even when the query
     * fails.
     */
    public static NET_OUT_SIMINFO_GET_SIMSTATE simStateInfo;

    /**
     * Set by queryPowerStatus, which replaces it on every call whether or not the query succeeds.
     */
    public static NET_POWER_STATUS powerStatus;

    /**
     * One-element array that queryMmsConfig fills and addMmsReceiver edits, writes back and
     * reloads.
     */
    public static SDKDEV_MMS_CFG[] mmsConfig;

    /**
     * Each mode selects one bit of a part's mode state: HOME is bit 2, OUTSIDE is bit 1 and CUSTOM
     * is bit 0.
     */
    public enum AlarmBoxMode {
        OUTSIDE, HOME, CUSTOM
    }

    /**
     * Marks that the given mode has been saved for this device and persists each child part
     * through AlarmPartManager. It writes nothing when the device is null or has no children.
     */
    public static void saveModeState(SharedPreferences sharedPreferences, AlarmBoxDevice alarmBoxDevice, AlarmBoxMode alarmBoxMode) {
        if (alarmBoxDevice == null) {
            return;
        }
        ArrayList<AlarmPart> parts = alarmBoxDevice.getChildDevices();
        if(null == parts || parts.size() == 0) {
            return;
        }

        String sharePrefKey = "has_custom_mode";
        switch (alarmBoxMode) {
            case HOME:
                sharePrefKey = "has_home_mode"; break;
            case OUTSIDE:
                sharePrefKey = "has_outside_mode"; break;
            case CUSTOM:
                sharePrefKey = "has_custom_mode"; break;
        }

        String ip = alarmBoxDevice.getIp();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is scoped by device IP, so a device at "host" saving HOME sets
        // "host_has_home_mode" to true.
        editor.putBoolean(ip + "_" + sharePrefKey, true);
        for (AlarmPart part : parts) {
            AlarmPartManager.getInstance().updatePart(part);
        }
        // The flag is committed only after every part has been written to the store.
        editor.commit();
    }

    /**
     * Same as saveModeState, but it sets the flags for all three modes at once. It also does
     * nothing for a null device or an empty child list.
     */
    public static void saveAllModeFlags(SharedPreferences preferences, AlarmBoxDevice device) {
        if (device == null) {
            return;
        }

        ArrayList<AlarmPart> children = device.getChildDevices();
        if(null == children || children.size() == 0) {
            return;
        }

        String ip = device.getIp();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ip + "_" + "has_home_mode", true);
        editor.putBoolean(ip + "_" + "has_outside_mode", true);
        editor.putBoolean(ip + "_" + "has_custom_mode", true);
        editor.commit();
        for (AlarmPart part : children) {
            AlarmPartManager.getInstance().updatePart(part);
        }
    }

    /**
     * Copies the stored mode state onto each child, matched by serial name. A child with no stored
     * record keeps its current mode state.
     */
    public static void restoreChildModeStates(SharedPreferences preferences, AlarmBoxDevice device) {
        if (device == null) {
            return;
        }
        ArrayList<AlarmPart> children = device.getChildDevices();
        if(null == children || children.size() == 0) {
            return;
        }
        for (AlarmPart part : children) {
            AlarmPart dbPart = AlarmPartManager.getInstance().getPartBySn(part.getSnName());
            if (null != dbPart) {
                part.setModeState(dbPart.getModeState());
            }
        }

        device.setChildDevices(children);
    }

    /**
     * First adds one part per local alarm input, then one part per code ID the device reports,
     * leaving out smart locks. When a later query fails or reports no code IDs, only the local
     * inputs are returned.
     */
    public static ArrayList<AlarmPart> queryAlarmParts(Context context, LoginHandle loginHandle, AlarmBoxDevice device) {
        ArrayList<AlarmPart> alarmInList = new ArrayList<>();

        NET_ALARM_CHANNEL_COUNT info = new NET_ALARM_CHANNEL_COUNT();
        boolean bRet = INetSDK.QueryDevState(loginHandle.handle, 80, info, 5000);
        if(bRet) {
            int localAlarmInNumber = info.nLocalAlarmIn;
            LogHelper.i("devuser", "" + localAlarmInNumber, null);
            for(int n = 0; n < localAlarmInNumber; n++) {
                AlarmPart child = new AlarmPart();
                child.setName("Default_Alarm");
                child.setAlarmboxsn(device.getIp());
                // Local inputs get a synthetic serial and a 1-based display name. For example, n =
                // 3 gives serial "100003" and the type-9 name followed by " 4".
                child.setSnName("10000" + n);
                child.setModeState(0);
                child.setChannelID(n);
                child.setPartType(9);
                child.setName(getPartTypeName(child.getPartType(), context) + " " + (n + 1));
                child.setState(true);
                alarmInList.add(child);
            }
        }

        LogHelper.i("devuser", "alarmInNumber" + loginHandle.alarmInNumber, null);
        LogHelper.i("devuser", "alarmOutNumber" + loginHandle.alarmOutNumber, null);
        LogHelper.i("devuser", "channelNumber" + loginHandle.channelNumber, null);

        NET_GET_CODEID_COUNT codeIDCount = new NET_GET_CODEID_COUNT();
        INetSDK.QueryDevState(loginHandle.handle,
                5484,
                codeIDCount, 5000);
        LogHelper.i("devuser", "nCodeIDCount=" + codeIDCount.nCodeIDCount, null);
        // A zero count ends the method with only the local inputs, before any list query is made.
        if(codeIDCount.nCodeIDCount == 0) {
            return alarmInList;
        }
        // The list is sized by the count returned just above, and the device fills it in the next
        // query.
        NET_GET_CODEID_LIST codeid_list = new NET_GET_CODEID_LIST(codeIDCount.nCodeIDCount);
        bRet = INetSDK.QueryDevState(loginHandle.handle,
                5485,
                codeid_list, 5000
        );
        if(!bRet) {
            return alarmInList;
        }

        for(NET_CODEID_INFO codeid : codeid_list.pstuCodeIDInfo) {
            AlarmPart child = new AlarmPart();
            child.setName("Default");
            child.setAlarmboxsn(device.getIp());
            try {
                LogHelper.i("devuser", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                // The serial bytes are decoded as UTF-8. If the charset is rejected, the part
                // keeps no serial name.
                child.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            child.setModeState(0);
            child.setChannelID(codeid.nChannel);
            child.setPartType(mapCodeIdToPartType(codeid));
            child.setName(getPartTypeName(child.getPartType(), context));
            LogHelper.i("devuser", "codeid.bEnable=" + codeid.bEnable, null);
            child.setState(codeid.bEnable);
            // smart locks are not listed as alarm parts
            if (mapCodeIdToPartType(codeid) != 8) {
                alarmInList.add(child);
            }
        }
        return alarmInList;
    }

    /**
     * Maps a code ID's device type and sense method to the part type numbers that getPartTypeName
     * understands. Type 2 is split by sense method. Any unmatched pair falls back to 0, the same
     * value as sense method 5.
     */
    private static int mapCodeIdToPartType(NET_CODEID_INFO codeid) {
        LogHelper.i("info", "codeid.emType=" + codeid.emType + ",codeid.emSenseMethod=" + codeid.emSenseMethod, null);
        if (codeid.emType == 2) {
            if(codeid.emSenseMethod == 1) {
                return 4;
            } else if(codeid.emSenseMethod == 5) {
                return 0;
            } else if(codeid.emSenseMethod == 3) {
                return 6;
            } else if(codeid.emSenseMethod == 6) {
                return 7;
            } else if (codeid.emSenseMethod == 9) {
                return 11;
            } else if (codeid.emSenseMethod == 7) {
                return 10;
            } else if (codeid.emSenseMethod == 10) {
                return 12;
            } else if (codeid.emSenseMethod == 4) {
                return 14;
            }
        } else if (codeid.emType == 5) {
            return 5;
        } else if (codeid.emType == 3) {
           return 3;
        } else if (codeid.emType == 7) { // smart lock
            return 8;
        } else if (codeid.emType == 8) {
            return 13;
        }
        return 0;
    }

    /**
     * Returns an empty string for part types without a case here, such as 1 or 2.
     */
    private static String getPartTypeName(int partType, Context context) {
        String ret = "";
        Resources resources = context.getResources();
        switch (partType) {
            case 0:
                ret = resources.getString(R.string.part_detail_red);
                break;
            case 3:
                ret = resources.getString(R.string.part_detail_remotecontrol);
                break;
            case 4:
                ret = resources.getString(R.string.part_detail_magnetomer);
                break;
            case 5:
                ret = resources.getString(R.string.part_detail_alarm);
                break;
            case 6:
                ret = resources.getString(R.string.part_detail_curtain_sensor);
                break;
            case 7:
                ret = resources.getString(R.string.push_type_urgency_button);
                break;
            case 8:
                ret = resources.getString(R.string.part_detail_smartlock);
                break;
            case 9:
                ret = resources.getString(R.string.part_detail_detect_area);
                break;
            case 10:
                ret = resources.getString(R.string.part_detail_smoke_detector);
                break;
            case 11:
                ret = resources.getString(R.string.part_detail_flood_detector);
                break;
            case 12:
                ret = resources.getString(R.string.part_detail_triple_tech_pir_detector);
                break;
            case 14:
                ret = resources.getString(R.string.part_detail_mobile_sensor);
                break;
            case 13:
                ret = resources.getString(R.string.part_detail_wireless_repeater);
                break;
        }
        return ret;
    }

    /**
     * Every event name maps to the same list instance holding channels 0 to 79, so changing the
     * list through one key changes it for all of them.
     */
    public static HashMap<String, ArrayList<Integer>> buildAlarmEventMap() {
        HashMap<String, ArrayList<Integer>> alarmEventHashMap = new HashMap<>();

        ArrayList<Integer> codeIdList = new ArrayList<>();
        for(int i = 0; i < 80; i++) {
            codeIdList.add(i);
        }
        if(codeIdList.size() > 0) {
            alarmEventHashMap.put("AlarmLocal", codeIdList);
            alarmEventHashMap.put("RCEmergencyCall", codeIdList);
            alarmEventHashMap.put("WireLessDevLowPower", codeIdList);
            alarmEventHashMap.put("SensorAbnormal", codeIdList);
            alarmEventHashMap.put("ModuleLost", codeIdList);
            alarmEventHashMap.put("PartsSelfCheck", codeIdList);
            alarmEventHashMap.put("AreaAlarm", codeIdList);
            alarmEventHashMap.put("SystemTamper", codeIdList);
            alarmEventHashMap.put("ZoneModuleLost", codeIdList);
            alarmEventHashMap.put("ACLoss", codeIdList);
            alarmEventHashMap.put("LowSystemBattery", codeIdList);
        }
        return alarmEventHashMap;
    }

    /**
     * Tests the mode's bit in the part's mode state. For example, state 5 (binary 101) is in HOME
     * (5 >> 2 & 1 = 1) but not in OUTSIDE (5 >> 1 & 1 = 0).
     */
    public static boolean isPartInMode(AlarmBoxMode mode, AlarmPart part) {
        int modeValue = 0;
        switch (mode) {
            case HOME:
                modeValue = 2;
                break;
            case OUTSIDE:
                modeValue = 1;
                break;
            case CUSTOM:
                modeValue = 0;
                break;
        }
        int partModeState = part.getModeState();
        return (partModeState >> modeValue & 1) == 1;
    }

    /**
     * Same bit test as isPartInMode, but it works on a raw mode-state int instead of a part.
     */
    public static boolean isModeBitSet(AlarmBoxMode mode, int modeState) {
        int modeValue = 0;
        switch (mode) {
            case HOME:
                modeValue = 2;
                break;
            case OUTSIDE:
                modeValue = 1;
                break;
            case CUSTOM:
                modeValue = 0;
                break;
        }
        return (modeState >> modeValue & 1) == 1;
    }

    /**
     * Returns a new mode state and leaves the part unchanged. A bit is only touched when it
     * differs from isSet: clearing ANDs it away, setting ORs it in. For example, state 6 with
     * OUTSIDE cleared gives 6 & 5 = 4, and state 4 with CUSTOM set gives 4 | 1 = 5.
     */
    public static int updateModeState(AlarmBoxMode alarmBoxMode, AlarmPart part, boolean isSet) {
        int modeState = part.getModeState();
        boolean state = isPartInMode(alarmBoxMode, part);
        switch (alarmBoxMode) {
            case HOME:
                if (state) {
                    if (!isSet) {
                        modeState &= 3;
                    }
                } else {
                    if (isSet) {
                        modeState |= 4;
                    }
                }
                break;
            case OUTSIDE:
                if (state) {
                    if (!isSet) {
                        modeState &= 5;
                    }
                } else {
                    if (isSet) {
                        modeState |= 2;
                    }
                }
                break;
            case CUSTOM:
                if (state) {
                    if (!isSet) {
                        modeState &= 6;
                    }
                } else {
                    if (isSet) {
                        modeState |= 1;
                    }
                }
                break;
        }
        return modeState;
    }

    /**
     * Removes a ":port" suffix. "host:8080" becomes "host", null is returned as is, and ":80"
     * becomes an empty string.
     */
    public static String stripPort(String ip) {
        if (ip != null && ip.contains(":")) {
            String[] splits = ip.split(":");
            if(splits.length > 0) {
                ip = splits[0];
            }
        }
        return ip;
    }

    /**
     * Rebuilds every stored part's mode bits from the device's scene configuration and saves each
     * part.
     */
    public static void applySceneConfig(CFG_COMMGLOBAL_INFO commGlobalInfo ,AlarmBoxDevice device) {
        if(commGlobalInfo == null || device == null) {
            return;
        }
        // The device's child list is replaced by the stored parts, leaving out cameras and USB
        // entries.
        ArrayList<AlarmPart> children = (ArrayList<AlarmPart>) AlarmPartManager.getInstance().getPartsExceptCameraAndUsb(device.getIp());
        device.setChildDevices(children);
        for(AlarmPart alarmPart : device.getChildDevices()) {
            // The state is reset first, so only scenes that list this part's channel end up set.
            alarmPart.setModeState(0);
            // Reads exactly three scenes, so stuScense must have at least three entries.
            for(int sceneIndex = 0; sceneIndex < 3; sceneIndex++) {
                CFG_SCENE_INFO sceneInfo = commGlobalInfo.stuScense[sceneIndex];
                // A scene name other than 2, 1 or 8 is treated as HOME.
                AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                if(sceneInfo.emName == 2) {
                    mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                } else if(sceneInfo.emName == 1) {
                    mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                } else if(sceneInfo.emName == 8) {
                    mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                }
                if(sceneInfo.nRetAlarmInChannelsCount != 0) {
                    for(int j = 0; j < sceneInfo.nRetAlarmInChannelsCount; j++) {
                        if(alarmPart.getChannelID() == sceneInfo.pnAlarmInChannels[j]) {
                            // updateModeState reads the state that this loop has built so far, so
                            // bits from earlier scenes are kept.
                            alarmPart.setModeState(AlarmBoxHelper.updateModeState(mode, alarmPart, true));
                        }
                    }
                }
            }
            AlarmPartManager.getInstance().updatePart(alarmPart);
        }
    }

    /**
     * Asks the device for SIM state in mode 1 and stores the answer in simStateInfo. It returns
     * whether the SDK call succeeded.
     */
    public static boolean querySimState(LoginHandle loginHandle) {
        NET_IN_SIMINFO_GET_SIMSTATE in = new NET_IN_SIMINFO_GET_SIMSTATE();
        in.emMode = 1;
        simStateInfo = new NET_OUT_SIMINFO_GET_SIMSTATE();
        if(INetSDK.GetMobileSIMInfo(loginHandle.handle, 1, in, simStateInfo, 5000)) {
            LogUtil.d(logTag, "GetMobileSIMInfo success.");
            LogUtil.d(logTag, "SIM state:" + simStateInfo.emMode );
            return true;
        } else {
            LogUtil.d(logTag, "GetMobileSIMInfo failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * Fills powerStatus from a device state query. It returns false when the query fails, and the
     * SDK error is logged.
     */
    public static boolean queryPowerStatus(LoginHandle loginHandle) {
        powerStatus = new NET_POWER_STATUS();
        if(INetSDK.QueryDevState(loginHandle.handle, 338, powerStatus, 5000)) {
            LogUtil.d(logTag, "queryPowerStatus power state success.");
            LogUtil.d(logTag, "power state bEnable:" + powerStatus.bEnable + " nCount:" + powerStatus.nCount);
            return true;
        } else {
            LogUtil.d(logTag, "queryPowerStatus power state failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * Loads the device's MMS configuration into mmsConfig[0] and returns whether the read
     * succeeded.
     */
    public static boolean queryMmsConfig(LoginHandle loginHandle) {
        mmsConfig = new SDKDEV_MMS_CFG[1];
        mmsConfig[0] = new SDKDEV_MMS_CFG();
        Integer rel = new Integer(0);
        if(INetSDK.GetDevConfig(loginHandle.handle, 40, -1, mmsConfig, rel, 5000)) {
            LogUtil.d(logTag, "GetDevConfig DEV_MMS_CFG success. enable:" + mmsConfig[0].dwEnable + " type:" + (int) mmsConfig[0].byType + " title:" + (new String(mmsConfig[0].SZTitle).trim()));
            return true;
        } else {
            LogUtil.d(logTag, "GetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * Appends the receiver bytes in the next free receiver slot, turns MMS on and clears the
     * title. It then writes the config to the device and reads it back, so mmsConfig shows what
     * the device stored. The receiver must fit in a slot, because arraycopy throws otherwise.
     */
    public static boolean addMmsReceiver(LoginHandle loginHandle, byte[] receiver) {
        mmsConfig[0].dwEnable = 1;
        System.arraycopy(receiver, 0,
                mmsConfig[0].SZReceiver[mmsConfig[0].dwReceiverNum], 0,
                receiver.length);
        // The count is raised only after the copy, so the slot index used above is the old count.
        mmsConfig[0].dwReceiverNum++;

        // The title buffer is zeroed and then gets an empty string, which leaves it all zeros.
        Arrays.fill(mmsConfig[0].SZTitle, (byte) 0x0);
        System.arraycopy("".getBytes(), 0,
                mmsConfig[0].SZTitle, 0,
                "".getBytes().length);

        Integer rel = new Integer(0);
        if(INetSDK.SetDevConfig(loginHandle.handle, 40, -1, mmsConfig, 5000)) {
            // The method returns true only when both the write and the follow-up read succeed.
            if (INetSDK.GetDevConfig(loginHandle.handle, 40, -1, mmsConfig, rel, 5000)) {
                LogUtil.d(logTag, "GetDevConfig DEV_MMS_CFG success. enable:" + mmsConfig[0].dwEnable + " type:" + (int) mmsConfig[0].byType + " title:" + (new String(mmsConfig[0].SZTitle).trim()));
                return true;
            } else {
                return false;
            }
        } else {
            LogUtil.d(logTag, "SetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * Returns true only when the device lists its network interfaces, a link query runs on the
     * chosen interface, and that interface reports it is working. Every failure path falls through
     * to false.
     */
    public static boolean checkNetworkWorking(LoginHandle loginHandle) {
        // Up to 64 interface slots are passed in. Each slot is created in advance so the SDK has
        // objects to fill.
        SDKDEV_NETINTERFACE_INFO[] netInterfaceInfo = new SDKDEV_NETINTERFACE_INFO[64];
        for(int i = 0; i < netInterfaceInfo.length; i++) {
            netInterfaceInfo[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        Integer rel = new Integer(0);
        if(INetSDK.QueryDevStateEx(loginHandle.handle, 69, netInterfaceInfo, 5000, rel)) {
            LogUtil.d(logTag,"网卡个数:" + rel.intValue());

            ArrayList<String> names = new ArrayList<>();
            String name;
            // Only the first rel entries hold data. Duplicate names are dropped before one
            // interface is chosen.
            for (int i = 0; i < rel.intValue(); i++) {
                name = new String(netInterfaceInfo[i].szName).trim();
                if (!names.contains(name))
                    names.add(name);
            }
            String szName = pickNetworkInterface(names);
            NET_IN_NETAPP_LINK_STATUS netInfo = new NET_IN_NETAPP_LINK_STATUS();
            Integer ret = new Integer(0);

            // The name's bytes are copied into the fixed-size field, so the name must fit in
            // szEthName.
            System.arraycopy(szName.getBytes(), 0,
                    netInfo.szEthName, 0,
                    szName.getBytes().length);

            NET_OUT_NETAPP_LINK_STATUS netStat = new NET_OUT_NETAPP_LINK_STATUS();
            if(INetSDK.QueryNetStat(loginHandle.handle, 1, netInfo, netStat, ret, 5000)) {
                LogUtil.d(logTag, "QueryNetStat success.");
                LogUtil.d(logTag, "bWorking:" + netStat.bWorking + " bIPConflict:" + netStat.bIPConflict);
                if(netStat.bWorking) {
                    return true;
                }
            } else {
                LogUtil.d(logTag, "QueryNetStat failed." + INetSDK.GetLastError());
            }
        } else {
            LogUtil.d(logTag, "QueryDevState failed." + INetSDK.GetLastError());
        }
        return false;
    }

    /**
     * Returns the first "eth2" or "wlan0" in list order. For ["wlan0", "eth2"] it returns "wlan0".
     * It returns "eth2" when neither name appears or the list is null or empty.
     */
    public static String pickNetworkInterface(ArrayList<String> names) {
        if(names != null && names.size() > 0) {
            for (String name : names) {
                if (name.equals("eth2")) {
                    return name;
                }
                if (name.equals("wlan0"))
                    return name;
            }
        }
        return "eth2";
    }
}
