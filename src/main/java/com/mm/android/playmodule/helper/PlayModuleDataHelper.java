/*
 * Stores the playback start time, end time and type in the private "play_config" shared
 * preferences, behind a lazily created singleton. Each getInstance call loads the preferences
 * handle from the application context before returning the single instance, so the handle is set
 * before any method runs. Setters write with apply, getters fall back to defaults, and clearPbData
 * removes all three entries together.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayModuleDataHelper {

    private String pbStartTimeKey = "pbStartTime";
    private String pbEndTimeKey = "pbEndTime";
    private String pbTypeKey = "pbType";

    private String fullScreenGuideKey = "fullScreenGuide";

    private SharedPreferences preferences;

    private PlayModuleDataHelper(){

    }

    public static PlayModuleDataHelper getInstance(){
        Context context = ProviderManager.getAppProvider().getAppContext();
        PlayModuleDataHelper playModuleDataHelper = Holder.instance;
        // This is reassigned on every call. Because the name and mode never change, the handle
        // always points to the same preferences file.
        playModuleDataHelper.preferences = context.getSharedPreferences("play_config", Context.MODE_PRIVATE);
        return playModuleDataHelper;
    }

    private static class Holder{
        private static final PlayModuleDataHelper instance = new PlayModuleDataHelper();
    }

    /**
     * 记录回放开始
     */
    public void setPbStartTime(String pbStartTime){
        // Without a handle, the setter returns early and writes nothing.
        if (preferences == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pbStartTimeKey,pbStartTime);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called next already sees the new value.
        editor.apply();
    }

    /**
     * 获取回放开始时间
     */
    public String getPbStartTime(){
        if (preferences == null) return "";
        // Returns an empty string when no start time is stored, including after clearPbData.
        return preferences.getString(pbStartTimeKey,"");
    }

    /**
     * 设置回放结束时间
     */
    public void setPbEndTime(String pbEndTime){
        if (preferences == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pbEndTimeKey,pbEndTime);
        editor.apply();
    }

    /**
     * 获取回放结束时间
     */
    public String getPbEndTime(){
        if (preferences == null) return "";
        return preferences.getString(pbEndTimeKey,"");
    }

    /**
     * 设置回放类型
     */
    public void setPbType(int type){
        if (preferences == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(pbTypeKey,type);
        editor.apply();
    }

    /**
     * 获取回放类型
     */
    public int getPbType(){
        if (preferences == null) return -1;
        // Returns -1 both when there is no handle and when no type has been stored.
        return preferences.getInt(pbTypeKey,-1);
    }

    /**
     * 清除回放数据
     */
    public void clearPbData(){
        if (preferences == null) return;
        // One editor removes all three keys, so a single apply clears them together.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(pbStartTimeKey);
        editor.remove(pbEndTimeKey);
        editor.remove(pbTypeKey);
        editor.apply();
    }
}
