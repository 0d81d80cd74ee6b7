/*
 * Recognises and shows fault-notification pushes sent as JSON: isFaultNotification checks msgType
 * case-insensitively, and showFaultNotification posts a system-message event and shows a
 * notification built from the alert body.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.content.Intent;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakMessageCenter {

    public static boolean isFaultNotification(String message){
       // Non-JSON input is logged and treated as not a fault notification.
       boolean result = false;
        try {
            JSONObject json = new JSONObject(message);
            if(json.has("msgType") && "faultNotification".equalsIgnoreCase(json.getString("msgType")))
            {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void showFaultNotification(Context context,String message){

        try {
            // Posted before parsing, so it fires even when the message is malformed.
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_system_message"));
            JSONObject json = new JSONObject(message);
            String msgType = json.getString("msgType");
            // Without an alert object nothing is shown; msgType becomes the title and msgId
            // travels in the intent, and a missing key throws JSONException and is only logged.
            if(json.has("alert")){
                JSONObject alertObj = json.getJSONObject("alert");
                String messageStr = alertObj.getString("body");
                Intent intent = new Intent();
                intent.putExtra("break_push", true);
                intent.putExtra("msgId", json.getString("msgId"));
                intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getNotificationActivityClass());
                String title = UIUtility.getAppNameFromMetaData(context)+"Alarm";
                String ticker = UIUtility.getAppNameFromMetaData(context)+"Alarm";
                NotificationExtKt.showNotification(context, msgType, messageStr, intent,
                        UIUtility.getAppNameResId(context), title, ticker);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
