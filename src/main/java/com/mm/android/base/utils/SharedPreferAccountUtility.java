/*
 * Keeps a per-account preferences file holding one flag. Until switchAccountPrefs runs, prefs is
 * null, so isPhoneIdSent answers false and setPhoneIdSent does nothing. switchAccountPrefs renames
 * the given file to one named after the current user id, copies the saved last token over to that
 * id, and opens the renamed file.
 */
package com.mm.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

public class SharedPreferAccountUtility {
	//这个类用来存储账号相关的一些信息，SharedPreference文件以账号名称来命名,用来持久保存账号信息
	private static String prefsName = "Easy4ip";
	private static SharedPreferences prefs = null;
	
	/**
	 * The file named newPrefsName is renamed to the name from ProviderManager.getUserProvider().getUserId(), and only
	 * then is prefs reopened on it. Reopening first would read the file before the move.
	 */
	public static void switchAccountPrefs(String newPrefsName, Context context) {
		String renamePrefsName = String.valueOf(ProviderManager.getUserProvider().getUserId());
		renamePrefsFile(context, newPrefsName, renamePrefsName);
		prefsName = renamePrefsName;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * The path is the parent of the cache directory, plus shared_prefs, plus the name with ".xml".
	 * The token copy goes through SharedPreferAppUtility, so it only takes effect after that
	 * class's init, and the token under the old name is left in place.
	 */
	private static void renamePrefsFile(Context context, String originPrefsName, String newPrefsName) {
		String originPrefsFile = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + originPrefsName + ".xml";
		String newPrefsFile = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + newPrefsName + ".xml";
		FileUtils.renameFile(new File(originPrefsFile), new File(newPrefsFile));
		SharedPreferAppUtility.saveLastToken(newPrefsName, SharedPreferAppUtility.getLastToken(originPrefsName));
	}
	
	public static boolean isPhoneIdSent() {
		if(prefs == null){
			return false;
		}
		return prefs.getBoolean("isPhoneIDSend", false);
	}
	
	public static void setPhoneIdSent(boolean isPhoneIDSend) {
		if(prefs == null){
			return;
		}
		Editor editor = prefs.edit();
		editor.putBoolean("isPhoneIDSend", isPhoneIDSend);
		editor.apply();
	}
}
