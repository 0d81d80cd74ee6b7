/*
 * Handles door-station push messages in steps that share state on the singleton. parse splits the
 * raw "::" header and an optional JSON tail after "::||" into a PushMsgHolder, resolves the device
 * by UID and decides whether the message belongs to a known device of type 1 or 4. It also sets
 * the isCallEvent and hasExtraInfo flags. buildSummary, handleQuietly and showNotification then
 * read the inherited holder together with those flags, so they are only correct after parse has
 * run on the same message. buildSummary appends a numbered record to the "door_pushMessages"
 * preferences, and the two notification paths use the call flag and the app's process importance
 * to choose between a notification, a direct activity start or a door-call screen.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorDataCenter extends BaseDataCenter {

    /**
     * Both flags live on the singleton and are reset at the start of each parse, so a summary
     * appends extra fields only when its own message carried them.
     */
    private boolean isCallEvent = false;

    private static DoorDataCenter instance = null;
    private boolean hasExtraInfo = false;

    /**
     * Synchronized on the class, so concurrent first calls still create one instance, and every
     * caller shares the parse flags.
     */
    public static synchronized DoorDataCenter getInstance() {
        if (instance == null) {
            instance = new DoorDataCenter();
        }
        return instance;
    }

    /**
     * Builds one "::"-joined record from the holder and flags, stores it under the current counter
     * value in the "door_pushMessages" preferences and returns it.
     */
    @Override
    protected String buildSummary(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "door_pushMessages", Context.MODE_PRIVATE);
        // last is the next free slot and starts at 0 when nothing has been stored.
        int last = sp.getInt("last", 0);
        SharedPreferences.Editor ed = sp.edit();
        String alarmType = "call";
        // The third field is "call" unless the type contains ProfileAlarmTransmit, in which case
        // it is the display string for the sense method.
        if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            alarmType = StringUtility.getAlarmStringByType(context, holder.mSenseMethod);
        }
        // A local record holds slot, type, display type, device id, call id, target and time, then
        // two 0 fields. With last 3, type NoAnswerCall, device 12, call id c1 and target t it
        // reads "3::NoAnswerCall::call::12::c1::t::<time>::0::0".
        String strData = last + "::" + holder.mStrAlarmType + "::"
                + alarmType + "::" + holder.mDeviceId
                + "::" + holder.mCallID
                + "::" + holder.mTarget + "::"
                + holder.mStrDateTime+ "::0::0";
        // Cloud records differ only in the last field, which becomes "true".
        if (holder.mIsCloud){
            strData = last + "::" + holder.mStrAlarmType + "::"
                    + alarmType + "::" + holder.mDeviceId
                    + "::" + holder.mCallID
                    + "::" + holder.mTarget + "::"
                    + holder.mStrDateTime+ "::0::"+(holder.mIsCloud ? "true":"false");
        }
        // The four extra fields (supportPass, lock number, TCP port, encrypted-stream flag) are
        // appended only when parse saw at least one of their keys and the device is not a cloud
        // one.
        if(hasExtraInfo) {
            if(!holder.mIsCloud) {
            strData += "::" + (holder.supportPass ? "true" : "false")
                    + "::" + holder.mLockNum
                    + "::" + holder.mTcpPort
                    + "::" + (holder.isEncryptedStream ? "true" : "false");
            // A known port (not -1) is saved to the local device record, but only for device ids
            // below CLOUD_DEVICE_BASE.
            if (holder.mTcpPort != -1 && holder.mDeviceId < DeviceEntity.CLOUD_DEVICE_BASE) {
                DeviceManager.instance().updateDevicePort(holder.mDeviceId, holder.mTcpPort);
            }
            }
        }
        ed.putString(String.valueOf(last), strData);
        // Advances the counter. The very first record, where last moves from 0 to 1, also sets
        // "first" to 0.
        if (++last == 1) {
            ed.putInt("first", 0);
        }
        ed.putInt("last", last);
        // The edits are committed only in DMSS mode for a device id below CLOUD_DEVICE_BASE.
        // Otherwise neither the record nor the new counter is saved, though the record is still
        // returned.
        if(ProviderManager.getDMSSCompatibleProvider().isDmssMode() && holder.mDeviceId < DeviceEntity.CLOUD_DEVICE_BASE) {
            ed.commit();
        }
        return strData;
    }

    /**
     * Routes call events by the app's process importance from handleHangup. The notification paths
     * go through showAlarmNotification, which also starts the door-call activity directly.
     */
    @Override
    protected void handleQuietly(Context context, String msg) {
        String titleId;
        String title = "";
        title = holder.mStrAlarmType;
        if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            title = holder.mSenseMethod;
        }
        titleId = StringUtility.getAlarmStringByType(context, title);
        // The title is the display string for the alarm type (or for the sense method with
        // ProfileAlarmTransmit), a space, then the device name.
        title = titleId + " " + holder.mStrDevName;

        if (isCallEvent) {
            // State 1 (no app process found) and state 3 (cached, service, foreground-service or
            // visible) get a notification plus an activity start. State 2, any other importance,
            // opens the call screen directly.
            int hangupState = handleHangup(context);
            switch (hangupState) {
                case 1:
                case 3:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);

                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDoorCallActivityClass());
                    showAlarmNotification(context, title, intent, true, msg);
                    break;
                case 2:
                    // With manual answer supported and DMSS mode on, the call goes through the
                    // provider's startDoorCall with a null first argument and a bundle at position
                    // "5". Otherwise ARouter opens the calling activity by route path, and
                    // NEW_TASK lets that start work from a non-activity context.
                    if (ProviderManager.getDMSSCompatibleProvider().isManualAnswerSupported() && ProviderManager.getDMSSCompatibleProvider().isDmssMode()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("position", "5");
                        bundle.putString("msg", msg);
                        bundle.putBoolean("vto_push_flag", true);

                        ProviderManager.getDMSSCompatibleProvider().startDoorCall(null, bundle);
                    }else {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", msg)
                                .withBoolean("NoAnswerCall", true)
                                .navigation();
                    }
                    break;
            }
        } else {
            // Non-call alarms get an intent with NoAnswerCall false and open true, and
            // showAlarmNotification both posts it and starts the activity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("source", 8);
            intent.putExtra("type", true);
            intent.putExtra("msg", msg);
            intent.putExtra("NoAnswerCall", false);
            intent.putExtra("open", true);

            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDoorCallActivityClass());
            showAlarmNotification(context, title, intent, false, msg);
        }

        // After handling, a pending preview state other than 0 or 2 is reset to 0, while states 0
        // and 2 are left unchanged.
        int isDirectNeedPendingPreviewRequest = ProviderManager.getAppProvider().getPendingPreviewState();
        if (isDirectNeedPendingPreviewRequest != 0 && isDirectNeedPendingPreviewRequest != 2){
            ProviderManager.getAppProvider().setPendingPreviewState(0);
        }
    }

    /**
     * Routes exactly as handleQuietly does, with two differences. The title is only the alarm
     * display string, without the device name, and the notification cases use
     * postAlarmNotification, which does not start the activity.
     */
    @Override
    protected void showNotification(Context context, String msg) {

        String title = "";
        title = holder.mStrAlarmType;
        if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            title = holder.mSenseMethod;
        }
        String alarmStringByType = StringUtility.getAlarmStringByType(context, title);

        if (isCallEvent) {
            int hangupState = handleHangup(context);
            switch (hangupState) {
                case 1:
                case 3:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.putExtra("msg_notify_time", System.currentTimeMillis());
                    intent.putExtra("vto_push_flag", true);

                    intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDoorCallActivityClass());
                    postAlarmNotification(context, alarmStringByType, intent, true, msg);
                    break;
                case 2:
                    if (ProviderManager.getDMSSCompatibleProvider().isManualAnswerSupported() && ProviderManager.getDMSSCompatibleProvider().isDmssMode()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("position", "5");
                        bundle.putString("msg", msg);
                        bundle.putBoolean("vto_push_flag", true);

                        ProviderManager.getDMSSCompatibleProvider().startDoorCall(null, bundle);
                    }else {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", msg)
                                .withBoolean("NoAnswerCall", true)
                                .navigation();
                    }
                    break;
            }
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("source", 8);
            intent.putExtra("type", true);
            intent.putExtra("msg", msg);
            intent.putExtra("NoAnswerCall", false);
            intent.putExtra("open", true);

            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDoorCallActivityClass());
            postAlarmNotification(context, alarmStringByType, intent, false, msg);
        }

        int isDirectNeedPendingPreviewRequest = ProviderManager.getAppProvider().getPendingPreviewState();
        if (isDirectNeedPendingPreviewRequest != 0 && isDirectNeedPendingPreviewRequest != 2) {
            ProviderManager.getAppProvider().setPendingPreviewState(0);
        }
    }

    @Override
    protected PushMsgHolder parse(String msg) {
        isCallEvent = false;
        hasExtraInfo = false;
        PushMsgHolder holder = new PushMsgHolder();
        // the JSON part, if any, follows a "::||" separator
        String[] separator = new String[1];
        // The pattern escapes the pipes, so split matches the literal "::||". With exactly one
        // separator arr has two parts and the JSON branch runs; with none or several, the
        // header-only branch runs.
        separator[0] = "::\\|\\|";
        String[] arr = msg.split(separator[0]);
        // The header needs at least five "::" fields, and fewer throw
        // ArrayIndexOutOfBoundsException, which parse does not catch. Example:
        // "Gate::U1::1::NoAnswerCall::t::T::c" gives name Gate, UID U1, channel 1, type
        // NoAnswerCall and time t.
        String[] subArr = arr[0].split("::");
        holder.mStrDevName = subArr[0];
        holder.mStrUID = subArr[1];
        holder.mStrChnNum = subArr[2];
        holder.mStrAlarmType = subArr[3];
        holder.mStrDateTime = subArr[4];
        // The device is looked up by UID in DeviceManager first and, if absent, by serial number
        // in DeviceDao for the current account. A found device's name replaces the name from the
        // header.
        Device device = DeviceManager.instance().getDeviceByUID(
                holder.mStrUID);
        if(device ==null){
            device = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(holder.mStrUID).toDevice();
        }
        // Only devices of type 1 or 4 are accepted; any other type, or no device, marks the
        // message as not belonging.
        if (null != device
                && (device.getType() == 1 || device.getType() == 4)) {
            holder.mIsBelong = true;
            holder.mDeviceId = device.getId();
            holder.mStrDevName = device.getDeviceName();
            if (arr.length ==2 ) {
                try {
                    JSONObject jsonObject = new JSONObject(arr[1]);
                    // A JSON tail without an EventDetail object throws JSONException, which the
                    // catch below turns into mIsBelong false.
                    JSONObject json = jsonObject.getJSONObject("EventDetail");
                    if (json != null) {
                        if (holder.mStrAlarmType.equals("NoAnswerCall")) {
                            this.isCallEvent = true;
                            // Even with a JSON tail, the call target still comes from the sixth
                            // header field. The call id comes from EventDetail, preferring CallId
                            // over CallID, and is left as the holder had it if neither key is
                            // present.
                            holder.mTarget = subArr[5];
                            if(json.has("CallId")) {
                                holder.mCallID = json.getString("CallId");
                            }else if(json.has("CallID")){
                                holder.mCallID = json.getString("CallID");
                            }
                        } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
                            this.isCallEvent = true;
                            // CallNoAnswered carries no target, so the literal "NULL" is stored.
                            holder.mTarget = "NULL";
                            if(json.has("CallId")) {
                                holder.mCallID = json.getString("CallId");
                            }else if(json.has("CallID")){
                                holder.mCallID = json.getString("CallID");
                            }
                        } else if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            // SenseMethod is required here: getString throws when it is missing,
                            // which also clears mIsBelong.
                            holder.mSenseMethod = json.getString("SenseMethod");
                        }
                        // Any one extra key switches on hasExtraInfo, so buildSummary appends all
                        // four extra fields, using the holder's existing values for keys that were
                        // absent.
                        if (json.has("SupportPaas")) {
                            hasExtraInfo = true;
                            holder.supportPass = json.getBoolean("SupportPaas");
                        }
                        if (json.has("LockNum")) {
                            hasExtraInfo = true;
                            holder.mLockNum = json.getInt("LockNum");
                        }
                        if (json.has("TCPPort")) {
                            hasExtraInfo = true;
                            holder.mTcpPort = json.getInt("TCPPort");
                        }

                        if (json.has("IsEncryptedStream")) {
                            hasExtraInfo = true;
                            holder.isEncryptedStream = json.getBoolean("IsEncryptedStream");
                        }

                        // Only AnatomyTempDetectToPhone keeps the raw EventDetail text.
                        if("AnatomyTempDetectToPhone".equals(holder.mStrAlarmType) && jsonObject.has("EventDetail")){
                            holder.mEventDetail = jsonObject.getString("EventDetail");
                        }
                    }
                } catch (JSONException e) {
                    holder.mIsBelong = false;
                    e.printStackTrace();
                }
            } else {
                // Without JSON, calls read target and call id from the header. NoAnswerCall uses
                // fields six and seven, so "...::NoAnswerCall::t::T::c" gives target T and call id
                // c, while CallNoAnswered takes its call id from field six. Missing fields throw
                // ArrayIndexOutOfBoundsException.
                if (holder.mStrAlarmType.equals("NoAnswerCall")) {
                    this.isCallEvent = true;
                    holder.mTarget = subArr[5];
                    holder.mCallID = subArr[6];
                } else if (holder.mStrAlarmType.equals("CallNoAnswered")) {
                    this.isCallEvent = true;
                    holder.mTarget = "NULL";
                    holder.mCallID = subArr[5];
                } else if (holder.mStrAlarmType.startsWith("transfer_ProfileAlarmTransmit")) {
                    holder.mSenseMethod = holder.mStrAlarmType;
                }
            }
            String cloudUsername = ProviderManager.getUserProvider().getCloudUsername();
            // For a cloud device with a signed-in cloud user, the message belongs and is marked
            // cloud, and CallBellEvent or CallEvent count as calls. This runs after the JSON step,
            // so it sets mIsBelong true even when a JSON error had cleared it. Without a cloud
            // user name the message never belongs.
            if (device.isFromCloud()) {
                if (!TextUtils.isEmpty(cloudUsername)) {
                    if (holder.mStrAlarmType.equalsIgnoreCase("CallBellEvent") ||
                            holder.mStrAlarmType.equalsIgnoreCase("CallEvent")) {
                        this.isCallEvent = true;
                    }
                    holder.mIsBelong = true;
                    holder.mIsCloud = true;
                }else{
                    holder.mIsBelong = false;
                }
            }
        } else {
            holder.mIsBelong = false;
        }
        return holder;
    }


    /**
     * Shows a notification titled with the device name, with the alarm text and time as its body
     * and labels made of the app name plus "VTO" for calls or "Alarm" otherwise. It then starts
     * the intent's activity right away.
     */
    @TargetApi(16)
    private void showAlarmNotification(Context context, String title, Intent intent, boolean isVto, String msg) {
        String typeString;
        if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            typeString = StringUtility.getAlarmStringByType(context, holder.mSenseMethod);
        } else {
            typeString = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType);
        }
        String contentTitle = holder.mStrDevName;
        String contentText = title + "\n" + holder.mStrDateTime;
        String titleText = !isVto?UIUtility.getAppNameFromMetaData(context) + "Alarm":UIUtility.getAppNameFromMetaData(context) + "VTO";
        String contentTextInfo = (!isVto ?UIUtility.getAppNameFromMetaData(context) + "Alarm":UIUtility.getAppNameFromMetaData(context) + "VTO");
        NotificationExtKt.showNotification(context,contentTitle, contentText, intent, UIUtility.getAppNameResId(context), titleText, contentTextInfo, isVto);
        // Starting from a non-activity context works because both callers set
        // FLAG_ACTIVITY_NEW_TASK on the intent.
        context.startActivity(intent);
    }

    /**
     * Posts the same notification as showAlarmNotification but does not start the activity, which
     * opens only from the notification.
     */
    @TargetApi(16)
    private void postAlarmNotification(Context context, String title, Intent intent, boolean isVto, String msg) {
        String typeString;
        if (holder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
            typeString = StringUtility.getAlarmStringByType(context, holder.mSenseMethod);
        } else {
            typeString = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType);
        }
        String contentTitle = holder.mStrDevName;
        String contentText = title + "\n" + holder.mStrDateTime;
        String titleText = !isVto?UIUtility.getAppNameFromMetaData(context) + "Alarm":UIUtility.getAppNameFromMetaData(context) + "VTO";
        String contentTextInfo = (!isVto ?UIUtility.getAppNameFromMetaData(context) + "Alarm":UIUtility.getAppNameFromMetaData(context) + "VTO");
        NotificationExtKt.showNotification(context,contentTitle, contentText, intent, UIUtility.getAppNameResId(context), titleText, contentTextInfo, isVto);
    }

    /**
     * Returns 1 if the app process is not found, 3 if its importance is cached, service,
     * foreground service or visible, else 2.
     */
    private int handleHangup(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

        if (null != procList) {
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                // Only a process whose name ends with the package name counts, so one named with a
                // ":suffix" is skipped. The first match decides, and a null list or no match gives
                // 1.
                if (info.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + info.processName + ",importance=" + info.importance, null);
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                            || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                            || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
        }

        return 1;
    }

}
