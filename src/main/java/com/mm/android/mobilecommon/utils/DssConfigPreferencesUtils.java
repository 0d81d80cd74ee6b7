package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.NewMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's own settings (file "dss_config"): play options, first-run guides, tips, the home menu order.
 */
public class DssConfigPreferencesUtils {

    public static final String FILE_NAME = "dss_config";
    private static final String KEY_DCLOUD_ENV = "debug_dcloud_env";

    private static DssConfigPreferencesUtils sInstance;
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();

    private DssConfigPreferencesUtils(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DssConfigPreferencesUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DssConfigPreferencesUtils(context);
        }
        return sInstance;
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    // play options
    public void setCaptureMode(int mode) { put("capture_mode", mode); }
    public int getCaptureMode() { return mPrefs.getInt("capture_mode", 0); }
    public void setDenoise(int level) { put("denoise", level); }
    public int getDenoise() { return mPrefs.getInt("denoise", 5); }
    public void setPTZConfig(int value) { put("ptz_step", value); }
    public int getPTZConfig() { return mPrefs.getInt("ptz_step", 5); }
    public void setPrePlaybackTime(int seconds) { put("pre_playback_time", seconds); }
    public int getPrePlaybackTime() { return mPrefs.getInt("pre_playback_time", 2); }
    public void setPushTime(int minutes) { put("push_time", minutes); }
    public int getPushTime() { return mPrefs.getInt("push_time", 1); }
    public void setHarddecoding(boolean enabled) { put("hard_decoding", enabled); }
    public boolean getHarddecoding() { return mPrefs.getBoolean("hard_decoding", false); }
    public void setShowPlayStreamSize(boolean show) { put("show_stream_size", show); }
    public boolean isShowPlayStreamSize() { return mPrefs.getBoolean("show_stream_size", false); }
    public void setStartDefaultViewSetting(String view) { put("start_default_view", view); }
    public String getStartDefaultViewSetting() { return mPrefs.getString("start_default_view", ""); }

    // first-run guides: true until set false
    public void setFirstTimeGuidance(boolean first) { put("first_guidance", first); }
    public boolean getFirstTimeGuidance() { return mPrefs.getBoolean("first_guidance", true); }
    public void setFirstTimeModeGuidance(boolean first) { put("first_mode_guidance", first); }
    public boolean getFirstTimeModeGuidance() { return mPrefs.getBoolean("first_mode_guidance", true); }
    public void setFirstTimeTalkTip(boolean first) { put("first_talk_tip", first); }
    public boolean getFirstTimeTalkTip() { return mPrefs.getBoolean("first_talk_tip", true); }
    public void setFirstTimeVideoGuidance(boolean first) { put("first_video_guidance", first); }
    public boolean getFirstTimeVideoGuidance() { return mPrefs.getBoolean("first_video_guidance", true); }
    public void setFirstFishEyeGuidance(boolean first) { put("first_fisheye_guidance", first); }
    public boolean getFirstFishEyeGuidance() { return mPrefs.getBoolean("first_fisheye_guidance", true); }
    public void setFirstTimeConfigNetwork(boolean first) { put("first_config_network", first); }

    // tips: shown until their flag is set
    public void setDeviceAddTipFlag(boolean shown) { put("device_add_tip_shown", shown); }
    public boolean isShowDeviceAddTip() { return !mPrefs.getBoolean("device_add_tip_shown", false); }
    public void setDefaultPreviewTipFlag(boolean shown) { put("default_preview_tip_shown", shown); }
    public boolean isShowDefaultPreviewTip() { return !mPrefs.getBoolean("default_preview_tip_shown", false); }
    public boolean isShowFavTip() { return !mPrefs.getBoolean("fav_tip_shown", false); }

    public void setLocalShareTipFlag(boolean shown) { put("local_share_tip_shown", shown); }
    public boolean isShowLocalShareTip() { return !mPrefs.getBoolean("local_share_tip_shown", false); }

    public void setCloudMsgID(String id) { put("cloud_msg_id", id); }
    public String getCloudMsgID() { return mPrefs.getString("cloud_msg_id", ""); }

    // which cloud environment a debug build talks to
    public void setDebugDcloudOnlineEnvValue() { put(KEY_DCLOUD_ENV, "online"); }
    public void setDebugDcloudTestEnvValue() { put(KEY_DCLOUD_ENV, "test"); }
    public void setDebugDcloudDevEnvValue() { put(KEY_DCLOUD_ENV, "dev"); }
    public void setDebugDcloudDevE2EValue() { put(KEY_DCLOUD_ENV, "devE2E"); }

    public void setDefaultTimeZone(Context context, HashMap<String, String> timeZones) {
        put("default_time_zone", mGson.toJson(timeZones));
    }

    public HashMap<String, String> getDefaultTimeZone(Context context) {
        String json = mPrefs.getString("default_time_zone", null);
        HashMap<String, String> map = json == null ? null
                : mGson.<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() { }.getType());
        return map != null ? map : new HashMap<String, String>();
    }

    // home page menus
    public void seIndexMenu(List<NewMenuItem> menu) {
        put("index_menu", mGson.toJson(menu));
    }

    public List<NewMenuItem> getIndexMenu() {
        String json = mPrefs.getString("index_menu", null);
        if (json == null) {
            return null;
        }
        return mGson.fromJson(json, new TypeToken<List<NewMenuItem>>() { }.getType());
    }

    /** Keeps the order of the menu as a list of item ids. */
    public void setMenuItemList(List<MenuItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (MenuItem item : items) {
            ids.add(item.id);
        }
        put("menu_order", mGson.toJson(ids));
    }

    /** items in the kept order; items the kept order does not name follow in their own order. */
    public List<MenuItem> getMenuItemList(List<MenuItem> items) {
        String json = mPrefs.getString("menu_order", null);
        List<MenuItem> result = new ArrayList<>();
        List<MenuItem> rest = new ArrayList<>(items);
        if (json != null) {
            List<Integer> ids = mGson.fromJson(json, new TypeToken<List<Integer>>() { }.getType());
            for (Integer id : ids) {
                for (MenuItem item : rest) {
                    if (id != null && id.equals(item.id)) {
                        result.add(item);
                        rest.remove(item);
                        break;
                    }
                }
            }
        }
        result.addAll(rest);
        return result;
    }
}
