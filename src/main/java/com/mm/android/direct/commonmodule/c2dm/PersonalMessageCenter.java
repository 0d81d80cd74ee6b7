/*
 * Recognises pushed messages that belong to the user's personal message stream and turns them into
 * either an in-app event or a system notification. The receiving service calls isPersonalMessage
 * first and calls showPersonalMessage only when it returns true. Each of the two methods parses
 * the same JSON string on its own. showPersonalMessage asks getAppProcessState how the system
 * ranks the app's own process and uses that to choose between the two outputs; in the notification
 * case it also schedules a device list refresh on the caller's Handler. Whenever the message
 * carries an alert, a general new-personal-message event is posted afterwards.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessageCenter {

    /**
     * Returns true when the "type" field exactly matches one of the listed code strings, or when
     * "msgType" matches one of four names ignoring case. The two checks are independent, so either
     * match is enough. Text that is not a JSON object is logged and yields false.
     */
    public static boolean isPersonalMessage(String msg) {
        boolean ret = false;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("type")) {
                String msgTypeStr = jsonObject.getString("type");
                if ("70".equals(msgTypeStr) || "75".equals(msgTypeStr) || "76".equals(msgTypeStr)

                        || "1000".equals(msgTypeStr) || "1001".equals(msgTypeStr)
                        || "1002".equals(msgTypeStr) || "1003".equals(msgTypeStr)
                        || "1004".equals(msgTypeStr) || "1005".equals(msgTypeStr)) {

                    ret = true;
                }
            }
            if (jsonObject.has("msgType")) {
                //设备授权（分享设备）
                String msgType = jsonObject.getString("msgType");
                if ("equipmentTransfer".equalsIgnoreCase(msgType)) {
                    ret = true;
                }
                if ("equipmentEntrusting".equalsIgnoreCase(msgType)) {
                    ret = true;
                }
                if ("reverseShareDevice".equalsIgnoreCase(msgType)) {
                    ret = true;
                }
                if ("personalMessage".equalsIgnoreCase(msgType)) {
                    ret = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Does nothing unless the JSON has an "alert" key. A parse error, or any field read with
     * getString that is missing, ends in the catch, so nothing after that point is posted.
     */
    public static void showPersonalMessage(final Context context, String msg, Handler handler) {

        try {
            JSONObject jsonObject = new JSONObject(msg);
            // This is read before the alert check and without has(). A message that
            // isPersonalMessage accepted only through its "type" field therefore throws here and
            // is dropped.
            String msgType = jsonObject.getString("msgType");
            if (jsonObject.has("alert")) {
                // State 2 comes from the default branch of getAppProcessState. That branch covers
                // any importance other than background, service, foreground service and visible,
                // for example IMPORTANCE_FOREGROUND.
                int state = getAppProcessState(context);
                // in the foreground an equipment transfer is passed on inside the app instead of as a notification
                if (2 == state && "equipmentTransfer".equalsIgnoreCase(msgType)) {
                    Bundle bundle = new Bundle();
                    // Receivers of the in-app event get both the msgId and the full JSON text in
                    // the Bundle.
                    bundle.putString("msgId", jsonObject.getString("msgId"));
                    bundle.putString("jsonMsg", msg);
                    EventBus.getDefault().post(new UniMessageEvent("event_message_personal_inner_message", bundle));
                } else {
                    // The title is alert.body, so alert must be a JSON object with a body string.
                    String title = jsonObject.getJSONObject("alert").getString("body");
                    Intent intent = new Intent();
                    // The sys_push flag and the msgId travel with the intent to the activity that
                    // the app provider names as the push target.
                    intent.putExtra("sys_push", true);
                    intent.putExtra("msgId", jsonObject.getString("msgId"));
                    intent.setClass(context, ProviderManager.getAppProvider().getPushTargetActivity());
                    NotificationExtKt.showNotification(context, msgType, title, intent, UIUtility.getAppNameResId(context), UIUtility.getAppNameFromMetaData(context) + "Alarm", UIUtility.getAppNameFromMetaData(context) + "Alarm");
                    // The refresh is posted to the caller's Handler rather than run inline. It
                    // runs later on that Handler's thread, using the user name and token current
                    // at that moment.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
                            String token = ProviderManager.getLoginProvider().getToken();
                            new DeviceListTask(context, userName, token, null).execute("");
                        }
                    });
                }
                // Posted for both outcomes above, after the in-app event or the notification.
                EventBus.getDefault().post(new UniMessageEvent("event_message_new_personal_message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 if no process of this app is found, 3 if it is visible, in the background
     * or only running services, else 2.
     */
    private static int getAppProcessState(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (null != processList) {
            for (RunningAppProcessInfo appProcess : processList) {
                // Matching is by suffix, and the first process whose name ends with the package
                // name decides the result.
                if (appProcess.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + appProcess.processName + ",importance=" + appProcess.importance, null);
                    // For example, IMPORTANCE_VISIBLE gives 3, while IMPORTANCE_FOREGROUND falls
                    // to default and gives 2.
                    switch (appProcess.importance) {
                        case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                        case RunningAppProcessInfo.IMPORTANCE_SERVICE:
                        case RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                        case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                            return 3;
                        default:
                            return 2;
                    }
                }
            }
        }

        // Also reached when the system returns a null process list.
        return 1;
    }

}
