/*
 * Keeps general playback and message-filter settings in a private SharedPreferences file named
 * dss_general_config. Every caller shares one lazily created instance, and getInstance rebinds its
 * preferences on each call. Until getInstance has run, getters return their fallbacks and setters
 * do nothing. Boolean settings are saved with apply and int settings with commit. getLeaveWordPath
 * is the one member that reads no preference.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.utils.SDCardUtil;

public class DssGeneralConfigPreferencesProvider {
    /**
     * Null until the first getInstance call. Each getter and setter checks it first.
     */
    private SharedPreferences preferences;

    private DssGeneralConfigPreferencesProvider() {
    }

    /**
     * The instance is created the first time getInstance touches Holder, and class initialisation
     * makes that happen once.
     */
    private static class Holder {
        private static final DssGeneralConfigPreferencesProvider instance = new DssGeneralConfigPreferencesProvider();
    }

    public static DssGeneralConfigPreferencesProvider getInstance(Context context) {
        DssGeneralConfigPreferencesProvider ins = Holder.instance;
        // Every getInstance call rebinds preferences from the given context. All callers share the
        // one instance, which uses the same file name in private mode.
        ins.preferences = context.getSharedPreferences("dss_general_config", Context.MODE_PRIVATE);
        return ins;
    }

    public void setAutoPlayback(boolean isAutoPlayback) {
        final String key = "auto_playback";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, isAutoPlayback);
        // apply returns at once and writes to disk in the background. The new value is seen by the
        // next getter straight away.
        edit.apply();
    }

    public boolean isAutoPlayback() {
        if (this.preferences == null) {
            return false;
        }
        return this.preferences.getBoolean("auto_playback", false);

    }

    public void setMemoryPlay(boolean isMemoryPlay) {
        final String key = "memory_play";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, isMemoryPlay);
        edit.apply();

    }

    public boolean isMemoryPlay() {
        if (this.preferences == null) {
            return false;
        }
        return this.preferences.getBoolean("memory_play", false);
    }

    public boolean isPictureInPicture() {
        if (this.preferences == null) {
            return false;
        }
        // An unset picture-in-picture setting reads as enabled. Auto playback and memory play read
        // as false when unset.
        return this.preferences.getBoolean("picture_in_picture", true);
    }

    public void setPictureInPicture(boolean enable) {
        final String key = "picture_in_picture";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, enable);
        edit.apply();
    }

    public boolean isFirstClosePicInPic() {
        if (this.preferences == null) {
            return false;
        }
        // Also true until it is set, but false when no preferences are bound.
        return this.preferences.getBoolean("first_close_pic_in_pic", true);
    }

    public void setFirstClosePicInPic(boolean isFirstClosePicInPic) {
        final String key = "first_close_pic_in_pic";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, isFirstClosePicInPic);
        edit.apply();
    }

    public void setLocalMessageFilterType(int mode) {
        final String key = "local_message_filter_type";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, mode);
        // commit writes synchronously and returns a success flag, which is dropped here.
        edit.commit();
    }

    public int getLocalMessageFilterType() {
        if (this.preferences == null) {
            return 0;
        }
        return this.preferences.getInt("local_message_filter_type", 0);
    }

    public void setCloudMessageFilterType(int mode) {
        final String key = "cloud_message_filter_type";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, mode);
        edit.commit();
    }

    public int getCloudMessageFilterType() {
        if (this.preferences == null) {
            return 0;
        }
        return this.preferences.getInt("cloud_message_filter_type", 0);
    }

    public void setLastPageIndex(int index) {
        final String key = "last_page_index";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, index);
        edit.commit();
    }

    public int getLastPageIndex() {
        if (this.preferences == null) {
            // -1 only when no preferences are bound. With preferences, an unset index reads as 0.
            return -1;
        }
        return this.preferences.getInt("last_page_index", 0);
    }

    public void setMessageFilterType(int type) {
        final String key = "message_filter_type";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, type);
        edit.commit();
    }

    public int getMessageFilterType() {
        if (this.preferences == null) {
            return 0;
        }
        return this.preferences.getInt("message_filter_type", 0);
    }

    public String getLeaveWordPath() {
        // Delegates to SDCardUtil; no preference is involved.
        return SDCardUtil.getLeaveWordPath();
    }


}
