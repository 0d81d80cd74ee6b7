/*
 * Opens hosted web pages (order list, help, and a channel's cloud-storage page) in
 * CommonWebViewActivity. The host name comes from the stored service addresses, and each query
 * string is built from the OEM client id, the account username, the language code and auth
 * parameters. The caller's activity launches each page.
 */
package com.mm.android.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class WebviewHelper {
	public static void openOrderPage(Activity activity) {
		String language=LanguageHelper.getLanguageCode(activity);

		// The host is read fresh on every call, so a change to the stored address takes effect on
		// the next page opened.
		String server = "https://" + SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();

		String url = server + "/Base_dmssbaseapp_viewWeb/orderPage.html?client-id=" + OEMMoudle.instance().getClientId() + "&";
		// getUsernameParam supplies the "username=" key, and the username is appended directly
		// after it.
		url += UIUtility.getUsernameParam() + ProviderManager.getAccountCustomProvider().getUsername(3) + "&lan=" + language + LanguageHelper.getAuthParams();
		url +="&appId="+"dmssbaseapp&projectId=Base";
		Intent intent = new Intent(activity, CommonWebViewActivity.class);
		intent.putExtra("URL", url);
		// The order and cloud pages set HELP true and needClose true, while the help page sets
		// HELP false and omits needClose.
		intent.putExtra("HELP", true);
		intent.putExtra("title_center", R.string.cloud_storage_my_order);
		intent.putExtra("needClose", true);
		activity.startActivity(intent);
	}

	public static void openHelpPage(Activity activity) {
		String language=LanguageHelper.getLanguageCode(activity);
		String server = "https://" + SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();
		// The help file name embeds the language code. For example, language "en" loads
		// help_en.html?lan=en.
		String url = server + "/Base_dmssbaseapp_viewWeb/help_"+language+".html?lan=" + language;

		Intent intent = new Intent(activity, CommonWebViewActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("HELP", false);
		intent.putExtra("title_center", R.string.fun_help);
		activity.startActivity(intent);
	}

	public static void openCloudPage(Activity activity,int channelNum,String deviceSN) {
		ChannelEntity item = ChannelDao.getInstance(activity, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceSN,channelNum);
		// Nothing opens when the account has no channel for that serial number and channel number.
		if (item == null) {
			return;
		}
		int channelState = item.getCloudState();
		String language=LanguageHelper.getLanguageCode(activity);
		String server = "https://" + SharedPreferAppUtility.loadServiceAddresses().getViewWeb_Addr();

		String url = server + "/Base_dmssbaseapp_viewWeb/cloudPage.html?client-id=" + OEMMoudle.instance().getClientId() + "&";
		// The literal 0 and channelState are concatenated as text, not added. A cloud state of 1
		// becomes "&state=01".
		url += UIUtility.getUsernameParam() + ProviderManager.getAccountCustomProvider().getUsername(3) + "&device=" + item.getDeviceSN() + "&channel=" + item.getNum() + "&state=" + 0 + channelState + "&lan=" + language + LanguageHelper.getAuthParams();
		url +="&appId="+"dmssbaseapp&projectId=Base";
		Intent intent = new Intent(activity, CommonWebViewActivity.class);
		// The channel's own name is passed for the page title, alongside the fixed centre title
		// resource.
		intent.putExtra("WEBTITLE", item.getName());
		intent.putExtra("URL", url);
		intent.putExtra("HELP", true);
		intent.putExtra("title_center", R.string.cloud_storage_order_details);
		intent.putExtra("needClose", true);
		activity.startActivity(intent);
	}
}
