/*
 * Reads and writes small settings through static methods that open their named preferences file on
 * every call and keep no state of their own. App-level flags share "dss_config", the login flag
 * uses "dss_password", and per-device alarm number sets share "is_replace". Alarm lists get one
 * file per device, named by the id plus "alarm_config". Each getter reads the key its setter
 * writes and supplies its own default when the key is absent.
 */
package com.mm.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each setting lives in the named preferences file given at its call site.
 * commit writes synchronously, while apply, used only in setSummerDefConfig, writes in the
 * background.
 */
public class SharedPreferUtility {

	public static boolean isFlurryEnabled(Context context) {
		// Mode 0 is the value of MODE_PRIVATE, so the calls passing 0 open the same "dss_config"
		// file as those naming the constant.
		SharedPreferences prefs = context.getSharedPreferences("dss_config",
				0);
		return prefs.getBoolean("flurryEnable", false);
	}

	public static void setFlurryEnabled(Context context, boolean enabled) {
		SharedPreferences prefs = context.getSharedPreferences("dss_config",
				0);
		Editor editor = prefs.edit();
		editor.putBoolean("flurryEnable", enabled);
		editor.commit();
	}
	
	public static void saveAlarmConfig(String UUID, Context context,ArrayList<Integer> intList)
	{
		// A null or empty list returns without writing, so any earlier entries stay as they were.
		if(intList==null||intList.size()==0)
			return;
		SharedPreferences prefs = context.getSharedPreferences(
				UUID + "alarm_config", 0);
		Editor editor = prefs.edit();
		for (int i = 0; i < intList.size(); i++)
		{
			// Values go under the keys "0", "1", and so on, in list order. Keys past the end of
			// the list, left by a longer earlier save, are not removed, so a later load can return
			// them as well.
			editor.putInt("" + i, intList.get(i));
		}
		editor.commit();
		
	}
	
	/**
	 * Reads from key "0" upward and stops at the first missing key or after 100, so at most 100
	 * values come back. Returns null, not an empty list, when "0" is missing. A stored -1 looks
	 * the same as a missing key and ends the list there. Passing the same string as
	 * saveAlarmConfig's UUID opens the same file.
	 */
	public static ArrayList<Integer> loadAlarmConfig(String devsn, Context context) {
		ArrayList<Integer> ret = null;
		String name = devsn + "alarm_config";
		SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		for (int i = 0; i < 100; i++) {
			int alarmType = prefs.getInt("" + i, -1);
			if (alarmType == -1) {
				break;
			}
			if (ret == null) {
				ret = new ArrayList<Integer>();
			}
			ret.add(alarmType);
		}
		return ret;
	}

