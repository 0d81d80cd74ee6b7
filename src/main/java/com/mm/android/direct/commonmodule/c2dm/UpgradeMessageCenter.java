/*
 * Turns a device upgrade result push into two events on the default EventBus. Both events share
 * one Bundle holding the upgrade state, the device serial and the channel.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageCenter implements IDataCenter{

	private static UpgradeMessageCenter instance;
	
	/**
	 * Lazily created; the synchronized getter keeps concurrent first calls to one instance.
	 */
	public static synchronized UpgradeMessageCenter getInstance() {
		if (instance == null) {
			instance = new UpgradeMessageCenter();
		}
		return instance;
	}

	public void postUpgradeEvent(Context context, String message, int... argvs) {
		try {
			JSONObject json = new JSONObject(message);
			String msgType = json.optString("msgType");
			// Acts only for the four upgrade success or failure names, compared ignoring case. Any
			// other type, including a missing one read as empty, is ignored.
			if(UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType) 
                   || UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType)
				    || UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType) 
	                || UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)){
				String deviceSN = json.optString("did");
				String channelNum = json.optString("cid");
				// optString returns empty for absent keys, so a push without did or cid posts
				// nothing.
				if (TextUtils.isEmpty(deviceSN) || TextUtils.isEmpty(channelNum) || TextUtils.isEmpty(msgType)) {
					return;
				}
				
				//通知设备列表和设备详情更新
				Bundle bundle = new Bundle();
				bundle.putString("upgradeState", msgType);
				bundle.putString("devSN", deviceSN);
				bundle.putString("channelNum", channelNum);
				SettingsEvent settingsEvent = new SettingsEvent(bundle);
				// Receivers tell this SettingsEvent apart by its upgradeComplete message text.
				settingsEvent.setMessage("upgradeComplete");
				EventBus.getDefault().post(settingsEvent);
				
				//发送升级通知
                DMSSCommonEvent dmssCommonEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD);
                dmssCommonEvent.setBundle(bundle);
                EventBus.getDefault().post(dmssCommonEvent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
