package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.devicemodule.R;

/**
 * The names and camera links a user gave the areas and zones of a wired alarm box, kept on the
 * phone in one preferences file per box IP (the keys ZonesAboutActivity and AlarmBoxFragment read).
 */
public class WiredZonePreferences {

    public static SharedPreferences areas(Context context, String ip) {
        return context.getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + ip, Context.MODE_PRIVATE);
    }

    public static SharedPreferences zones(Context context, String ip) {
        return context.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + ip, Context.MODE_PRIVATE);
    }

    /** The saved name of a 0-based area, else "Area n". */
    public static String areaName(Context context, String ip, int position) {
        String name = areas(context, ip).getString("WIRED_ALARM_DEVICE_AREA_" + (position + 1), "");
        return name.isEmpty() ? context.getString(R.string.devicemodule_wired_area, position + 1) : name;
    }

    public static void saveAreaName(Context context, String ip, int position, String name) {
        areas(context, ip).edit().putString("WIRED_ALARM_DEVICE_AREA_" + (position + 1), name).apply();
    }

    /** The saved name of a 1-based zone, else "Zone n". */
    public static String zoneName(Context context, String ip, int zoneNum) {
        String name = zones(context, ip).getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "");
        return name.isEmpty() ? context.getString(R.string.devicemodule_wired_zone, zoneNum) : name;
    }

    /** The 0-based camera channel linked to a zone, -1 for none. */
    public static int zoneChannel(Context context, String ip, int zoneNum) {
        return zones(context, ip).getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNum, -1);
    }

    public static void saveZone(Context context, String ip, int zoneNum, String name, int channel) {
        zones(context, ip).edit().putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, name)
                .putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNum, channel).apply();
    }

    public static String channelText(Context context, int channel) {
        return channel < 0 ? context.getString(R.string.no_linked_ipc)
                : context.getString(R.string.devicemodule_wired_channel, channel + 1);
    }

    /** The text of a bypass mode (1 off, 2 active, 3 bypassed, 4 isolated, 5 test). */
    public static String bypassText(Context context, int mode) {
        int[] texts = {R.string.bypass_state_off, R.string.bypass_state_active, R.string.bypass_state_bypassed,
                R.string.bypass_state_isolated, R.string.bypass_state_test};
        return mode >= 1 && mode <= texts.length ? context.getString(texts[mode - 1]) : "";
    }
}