	/**
	 * The login flag lives in its own "dss_password" file, separate from "dss_config"; isLoggedIn
	 * reads it back with a default of false.
	 */
	public static void setLoggedIn(Context context, boolean loggedIn) {
		SharedPreferences prefs = context.getSharedPreferences("dss_password",
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("IsLogin", loggedIn);
		editor.commit();
	}

	public static boolean isLoggedIn(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("dss_password",
                Context.MODE_PRIVATE);
		return prefs.getBoolean("IsLogin", false);
	}

	public static void setAppLaunched(Context context, boolean launched) {
		SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("appLaunched", launched);
		editor.commit();
	}

	public static void setInMemoryPosition(Context context, String position) {
		SharedPreferences prefs = context.getSharedPreferences(
                "in_memory_position", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("Position", position);
		editor.commit();
	}
	
	public static void saveLocalAlarmNums(Context context,String uuid, ArrayList<Integer> alarmSet) {
		SharedPreferences prefs = context.getSharedPreferences(
				 "is_replace", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Values become strings in a set, so order and duplicates are lost: [3, 3, 5] is stored as
		// {"3", "5"}. A null alarmSet throws. The local and net sets share the file and are kept
		// apart by the key suffix after the uuid.
		Set<String> set=new HashSet<String>();
		for (int i = 0; i <alarmSet.size(); i++) {
			set.add(String.valueOf(alarmSet.get(i)));
		}
		
		editor.putStringSet(uuid + "AlarmLoacl_Nums", set);
		editor.commit();
	}
	
	public static HashSet<String> getLocalAlarmNums(Context context,String uuid) {
		SharedPreferences prefs = context.getSharedPreferences(
				 "is_replace", Context.MODE_PRIVATE);
		// A missing key gives a new empty set rather than null, and the same holds for
		// getNetAlarmNums.
		return (HashSet<String>) prefs.getStringSet(uuid + "AlarmLoacl_Nums", new HashSet<String>());
	}
	
	public static void saveNetAlarmNums(Context context,String uuid, ArrayList<Integer> alarmSet) {
		SharedPreferences prefs = context.getSharedPreferences(
				 "is_replace", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Set<String> set=new HashSet<String>();
		for (int i = 0; i <alarmSet.size(); i++) {
			set.add(String.valueOf(alarmSet.get(i)));
		}
		
		editor.putStringSet(uuid + "AlarmNet_Nums", set);
		editor.commit();
	}
	
	public static HashSet<String> getNetAlarmNums(Context context,String uuid) {
		SharedPreferences prefs = context.getSharedPreferences(
				 "is_replace", Context.MODE_PRIVATE);
		return (HashSet<String>) prefs.getStringSet(uuid + "AlarmNet_Nums", new HashSet<String>());
	}
	
	public static void setFirstSelectCountry(Context context, String result) {
		SharedPreferences prefs = context.getSharedPreferences(
				"is_first_select_country", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("isFirstSelectCountry", result);
		editor.commit();
		// Runs after the synchronous commit, so the new country is already saved when changeTM is
		// called.
		LoginModule.instance().changeTM();
	}
	
	public static String getFirstSelectCountry(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"is_first_select_country", Context.MODE_PRIVATE);
		return prefs.getString("isFirstSelectCountry", "");
	}
	
	public static void setForceSelectCountry(Context context, boolean result) {
		SharedPreferences prefs = context.getSharedPreferences(
				"is_force_select_country", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("isForceSelectCountry", result);
		editor.commit();
	}
	
	public static boolean isForceSelectCountry(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"is_force_select_country", Context.MODE_PRIVATE);
		// Defaults to true when never saved, unlike the boolean flags in "dss_config", which
		// default to false.
		return prefs.getBoolean("isForceSelectCountry", true);
	}

	/**
	 * setSummerDefSet and setSummerDefConfig share the "adddeviceconfig" file under different
	 * keys.
	 */
	public static void setSummerDefSet(Context context, boolean result){
		SharedPreferences prefs = context.getSharedPreferences(
				"adddeviceconfig", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("isSummerDefSet", result);
		editor.commit();
	}

	public static void setSummerDefConfig(Context context, String config) {
		SharedPreferences prefs = context.getSharedPreferences(
				"adddeviceconfig", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("summerDefConfig", config);
		editor.apply();
	}

	public static boolean isPushAgreed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);

		return prefs.getBoolean("push_agress_p", false);
	}

	/**
	 * Only ever sets the flag to true, and no method in this class clears it; setEasyViewLite and
	 * setPhoneLite work the same way.
	 */
	public static void setPushAgreed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("push_agress_p", true);
		editor.commit();
	}
	public static void setFavClickTip(Context context,String fav_click_tip) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("fav_click_tip", fav_click_tip);
		editor.commit();
	}

	public static String getHuaweiToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		return prefs.getString("huawei_token","");
	}

	public static void setPushWay(Context context,String pushWay) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("push_way", pushWay);
		editor.commit();
	}

	/**
	 * Returns "" when no push way has been saved.
	 */
	public static String getPushWay(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		return prefs.getString("push_way", "");
	}

	public static boolean isEasyViewLite(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		return prefs.getBoolean("easyviewlite", false);
	}

	public static void setEasyViewLite(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("easyviewlite", true);
		editor.commit();
	}

	public static boolean isPhoneLite(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		return prefs.getBoolean("phonelite", false);
	}

	public static void setPhoneLite(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("phonelite", true);
		editor.commit();
	}

	public static void setPrivacySelected(Context context, boolean privacySelect) {
		SharedPreferences prefs = context.getSharedPreferences("dss_config",
				0);
		Editor editor = prefs.edit();
		editor.putBoolean("privacySelected", privacySelect);
		editor.commit();
	}

	public static boolean isSplashGuideShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", 0);
        return prefs.getBoolean("splashGuideShow2", false);
	}

	public static void setCopyFileFlag(Context context, boolean copyFile) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", 0);
		Editor editor = prefs.edit();
		editor.putBoolean("hasCopyFileFlag", copyFile);
		editor.commit();
	}

	/**
	 * Defaults to false until setCopyFileFlag saves a value.
	 */
	public static boolean hasCopyFileFlag(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"dss_config", 0);
		return prefs.getBoolean("hasCopyFileFlag", false);
	}

	public static void saveLogoInfo(Context context, List<ShowEngineerRankBean> result) {
		// The whole list is stored as one JSON string, and the full JSON goes to the debug log on
		// both save and load.
		String s = Gsoner.getInstance().toJson(result);
		LogHelper.d("blue","set lastLogoInfo = " + s,null);
		SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("lastLogoInfo", s);
		editor.commit();
	}

	public static List<ShowEngineerRankBean> getLogoInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
		String lastLogoInfo = prefs.getString("lastLogoInfo", "");
		LogHelper.d("blue","get lastLogoInfo = " + lastLogoInfo,null);
		// The anonymous TypeToken subclass carries the generic list type, so the elements are
		// rebuilt as ShowEngineerRankBean objects. When nothing was saved, the input passed in is
		// "".
		return Gsoner.getInstance().fromJson(lastLogoInfo,
				new TypeToken<List<ShowEngineerRankBean>>() {
				}.getType());
	}

}
