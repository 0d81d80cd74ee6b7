/*
 * Detects system messages in two push shapes and shows them as notifications. isSystemPushMessage
 * checks a data-map push and isSystemMessage checks a JSON notification body;
 * showSystemNotification takes JSON text in either case.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.common.AppNotificationTag;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageCenter {

    public static boolean isSystemPushMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // True only when the map has a msgSource equal to the SYSTEM source name, ignoring case.
        return data.size() > 0 && data.containsKey("msgSource")
                && AppNotificationTag.MsgSourceType.SYSTEM.name().equalsIgnoreCase(data.get("msgSource"));
    }

	public static boolean isSystemMessage(String msg) {
		boolean ret = false;
		try {
			JSONObject jsonObject = new JSONObject(msg);
			if (jsonObject.has("msgType")) {
				String msgType = jsonObject.getString("msgType");
				// Only msgType systemMessage counts, in any case; unparsable text gives false.
				if ("systemMessage".equalsIgnoreCase(msgType)) {
					ret = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void showSystemNotification(final Context context, String msg) {
		try {
            // Posted before parsing, so listeners hear of a new system message even when a missing
            // field stops the notification.
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_system_message"));
            JSONObject jsonObject = new JSONObject(msg);
			String msgType = jsonObject.getString("msgType");
			String title = jsonObject.getString("title");

            Intent intent = new Intent();
            // Flagged sys_push_real, unlike the sys_push extra used for personal messages.
            intent.putExtra("sys_push_real", true);
			intent.putExtra("msgId", jsonObject.getString("msgId"));
			intent.setClass(context, ProviderManager.getAppProvider().getPushTargetActivity());
            NotificationExtKt.showNotification(context, msgType, title, intent, UIUtility.getAppNameResId(context), UIUtility.getAppNameFromMetaData(context) + "Alarm", UIUtility.getAppNameFromMetaData(context) + "Alarm");
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }

}
