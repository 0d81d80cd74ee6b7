/*
 * Keeps a password, device entries, flags and per-user values in a private SharedPreferences file
 * named dss_password. One shared instance rebinds its preferences on every getInstance call. Until
 * then, getters return fallbacks (null, 0, false or the empty string) and setters are ignored. Two
 * keys are per user: the platform date and the upgrade-tip value add the user name to a fixed
 * prefix. Most setters save with apply, while authMode and the two per-user keys use commit.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class DssPasswordPreferencesProvider {
    /**
     * Null until getInstance runs, and each accessor checks it.
     */
    private SharedPreferences preferences;

    private DssPasswordPreferencesProvider() {
    }

    private static class Holder {
        private static final DssPasswordPreferencesProvider instance = new DssPasswordPreferencesProvider();
    }

    public static DssPasswordPreferencesProvider getInstance(Context context) {
        DssPasswordPreferencesProvider ins = Holder.instance;
        // Each call rebinds to the file opened from the given context, replacing the previous
        // binding.
        ins.preferences = context.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        return ins;
    }

    public String getPassword() {
        final String key = "password";
        if (this.preferences == null) {
            return null;
        }
        // A missing key gives null, the same as an unbound instance.
        return this.preferences.getString(key, null);
    }

    public void setPassword(String password) {
        final String key = "password";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, password);
        edit.apply();
    }

    public String getAccessDevice() {
        final String key = "accessdevice";
        if (this.preferences == null) {
            return null;
        }
        return this.preferences.getString(key,null);
    }

    public void setAccessDevice(String phone) {
        final String key = "accessdevice";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, phone);
        edit.apply();
    }

    public String getAlarmBoxDevice() {
        final String key = "alarmboxdevice";
        if (this.preferences == null) {
            return null;
        }
        return this.preferences.getString(key,null);
    }

    public void setAlarmBoxDevice(String alarmBox) {
        final String key = "alarmboxdevice";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, alarmBox);
        edit.apply();
    }

    public int getIsOpen() {
        final String key = "isOpen";
        if (this.preferences == null) {
            return 0;
        }
        return this.preferences.getInt(key, 0);
    }

    /**
     * Any int is stored; nothing here limits the value.
     */
    public void setIsOpen(int alarmBox) {
        final String key = "isOpen";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, alarmBox);
        edit.apply();
    }

    public boolean isAes() {
        final String key = "isAes";
        if (this.preferences == null) {
            return false;
        }
        return this.preferences.getBoolean(key, false);
    }

    public void setAes(boolean enable) {
        final String key = "isAes";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, enable);
        edit.apply();
    }

    public int getAuthMode() {
        if (this.preferences == null) {
            return 0;
        }
        return this.preferences.getInt("authMode", 0);
    }

    public void setAuthMode(int authMode) {
        final String key = "authMode";
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, authMode);
        // commit writes before returning, unlike the apply used by the setters above.
        edit.commit();
    }

    public String getLocalUpdatePlatformDate(String username) {
        // Per-user key: user name u1 gives LocalUpdatePlatformDateu1, and a null user name gives a
        // key ending in null.
        final String key = "LocalUpdatePlatformDate" + username;
        if (this.preferences == null) {
            return "";
        }
        // An unset key and an unbound instance both give the empty string, so callers cannot tell
        // them apart.
        return this.preferences.getString(key, "");
    }

    public void setLocalUpdatePlatformDate(String username, String date) {
        final String key = "LocalUpdatePlatformDate" + username;
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, date);
        edit.commit();
    }

    public void setShowAccountUpgradeLightTips(String userName, String conduct) {
        // Same per-user key scheme as the platform date, with its own prefix.
        final String key = "ShowAccountUpgradeLightTips" + userName;
        if (this.preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, conduct);
        edit.commit();
    }

    public String getShowAccountUpgradeLightTips(String userName) {
        final String key = "ShowAccountUpgradeLightTips" + userName;
        if (this.preferences == null) {
            return "";
        }
        return this.preferences.getString(key, "");
    }




}
