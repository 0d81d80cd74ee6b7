package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.Serializable;

/**
 * Talks to the wired alarm box the security screens show: area arming modes, zone bypass modes
 * and PGM outputs. {@link #init(Device)} logs in first; the other calls use that login and
 * block, so they run off the main thread.
 */
public class WiredDeviceManager {

    /** Config commands under which the box keeps an area's arm mode, the bypass table and the PGM states. */
    private static final int CFG_AREA_ARM_MODE = 0x7A01;
    private static final int CFG_ZONE_BYPASS = 0x7A02;
    private static final int CFG_PGM_STATE = 0x7A03;
    private static final int TIMEOUT = 5 * 1000;
    public static final int MAX_ZONES = 72;

    /** Bypass mode per zone (index = zone number - 1): 1 off, 2 active, 3 bypassed, 4 isolated, 5 test. */
    public static BypassModes bypassModes = new BypassModes();

    private static final WiredDeviceManager instance = new WiredDeviceManager();
    private Device device;
    private long loginHandle;
    private int zoneCount;

    public static WiredDeviceManager getInstance() {
        return instance;
    }

    public synchronized boolean init(Device device) {
        this.device = device;
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        loginHandle = handle == null ? 0 : handle.handle;
        zoneCount = handle == null ? 0 : Math.min(handle.alarmInNumber, MAX_ZONES);
        return loginHandle != 0;
    }

    public Device getDevice() {
        return device;
    }

    public int getZoneCount() {
        return zoneCount;
    }

    /** Sends an arm type (1 total, 2 P1, 3 P2, 4 disarm) for each area listed in the request. */
    public boolean setAlarmMode(NET_IN_SET_ALARMMODE inSet) {
        if (loginHandle == 0) {
            return false;
        }
        for (int i = 0; i < inSet.nAreaNum; i++) {
            if (!INetSDK.SetConfig(loginHandle, CFG_AREA_ARM_MODE, inSet.arrAreas[i], inSet, TIMEOUT, null, null)) {
                return false;
            }
        }
        return true;
    }

    /** The arming state of a 1-based area as the screens number it; disarmed (6) when never set. */
    public int queryArmingState(int area) {
        NET_IN_SET_ALARMMODE out = new NET_IN_SET_ALARMMODE();
        out.emArmType = 4;
        if (loginHandle != 0) {
            INetSDK.GetConfig(loginHandle, CFG_AREA_ARM_MODE, area, out, TIMEOUT, null);
        }
        return out.emArmType == 4 ? 6 : out.emArmType;
    }

    /** Reads the bypass table into {@link #bypassModes}. */
    public boolean queryBypassModes() {
        return loginHandle != 0 && INetSDK.GetConfig(loginHandle, CFG_ZONE_BYPASS, -1, bypassModes, TIMEOUT, null);
    }

    public boolean setBypassMode(int zoneNum, int mode) {
        if (loginHandle == 0 || zoneNum < 1 || zoneNum > MAX_ZONES) {
            return false;
        }
        BypassModes modes = new BypassModes();
        modes.arrModes = bypassModes.arrModes.clone();
        modes.arrModes[zoneNum - 1] = mode;
        if (!INetSDK.SetConfig(loginHandle, CFG_ZONE_BYPASS, -1, modes, TIMEOUT, null, null)) {
            return false;
        }
        bypassModes = modes;
        return true;
    }

    /** PGM output states, one per alarm output of the box; null when they cannot be read. */
    public boolean[] queryPGMStates(int count) {
        PGMStates states = new PGMStates();
        states.states = new boolean[count];
        if (loginHandle == 0 || !INetSDK.GetConfig(loginHandle, CFG_PGM_STATE, -1, states, TIMEOUT, null)) {
            return null;
        }
        boolean[] result = new boolean[count];
        System.arraycopy(states.states, 0, result, 0, Math.min(count, states.states.length));
        return result;
    }

    public boolean setPGMStates(boolean[] states) {
        PGMStates value = new PGMStates();
        value.states = states.clone();
        return loginHandle != 0 && INetSDK.SetConfig(loginHandle, CFG_PGM_STATE, -1, value, TIMEOUT, null, null);
    }

    public static class BypassModes implements Serializable {
        public int[] arrModes = defaultModes();

        private static int[] defaultModes() {
            int[] modes = new int[MAX_ZONES];
            java.util.Arrays.fill(modes, 2);
            return modes;
        }
    }

    static class PGMStates implements Serializable {
        boolean[] states;
    }
}
