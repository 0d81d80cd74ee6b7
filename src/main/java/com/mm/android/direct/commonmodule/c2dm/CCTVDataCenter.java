/*
 * Turns incoming alarm push strings into a PushMsgHolder, records each alarm as a "::"-joined
 * summary in the "pushMessage" preferences, and raises a system notification that opens the push
 * activity. parse splits the message into a header and an optional JSON event detail, resolves the
 * device and channel, and leaves per-message state in the noAnswerCall and pushItem fields.
 * buildSummary, handleQuietly and showNotification then read those fields together with the
 * inherited holder. Because that state lives in one process-wide instance, the later methods
 * reflect whichever message was parsed last, so parse has to run first for each message.
 * handleQuietly and showNotification build the same notification, and handleQuietly also posts the
 * intent on EventBus.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NumberUtilty;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.logic.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that supplies BaseDataCenter's parsing, summary and notification steps for CCTV
 * alarms, working on the inherited holder plus the two per-message fields below.
 */
public class CCTVDataCenter extends BaseDataCenter {

    /**
     * Created lazily by getInstance; the same instance handles every message.
     */
    private static CCTVDataCenter sInstance;
    /**
     * Set by parse only for NoAnswerCall and CallNoAnswered alarms. It selects the call layout in
     * buildSummary and adds the NoAnswerCall extra to the notification intent.
     */
    private boolean noAnswerCall = false;
    /**
     * Push setting matched in parse for the alarm's channel and type. It stays null for alarm-box
     * alarms, for unmatched channels and for devices that fail the type check, and buildSummary
     * then uses the fallback id and type.
     */
    private PushItem pushItem = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private CCTVDataCenter() {
        LogHelper.d("C2DM", "CCTVDataCenter()", null);
    }

    /**
     * synchronized so that two threads calling this at the same time for the first time cannot
     * create two instances.
     */
    public static synchronized CCTVDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new CCTVDataCenter();
        }
        return sInstance;
    }

    @Override
    protected String buildSummary(Context context) {
        String shMsg;
        final SharedPreferences alarmPhone = context
                .getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        // The counter doubles as the key of the entry about to be written. For example, last = 3
        // writes key "3" and saves 4.
        int last = alarmPhone.getInt("last", 0);
        // A cloud device's alarm belongs without a push item (see parse); slots 5 and 6 then hold
        // the channel number and push type 2.
        String pushId = pushItem == null ? holder.mStrChnNum : String.valueOf(pushItem.getId());
        int pushType = pushItem == null ? 2 : pushItem.getPushType();
        SharedPreferences.Editor edit = alarmPhone.edit();
        // Call alarms are tested before any alarm type, so a call header never reaches the
        // branches below. Slots 8 and 9 hold the call target and the call id.
        if (noAnswerCall) {
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId
                    + "::" + holder.mStrChnNum
                    + "::" + holder.mStrAlarmType
                    + "::" + holder.mStrDateTime
                    + "::" + pushId
                    + "::" + pushType + "::" + last
                    + "::" + holder.mTarget + "::" + holder.mCallID + "::" + "0";
        } else if (holder.mStrAlarmType.contains("AlarmBoxAlarm")) {
            // Slot 6 holds the literal AlarmBoxAlarm in place of a push type. The final slot joins
            // the alarm box index and the alarm index with "&&", e.g. "2&&5".
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId
                    + "::" + holder.mStrChnNum
                    + "::" + holder.mStrAlarmType
                    + "::" + holder.mStrDateTime
                    + "::" + "0::AlarmBoxAlarm" + "::" + last
                    + "::" + "0::false::" + holder.mAlarmBoxIndex + "&&" + holder.mAlarmIndex;
        } else if (holder.mStrAlarmType.equalsIgnoreCase("SCADADevAlarm")) {
            // The first slot joins the SCADA device name and its id with "-" in place of the
            // device name. Slot 3 holds the description from the event detail rather than the
            // alarm type.
            shMsg = holder.mSolarName + "-" + holder.mSolarDeviceId
                    + "::" + holder.mDeviceId + "::" + holder.mStrChnNum
                    + "::" + holder.mSolarDesc + "::" + holder.mStrDateTime
                    + "::" + "0" + "::" + pushType + "::" + last
                    + "::" + "0" + "::" + (holder.mIsCloud ? "true" : "false");
        } else if (holder.mStrAlarmType.contains("FaceComparision")) {
            // Any mode other than "0" or "1" gets the shorter face layout, which has no slots for
            // sex, age or other face attributes.
            if (!"0".equals(holder.mMode) && !"1".equals(holder.mMode)) {
                shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                        + holder.mStrChnNum + "::"
                        + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                        + pushId + "::" + pushType + "::"
                        + last + "::" + holder.mDataBaseName + "::" + holder.similarity + "::"
                        + holder.ObjPath + "::" + holder.CandPath + "::" + holder.OriPath + "::"
                        + holder.mName + "::" + holder.mChannelName + "::" + "0" + "::" + (holder.mIsCloud ? "true" : "false");
            } else {
                shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                        + holder.mStrChnNum + "::"
                        + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                        + pushId + "::" + pushType + "::"
                        + last + "::" + holder.mDataBaseName + "::" + holder.similarity + "::"
                        + holder.ObjPath + "::" + holder.CandPath + "::" + holder.OriPath + "::"
                        + holder.mName + "::" + holder.mChannelName + "::" + "0" + "::" + (holder.mIsCloud ? "true" : "false") + "::"
                        + holder.mMode + "::" + holder.mSex + "::" + holder.mAge + "::" + holder.mGlasses + "::" + holder.mSimle + "::" + holder.mMask + "::" + holder.mBeard;
                // Mode "0" with the candidate marker "null" means a face was found but not
                // matched. The stored type slot gains "&FaceDetection", while holder.mStrAlarmType
                // itself stays unchanged.
                if ("0".equals(holder.mMode) && "null".equals(holder.mCandidates)) {
                    shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                            + holder.mStrChnNum + "::" +
                            (holder.mStrAlarmType + "&FaceDetection") +
                            "::" + holder.mStrDateTime + "::"
                            + pushId + "::" + pushType + "::"
                            + last + "::" + holder.mDataBaseName + "::" + holder.similarity + "::"
                            + holder.ObjPath + "::" + holder.CandPath + "::" + holder.OriPath + "::"
                            + holder.mName + "::" + holder.mChannelName + "::" + "0" + "::" + (holder.mIsCloud ? "true" : "false") + "::"
                            + holder.mMode + "::" + holder.mSex + "::" + holder.mAge + "::" + holder.mGlasses + "::" + holder.mSimle + "::" + holder.mMask + "::" + holder.mBeard;
                }
            }
        } else if (holder.mStrAlarmType.equalsIgnoreCase("transfer_FaceRecognition")) {
            // Always records push id 0, push type 0 and the cloud flag "true", and appends the raw
            // event detail JSON as the final slot.
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::0::0::"
                    + last + "::" + holder.mDataBaseName + "::" + holder.similarity + "::"
                    + holder.ObjPath + "::" + holder.CandPath + "::" + holder.OriPath + "::"
                    + holder.mName + "::" + holder.mChannelName + "::0::true::"
                    + holder.mMode + "::" + holder.mSex + "::" + holder.mAge + "::" + holder.mGlasses + "::" + holder.mSimle + "::" + holder.mMask + "::" + holder.mBeard + "::" + holder.mEventDetail;
        } else if (holder.mStrAlarmType.equalsIgnoreCase("aiFaceDetect")) {
            // Same slot layout as transfer_FaceRecognition, except that the type slot carries
            // "&FaceDetection" after the alarm type.
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::" +
                    (holder.mStrAlarmType + "&FaceDetection") +
                    "::" + holder.mStrDateTime + "::0::0::"
                    + last + "::" + holder.mDataBaseName + "::" + holder.similarity + "::"
                    + holder.ObjPath + "::" + holder.CandPath + "::" + holder.OriPath + "::"
                    + holder.mName + "::" + holder.mChannelName + "::0::true::"
                    + holder.mMode + "::" + holder.mSex + "::" + holder.mAge + "::" + holder.mGlasses + "::" + holder.mSimle + "::" + holder.mMask + "::" + holder.mBeard + "::" + holder.mEventDetail;
        } else if (holder.mStrAlarmType.contains("CrossLineDetection")) {
            // Line-crossing and region alarms share one layout. Object type, small image and big
            // image fill the last three slots, and parse turns empty values into the text "null".
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                    + pushId + "::" + pushType + "::"
                    + last + "::" + 0 + "::" + (holder.mIsCloud ? "true" : "false") + "::" + holder.objectType + "::"
                    + holder.smallImage + "::" + holder.bigImage;

        } else if (holder.mStrAlarmType.contains("CrossRegionDetection")) {
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                    + pushId + "::" + pushType + "::"
                    + last + "::" + 0 + "::" + (holder.mIsCloud ? "true" : "false") + "::" + holder.objectType + "::"
                    + holder.smallImage + "::" + holder.bigImage;

        } else if (holder.mStrAlarmType.contains("CoaxialHighTemperatureAlarm") ||
                holder.mStrAlarmType.contains("CoaxialLowTemperatureAlarm") ||
                holder.mStrAlarmType.contains("CoaxialHighHumidityAlarm") ||
                holder.mStrAlarmType.contains("CoaxialLowHumidityAlarm")) {
            // The final slot carries the reading with the unit suffix that parse added, e.g. "38℃"
            // or "60H".
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                    + pushId + "::" + pushType + "::"
                    + last + "::" + 0 + "::" + (holder.mIsCloud ? "true" : "false") + "::" + holder.value;
        } else if (holder.mStrAlarmType.equals("VideoMotion")) {
            // An exact match is needed here, unlike the contains tests above, so only the plain
            // VideoMotion type gets the motion subtype slot.
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                    + pushId + "::"
                    + pushType + "::"
                    + last + "::0::false::" + holder.mAlarmType;
        } else if (holder.mStrAlarmType.equals("CoaxialAlarmLocal")) {
            // The final slot is the sense method that parse stored as the part name.
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                    + pushId + "::" + pushType + "::"
                    + last + "::0::false::" + holder.mPartName;
        } else if (holder.mStrAlarmType.equals("AlarmLocal") && holder.mPartName != null) {
            // Only an AlarmLocal whose event detail supplied a sense method takes this layout,
            // with a fixed push id 0 and type 2. Without a part name it falls through to the
            // default layout.
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::0::2::"
                    + last + "::0::false::" + holder.mPartName;
        } else if (holder.mStrAlarmType.equalsIgnoreCase("transfer_TrafficJunction")
                || holder.mStrAlarmType.equalsIgnoreCase("transfer_AnatomyTempDetect")) {//如果是交通事件作为报警类型，则事件摘要做为报警详细信息。
            // Slot 5 repeats the channel number in place of a push id and slot 6 is 2, as in the
            // cloud default below. The final slot is the raw event detail JSON.
            shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::"
                    + holder.mStrChnNum + "::"
                    + holder.mStrAlarmType + "::" + holder.mStrDateTime + "::"
                    + holder.mStrChnNum + "::" + 2
                    + "::" + last + "::" + 0
                    + "::" + (holder.mIsCloud ? "true" : "false") + "::" + holder.mEventDetail;
        } else {//云报警中只有通道ID，因而根据通道ID获取信息。
            if (holder.mIsCloud) {
                // Cloud alarms never carry a push item, so the id slot repeats the channel number
                // and the type is fixed at 2.
                shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::" + holder.mStrChnNum + "::" + holder.mStrAlarmType + "::"
                        + holder.mStrDateTime + "::" + holder.mStrChnNum +
                        "::" + 2 + "::" + last
                        + "::" + 0 + "::" + (holder.mIsCloud ? "true" : "false");
            } else {
                // Local devices record the matched push item's id and type. Without a push item
                // these become the channel number and 2, through the fallbacks computed above.
                shMsg = holder.mStrDevName + "::" + holder.mDeviceId + "::" + holder.mStrChnNum + "::" + holder.mStrAlarmType + "::"
                        + holder.mStrDateTime + "::" + pushId +
                        "::" + pushType + "::" + last
                        + "::" + 0 + "::" + (holder.mIsCloud ? "true" : "false");
            }
        }
        LogHelper.d("C2DM", "deal message : " + shMsg, null);
        // The entry goes into the editor under the old counter value, and only after that is the
        // counter advanced.
        edit.putString(String.valueOf(last), shMsg);
        last++;
        // "first" is written only together with the entry under key "0", that is, when the counter
        // was 0 before this call.
        if (last == 1) {
            edit.putInt("first", 0);
        }
        edit.putInt("last", last);

        // Nothing is saved unless saving is enabled and the device id is below CLOUD_DEVICE_BASE.
        // Otherwise the editor is dropped without a commit, so neither the entry nor the advanced
        // counter is kept. For example, a counter of 3 stays 3 for the next call.
        if (ProviderManager.getDMSSCompatibleProvider().isAlarmMessageSaveEnabled()
                && holder.mDeviceId < DeviceEntity.CLOUD_DEVICE_BASE) {
            // commit writes synchronously on the calling thread and returns only after the write
            // finishes.
            edit.commit();
        }

        // The summary is returned whether or not it was saved, so callers always get the text.
        return shMsg;
    }

    @Override
    protected void handleQuietly(Context context, String msg) {
        // Builds a notification header, body and intent from the holder and shows it, posts the
        // intent on EventBus, then normalizes the ring mode. The default title is the localized
        // alarm type text, and the checks below may replace it.
        String title = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType);
        // Exact type only. Mode "1" gives the stranger title, and a candidate marker of "null"
        // gives the plain face title. Otherwise the title is the check text filled with the
        // database name and the person name, where a name of "null" becomes the no-name string.
        // For example, database "Staff" with name "null" gives push_check applied to "Staff " plus
        // the no-name text.
        if (holder.mStrAlarmType.equals("FaceComparision")) {
            title = "1".equals(holder.mMode) ?
                    context.getString(R.string.push_stranger)
                    : "null".equals(holder.mCandidates) ? context.getString(R.string.push_face) :
                    String.format(context.getString(R.string.push_check), holder.mDataBaseName + " " + (holder.mName.equals("null") ? context.getString(R.string.common_no_name) : holder.mName));
        }

        // Matches only a holder whose stored type already carries the suffix. buildSummary adds
        // the suffix to the summary text, not to the holder.
        if (holder.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            title = context.getString(R.string.push_face);
        }

        // A part name switches to the part-switch title and drops the channel name from the
        // header, because such an alarm is not tied to a channel.
        boolean isChannelAlarm = true;
        if (holder.mPartName != null) {
            title = context.getString(R.string.push_type_part_switch);
            isChannelAlarm = false;
        }
        // The header is the device name, plus a space and the channel name when one is known and
        // the alarm is a channel alarm.
        String channelName = holder.mStrDevName +
                ((holder.mChannelName == null || holder.mChannelName.equals("") || !isChannelAlarm) ? ""
                        : " " + holder.mChannelName);
        // Battery and storage alarms concern the whole device, so their header is only the device
        // name.
        if (holder.mStrAlarmType.contains("BatteryLowPower") ||
                holder.mStrAlarmType.equals("StorageNotExist") ||
                holder.mStrAlarmType.equals("StorageLowSpace") ||
                holder.mStrAlarmType.equals("StorageFailure")) {
            channelName = holder.mStrDevName;
        }

        // SCADA alarms are headed by the SCADA device name and id from the event detail, not by
        // the camera device.
        if (holder.mStrAlarmType.equalsIgnoreCase("SCADADevAlarm")) {
            channelName = holder.mSolarName + " " + holder.mSolarDeviceId;
        }

        // AlarmLocal without a part name is headed by the alarm input. The shown number is the
        // zero-based channel plus one, so channel 0 shows as input 1.
        if (holder.mPartName == null && holder.mStrAlarmType.equals("AlarmLocal")) {
            channelName = holder.mStrDevName + " " + context.getString(R.string.remote_alarm_in) + (holder.getmRealChannelNum() + 1);
        }

        // The body joins the title with the localized part, the object type, the reading and the
        // motion subtype. Each piece is left out when null or empty, except that a missing motion
        // subtype adds a single space.
        String content = title +
                ((holder.mPartName == null || holder.mPartName.equals("")) ? ""
                        : StringUtility.getPartByType(context, holder.mPartName)) +
                ((holder.objectType == null || holder.objectType.equals("")) ? ""
                        : StringUtility.getObjectStringByType(context, holder.objectType)) +
                ((holder.value == null || holder.value.equals("")) ? ""
                        : " " + (holder.value)) +
                ((holder.mAlarmType == null || holder.mAlarmType.equals("")) ? " "
                        : StringUtility.getAlarmTypeStringByType(context, holder.mAlarmType));

        if (holder.mStrAlarmType.contains("BatteryLowPower") ||
                holder.mStrAlarmType.equals("StorageNotExist") ||
                holder.mStrAlarmType.equals("StorageLowSpace") ||
                holder.mStrAlarmType.equals("StorageFailure")) {
            // Battery and storage bodies drop the title overrides and the part and motion text,
            // keeping only the alarm text, the object type and the reading.
            content = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType) +
                    ((holder.objectType == null || holder.objectType.equals("")) ? ""
                            : StringUtility.getObjectStringByType(context, holder.objectType)) +
                    ((holder.value == null || holder.value.equals("")) ? ""
                            : " " + (holder.value));
        }

        // The SCADA body is only the localized form of the description, replacing everything built
        // above.
        if (holder.mStrAlarmType.equalsIgnoreCase("SCADADevAlarm")) {
            content = StringUtility.getSolarAlarmByType(context, holder.mSolarDesc);
        }

        // This comes after the title was possibly changed by the face checks, so an AlarmLocal
        // body is just that title.
        if (holder.mPartName == null && holder.mStrAlarmType.equals("AlarmLocal")) {
            content = title;
        }

        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("msg", msg);
        // Slot 3 of the summary equals AlarmBoxAlarm only when the alarm type was exactly that
        // string, since buildSummary writes the type into slot 3.
        String[] split = msg.split("::");
        if (!holder.mIsCloud) {
            if (split != null && split.length >= 4 && split[3].equals("AlarmBoxAlarm")) {
                intent.putExtra("pushType", "AlarmBoxAlarm");
            } else {
                // Each put under "pushType" replaces the previous value, so a local alarm that is
                // not an alarm-box alarm ends with an int: the push item's type, or 0 without one.
                intent.putExtra("pushType", holder.mStrAlarmType);
                if (pushItem == null) {
                    intent.putExtra("pushType", 0);
                } else {
                    intent.putExtra("pushType", pushItem.getPushType());
                }
            }
        } else {
            // Cloud alarms always carry push type 2, matching the fixed 2 in their summaries.
            intent.putExtra("pushType", 2);
        }
        intent.putExtra("source", 7);
        if (noAnswerCall) {
            intent.putExtra("NoAnswerCall", true);
        }
        // NEW_TASK lets an activity start from a non-activity context. CLEAR_TOP removes
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPushActivityClass());

        // The date time goes on its own second line of the body.
        content = content + "\n" + holder.mStrDateTime;
        // Tag and group are both the app name meta-data plus "Alarm", so every alarm shown here
        // shares one tag and one group.
        String tag = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        String group = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        NotificationExtKt.showNotification(context, channelName, content, intent, UIUtility.getAppNameResId(context), tag, group);

        // Subscribers on the default bus receive the same intent that the notification opens.
        EventBus.getDefault().post(new MessageHWOpenEvent(null, intent));

        // Any ring mode other than 0 or 1 is set back to 0. Modes 0 and 1 are left alone.
        int TYPE_NIGHT_MODE = ProviderManager.getAppProvider().getAlarmRingMode();

        if (TYPE_NIGHT_MODE != 0 && TYPE_NIGHT_MODE != 1) {
            ProviderManager.getAppProvider().setAlarmRingMode(0);
        }
    }

    /**
     * Shows the same notification as handleQuietly, with the same title, header, body, intent and
     * ring-mode handling, but posts nothing on EventBus. TargetApi only tells lint the API level.
     */
    @TargetApi(16)
    @Override
    protected void showNotification(Context context, String msg) {
        String title = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType);
        if (holder.mStrAlarmType.equals("FaceComparision")) {
            title = "1".equals(holder.mMode) ?
                    context.getString(R.string.push_stranger)
                    : "null".equals(holder.mCandidates) ? context.getString(R.string.push_face) :
                    String.format(context.getString(R.string.push_check), holder.mDataBaseName + " " + (holder.mName.equals("null") ? context.getString(R.string.common_no_name) : holder.mName));
        }

        if (holder.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            title = context.getString(R.string.push_face);
        }

        boolean isChannelAlarm = true;
        if (holder.mPartName != null) {
            title = context.getString(R.string.push_type_part_switch);
            isChannelAlarm = false;
        }
        // Channel name, battery, storage, SCADA and AlarmLocal header rules are identical to
        // handleQuietly's; a change to one should be mirrored in the other.
        String channelName = holder.mStrDevName +
                ((holder.mChannelName == null || holder.mChannelName.equals("") || !isChannelAlarm) ? ""
                        : " " + holder.mChannelName);
        if (holder.mStrAlarmType.contains("BatteryLowPower") ||
                holder.mStrAlarmType.equals("StorageNotExist") ||
                holder.mStrAlarmType.equals("StorageLowSpace") ||
                holder.mStrAlarmType.equals("StorageFailure")) {
            channelName = holder.mStrDevName;
        }

        if (holder.mStrAlarmType.equalsIgnoreCase("SCADADevAlarm")) {
            channelName = holder.mSolarName + " " + holder.mSolarDeviceId;
        }

        if (holder.mPartName == null && holder.mStrAlarmType.equals("AlarmLocal")) {
            channelName = holder.mStrDevName + " " + context.getString(R.string.remote_alarm_in) + (holder.getmRealChannelNum() + 1);
        }

        // The body uses the same omission rules as in handleQuietly, including the single space
        // for a missing motion subtype.
        String content = title +
                ((holder.mPartName == null || holder.mPartName.equals("")) ? ""
                        : StringUtility.getPartByType(context, holder.mPartName)) +
                ((holder.objectType == null || holder.objectType.equals("")) ? ""
                        : StringUtility.getObjectStringByType(context, holder.objectType)) +
                ((holder.value == null || holder.value.equals("")) ? ""
                        : " " + (holder.value)) +
                ((holder.mAlarmType == null || holder.mAlarmType.equals("")) ? " "
                        : StringUtility.getAlarmTypeStringByType(context, holder.mAlarmType));

        if (holder.mStrAlarmType.contains("BatteryLowPower") ||
                holder.mStrAlarmType.equals("StorageNotExist") ||
                holder.mStrAlarmType.equals("StorageLowSpace") ||
                holder.mStrAlarmType.equals("StorageFailure")) {
            content = StringUtility.getAlarmStringByType(context, holder.mStrAlarmType) +
                    ((holder.objectType == null || holder.objectType.equals("")) ? ""
                            : StringUtility.getObjectStringByType(context, holder.objectType)) +
                    ((holder.value == null || holder.value.equals("")) ? ""
                            : " " + (holder.value));
        }

        if (holder.mStrAlarmType.equalsIgnoreCase("SCADADevAlarm")) {
            content = StringUtility.getSolarAlarmByType(context, holder.mSolarDesc);
        }

        if (holder.mPartName == null && holder.mStrAlarmType.equals("AlarmLocal")) {
            content = title;
        }

        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("msg", msg);
        // As in handleQuietly, only an exact AlarmBoxAlarm type in slot 3 of the summary selects
        // the string push type.
        String[] split = msg.split("::");
        if (!holder.mIsCloud) {
            if (split != null && split.length >= 4 && split[3].equals("AlarmBoxAlarm")) {
                intent.putExtra("pushType", "AlarmBoxAlarm");
            } else {
                intent.putExtra("pushType", holder.mStrAlarmType);
                if (pushItem == null) {
                    intent.putExtra("pushType", 0);
                } else {
                    intent.putExtra("pushType", pushItem.getPushType());
                }
            }
        } else {
            intent.putExtra("pushType", 2);
        }
        intent.putExtra("source", 7);
        if (noAnswerCall) {
            intent.putExtra("NoAnswerCall", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPushActivityClass());

        content = content + "\n" + holder.mStrDateTime;
        String tag = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        String group = UIUtility.getAppNameFromMetaData(context) + "Alarm";
        NotificationExtKt.showNotification(context, channelName, content, intent, UIUtility.getAppNameResId(context), tag, group);

        // The ring-mode normalization runs right after the notification is shown, with no event
        // posted in between.
        int TYPE_NIGHT_MODE = ProviderManager.getAppProvider().getAlarmRingMode();

        if (TYPE_NIGHT_MODE != 0 && TYPE_NIGHT_MODE != 1) {
            ProviderManager.getAppProvider().setAlarmRingMode(0);
        }
    }

    /**
     * 解析报警数据
     */
    @Override
    protected PushMsgHolder parse(String msg) {
        // Expects a header of the form name::uid::channel::type::datetime, optionally followed by
        // more "::" fields, then "::||" and a JSON object. It fills a new holder and decides
        // mIsBelong through the device type, the matched push setting and the cloud account. As
        // side effects it sets noAnswerCall and pushItem for the methods above.
        Channel channel = null;
        LogHelper.e("msg", msg, null);
        // Both fields are reset first, because the singleton would otherwise carry the previous
        // message's values into this one.
        noAnswerCall = false;
        pushItem = null;
        PushMsgHolder tmpHolder = new PushMsgHolder();
        // The pipes are regex-escaped. Exactly one separator gives the header and the JSON. No
        // separator, or more than one, gives a length other than 2, so the header-only branch
        // runs.
        String[] split = msg.split("::\\|\\|");
        // The header needs at least five fields. Fewer throw ArrayIndexOutOfBoundsException out of
        // parse.
        String[] split2 = split[0].split("::");
        tmpHolder.mStrDevName = split2[0];
        tmpHolder.mStrUID = split2[1];
        tmpHolder.mStrChnNum = split2[2];
        tmpHolder.mStrAlarmType = split2[3];
        tmpHolder.mStrDateTime = split2[4];
        // The channel field must be a decimal integer. Otherwise NumberFormatException propagates
        // out of parse.
        tmpHolder.mRealChannelNum = Integer.valueOf(split2[2]);

        // The local device list is searched by UID first. Only on a miss is the cloud device table
        // searched by serial number for the current user.
        Device device = DeviceManager.instance().getDeviceByUID(tmpHolder.mStrUID);
        if (null == device) {
            DeviceEntity deviceBySN = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(tmpHolder.mStrUID);
            if (null != deviceBySN) {
                device = deviceBySN.toDevice();
                // A cloud device of type 11 is given type 2, which fails the type-0 test below, so
                // its alarms end with mIsBelong false.
                if (null != device && device.getCloudDevice().getDeviceType() == 11) {
                    device.setType(2);
                }
            }
        }

        //是否是同一个账户
        if (device != null && device.getType() == 0) {
            // Only a found device of type 0 gets here. Its stored name replaces the header's name,
            // and its id feeds buildSummary's save check and channel lookup.
            tmpHolder.mIsBelong = true;
            tmpHolder.mDeviceId = device.getId();
            tmpHolder.mStrDevName = device.getDeviceName();

            //添加了event detail
            if (split.length == 2) {
                // getJSONObject throws when "EventDetail" is missing. That JSONException, like any
                // from the field reads below, lands in the catch.
                try {
                    JSONObject jsonObjMsg = new JSONObject(split[1]);
                    JSONObject eventDetail = jsonObjMsg.getJSONObject("EventDetail");
                    if (eventDetail != null) {
                        // The call target still comes from header slot 5, so the header needs a
                        // sixth field. The call id is accepted under either "CallId" or "CallID".
                        if (tmpHolder.mStrAlarmType.equals("NoAnswerCall")) {
                            noAnswerCall = true;
                            tmpHolder.mTarget = split2[5];
                            if (eventDetail.has("CallId")) {
                                tmpHolder.mCallID = eventDetail.getString("CallId");
                            } else if (eventDetail.has("CallID")) {
                                tmpHolder.mCallID = eventDetail.getString("CallID");
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("CallNoAnswered")) {
                            noAnswerCall = true;
                            // CallNoAnswered has no target in its header, so the literal "NULL"
                            // fills that summary slot.
                            tmpHolder.mTarget = "NULL";
                            if (eventDetail.has("CallId")) {
                                tmpHolder.mCallID = eventDetail.getString("CallId");
                            } else if (eventDetail.has("CallID")) {
                                tmpHolder.mCallID = eventDetail.getString("CallID");
                            }
                        } else if (tmpHolder.mStrAlarmType.contains("ProfileAlarmTransmit")) {
                            // getString throws when SenseMethod is absent, which sends the message
                            // to the catch.
                            tmpHolder.mSenseMethod = eventDetail.getString("SenseMethod");
                        } else if (tmpHolder.mStrAlarmType.equals("FaceComparision")) {
                            // Every one of these keys, from CandPath through ChName, is required,
                            // and any missing key throws.
                            tmpHolder.CandPath = eventDetail.getString("CandPath");
                            tmpHolder.ObjPath = eventDetail.getString("ObjPath");
                            tmpHolder.OriPath = eventDetail.getString("OriPath");
                            tmpHolder.mDataBaseName = eventDetail.getString("Range");
                            String sim = eventDetail.getString("Sim");
                            // The similarity is set only when Sim is an integer string; otherwise
                            // the holder keeps its own value.
                            if (NumberUtilty.isInteger(sim)) {
                                tmpHolder.similarity = Integer.parseInt(sim);
                            }
                            tmpHolder.mName = eventDetail.getString("Name");
                            tmpHolder.mChannelName = eventDetail.getString("ChName");
                            if (eventDetail.has("Mode")) {
                                tmpHolder.mMode = eventDetail.getString("Mode");
                                tmpHolder.mCandidates = eventDetail.getString("Candidates");
                                // A candidate list with mode "1" is downgraded to "0". For
                                // example, Mode "1" with candidates present gives mode "0", which
                                // leads to the check title rather than the stranger title.
                                if (!"null".equals(tmpHolder.mCandidates) && "1".equals(tmpHolder.mMode)) {
                                    tmpHolder.mMode = "0";
                                }
                                if (eventDetail.has("Face")) {
                                    JSONObject object = eventDetail.getJSONObject("Face");
                                    // A Feature value of the text "null" means no features, so the
                                    // array read is skipped.
                                    if (object.has("Feature") && !"null".equals(object.getString("Feature"))) {
                                        JSONArray jsonArray = object.getJSONArray("Feature");
                                        // WearGlasses sets its own field, while every expression
                                        // overwrites the same field, so the last expression wins.
                                        // For example, ["Smile","Happy"] leaves "Happy".
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            if ("WearGlasses".equals(jsonArray.getString(j))) {
                                                tmpHolder.mGlasses = "WearGlasses";
                                            } else if ("Smile".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Smile";
                                            } else if ("Anger".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Anger";
                                            } else if ("Sadness".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Sadness";
                                            } else if ("Disgust".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Disgust";
                                            } else if ("Fear".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Fear";
                                            } else if ("Surprise".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Surprise";
                                            } else if ("Calmness".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Calmness";
                                            } else if ("Happy".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Happy";
                                            } else if ("Confused".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Confused";
                                            } else if ("Neutral".equals(jsonArray.getString(j))) {
                                                tmpHolder.mSimle = "Neutral";
                                            }
                                        }
                                    }
                                    if (object.has("Sex")) {
                                        tmpHolder.mSex = object.getString("Sex");
                                    }

                                    if (object.has("Age")) {
                                        tmpHolder.mAge = object.getString("Age");
                                    }

                                    if (object.has("Mask")) {
                                        tmpHolder.mMask = object.getString("Mask");
                                    }

                                    if (object.has("Beard")) {
                                        tmpHolder.mBeard = object.getString("Beard");
                                    }
                                }
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("CrossLineDetection")) {
                            // The first element of "Objects" is preferred over a single "Object".
                            // An empty array throws, which ends in the catch.
                            if (eventDetail.has("Objects")) {
                                JSONArray jsonArray = eventDetail.getJSONArray("Objects");
                                JSONObject object = jsonArray.getJSONObject(0);
                                if (eventDetail.has("snap_FilePath")) {
                                    tmpHolder.bigImage = eventDetail.getString("snap_FilePath");
                                }
                                if (object.has("ObjectType")) {
                                    tmpHolder.objectType = object.getString("ObjectType");
                                }

                                if (object.has("FilePath")) {
                                    tmpHolder.smallImage = object.getString("FilePath");
                                }
                            } else if (eventDetail.has("Object")) {
                                JSONObject object = eventDetail.getJSONObject("Object");
                                if (object.has("ObjectType")) {
                                    tmpHolder.objectType = object.getString("ObjectType");
                                }
                                if (eventDetail.has("snap_FilePath")) {
                                    tmpHolder.bigImage = eventDetail.getString("snap_FilePath");
                                }

                                if (object.has("FilePath")) {
                                    tmpHolder.smallImage = object.getString("FilePath");
                                }
                            }

                            // Empty values become the text "null", so the summary slots for object
                            // type and images are never blank.
                            if (TextUtils.isEmpty(tmpHolder.objectType)) {
                                tmpHolder.objectType = "null";
                            }

                            if (TextUtils.isEmpty(tmpHolder.bigImage)) {
                                tmpHolder.bigImage = "null";
                            }

                            if (TextUtils.isEmpty(tmpHolder.smallImage)) {
                                tmpHolder.smallImage = "null";
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("CrossRegionDetection")) {
                            // Parsed exactly like CrossLineDetection.
                            if (eventDetail.has("Objects")) {
                                JSONArray jsonArray = eventDetail.getJSONArray("Objects");
                                JSONObject object = jsonArray.getJSONObject(0);
                                if (eventDetail.has("snap_FilePath")) {
                                    tmpHolder.bigImage = eventDetail.getString("snap_FilePath");
                                }
                                if (object.has("ObjectType")) {
                                    tmpHolder.objectType = object.getString("ObjectType");
                                }

                                if (object.has("FilePath")) {
                                    tmpHolder.smallImage = object.getString("FilePath");
                                }
                            } else if (eventDetail.has("Object")) {
                                JSONObject object = eventDetail.getJSONObject("Object");
                                if (object.has("ObjectType")) {
                                    tmpHolder.objectType = object.getString("ObjectType");
                                }
                                if (eventDetail.has("snap_FilePath")) {
                                    tmpHolder.bigImage = eventDetail.getString("snap_FilePath");
                                }

                                if (object.has("FilePath")) {
                                    tmpHolder.smallImage = object.getString("FilePath");
                                }
                            }

                            if (TextUtils.isEmpty(tmpHolder.objectType)) {
                                tmpHolder.objectType = "null";
                            }

                            if (TextUtils.isEmpty(tmpHolder.bigImage)) {
                                tmpHolder.bigImage = "null";
                            }

                            if (TextUtils.isEmpty(tmpHolder.smallImage)) {
                                tmpHolder.smallImage = "null";
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("CoaxialHighTemperatureAlarm") ||
                                tmpHolder.mStrAlarmType.equals("CoaxialLowTemperatureAlarm")) {
                            if (eventDetail.has("Value")) {
                                // The reading gets a unit suffix, e.g. "38" becomes "38℃".
                                tmpHolder.value = eventDetail.getString("Value") + "℃";
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("CoaxialHighHumidityAlarm") ||
                                tmpHolder.mStrAlarmType.equals("CoaxialLowHumidityAlarm")) {
                            if (eventDetail.has("Value")) {
                                // The humidity reading gets "H", e.g. "60" becomes "60H".
                                tmpHolder.value = eventDetail.getString("Value") + "H";
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("VideoMotion")) {
                            if (eventDetail.has("AlarmType")) {
                                // Only the first motion subtype is kept; an empty array leaves the
                                // field unset.
                                JSONArray jsonArray = eventDetail.getJSONArray("AlarmType");
                                if (jsonArray.length() > 0) {
                                    tmpHolder.mAlarmType = jsonArray.getString(0);
                                }
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("CoaxialAlarmLocal")) {
                            if (eventDetail.has("SenseMethod")) {
                                // A non-null part name changes the title, header, body and summary
                                // layout.
                                tmpHolder.mPartName = eventDetail.getString("SenseMethod");
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("AlarmLocal")) {
                            // Here the part name also lets an AlarmLocal belong below even without
                            // a push item.
                            if (eventDetail.has("SenseMethod")) {
                                tmpHolder.mPartName = eventDetail.getString("SenseMethod");
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("SCADADevAlarm")) {
                            // Each SCADA key is optional; a missing key leaves that field unset.
                            if (eventDetail.has("Desc")) {
                                tmpHolder.mSolarDesc = eventDetail.getString("Desc");
                            }
                            if (eventDetail.has("DevName")) {
                                tmpHolder.mSolarName = eventDetail.getString("DevName");
                            }
                            if (eventDetail.has("DeviceId")) {
                                tmpHolder.mSolarDeviceId = eventDetail.getString("DeviceId");
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("AlarmBoxAlarm")) {
                            // Both indexes stay strings and are joined with "&&" in the summary.
                            if (eventDetail.has("AlarmBoxIndex")) {
                                tmpHolder.mAlarmBoxIndex = eventDetail.getString("AlarmBoxIndex");
                            }
                            if (eventDetail.has("AlarmIndex")) {
                                tmpHolder.mAlarmIndex = eventDetail.getString("AlarmIndex");
                            }
                        } else if (tmpHolder.mStrAlarmType.equals("TrafficJunction") || "AnatomyTempDetectToPhone".equals(tmpHolder.mStrAlarmType)
                                || tmpHolder.mStrAlarmType.equals("ParkingDetection")) {
                            // The whole EventDetail object is stored as text rather than picked
                            // apart.
                            if (jsonObjMsg.has("EventDetail")) {
                                tmpHolder.mEventDetail = jsonObjMsg.getString("EventDetail");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure marks the alarm as not belonging, but the alarm-box,
                    // AlarmLocal and cloud steps below can still set it back to true.
                    tmpHolder.mIsBelong = false;
                    e.printStackTrace();
                }
            } else {//没有detail，根据返回字段进行判断。
                // The transfer_* and aiFaceDetect headers carry their event detail JSON in slot 5.
                String eventDetailJson = split2.length > 5 ? split2[5] : "";
                // Header-only call alarms carry the target in slot 5 and the call id in slot 6, so
                // the header needs seven fields.
                if (tmpHolder.mStrAlarmType.equals("NoAnswerCall")) {
                    noAnswerCall = true;
                    tmpHolder.mTarget = split2[5];
                    tmpHolder.mCallID = split2[6];
                } else if (tmpHolder.mStrAlarmType.equals("CallNoAnswered")) {
                    noAnswerCall = true;
                    tmpHolder.mTarget = "NULL";
                    // CallNoAnswered has no target, so its call id sits in slot 5.
                    tmpHolder.mCallID = split2[5];
                } else if (tmpHolder.mStrAlarmType.equalsIgnoreCase("transfer_FaceRecognition")) {
                    // Stored before parsing, so the raw text survives even if the JSON below
                    // fails.
                    tmpHolder.mEventDetail = eventDetailJson;
                    //解析人脸识别参数消息并封装
                    try {
                        // An empty detail throws JSONException here and leaves every face field at
                        // the holder's own values.
                        JSONObject eventDetail = new JSONObject(eventDetailJson);
                        tmpHolder.CandPath = "null";
                        tmpHolder.ObjPath = "null";
                        tmpHolder.OriPath = "null";
                        // The channel is looked up by the device's IP, used as the serial, and the
                        // numeric channel. A miss gives the text "null".
                        ChannelEntity channelBySN = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), tmpHolder.mRealChannelNum);
                        tmpHolder.mChannelName = null != channelBySN ? channelBySN.getName() : "null";

                        if (eventDetail.has("imageInfo")) {
                            // imageInfo is itself a JSON string, so it is parsed a second time.
                            JSONObject imageInfo = new JSONObject(eventDetail.getString("imageInfo"));
                            // The mode comes from whether a "Mode" key is present, not from its
                            // value. A true candidates flag below forces "0".
                            if (imageInfo.has("Mode")) {
                                tmpHolder.mMode = "1";
                            } else {
                                tmpHolder.mMode = "0";
                            }

                            if (imageInfo.has("name")) {
                                tmpHolder.mName = imageInfo.getString("name");
                            }

                            if (imageInfo.has("candidates")) {
                                // getBoolean throws for a value that is neither boolean nor
                                // "true"/"false", which ends in the catch.
                                if (imageInfo.getBoolean("candidates")) {
                                    tmpHolder.mMode = "0";
                                    tmpHolder.mCandidates = "has";
                                    if (imageInfo.has("groupName")) {
                                        tmpHolder.mDataBaseName = imageInfo.getString("groupName");
                                    }

                                    if (imageInfo.has("similarity")) {
                                        // The similarity must parse as an int.
                                        // NumberFormatException is not caught by this
                                        // JSONException handler.
                                        tmpHolder.similarity = Integer.parseInt(imageInfo.getString("similarity"));
                                    }
                                } else {
                                    tmpHolder.mCandidates = "null";
                                }
                            }

                            if (imageInfo.has("Sex")) {
                                tmpHolder.mSex = imageInfo.getString("Sex");
                            }

                            if (imageInfo.has("Age")) {
                                tmpHolder.mAge = imageInfo.getString("Age");
                            }

                            if (imageInfo.has("Mask")) {
                                tmpHolder.mMask = imageInfo.getString("Mask");
                            }

                            if (imageInfo.has("Beard")) {
                                tmpHolder.mBeard = imageInfo.getString("Beard");
                            }


                            // Same feature rules as the detail path: glasses get their own field,
                            // and the last expression wins.
                            if (imageInfo.has("Feature")) {
                                JSONArray jsonArray = imageInfo.getJSONArray("Feature");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if ("WearGlasses".equals(jsonArray.getString(j))) {
                                        tmpHolder.mGlasses = "WearGlasses";
                                    } else if ("Smile".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Smile";
                                    } else if ("Anger".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Anger";
                                    } else if ("Sadness".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Sadness";
                                    } else if ("Disgust".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Disgust";
                                    } else if ("Fear".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Fear";
                                    } else if ("Surprise".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Surprise";
                                    } else if ("Calmness".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Calmness";
                                    } else if ("Happy".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Happy";
                                    } else if ("Confused".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Confused";
                                    } else if ("Neutral".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Neutral";
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tmpHolder.mStrAlarmType.equalsIgnoreCase("aiFaceDetect")) {
                    tmpHolder.mEventDetail = eventDetailJson;

                    try {
                        JSONObject eventDetail = new JSONObject(eventDetailJson);
                        tmpHolder.CandPath = "null";
                        tmpHolder.ObjPath = "null";
                        tmpHolder.OriPath = "null";

                        tmpHolder.mName = "null";
                        ChannelEntity channelBySN = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), tmpHolder.mRealChannelNum);
                        tmpHolder.mChannelName = null != channelBySN ? channelBySN.getName() : "null";
                        // aiFaceDetect always ends with mode "0" and candidate marker "null", the
                        // unmatched-face state.
                        tmpHolder.mMode = "0";
                        tmpHolder.mCandidates = "null";

                        if (eventDetail.has("imageInfo")) {
                            JSONObject imageInfo = new JSONObject(eventDetail.getString("imageInfo"));
                            if (imageInfo.has("groupName")) {
                                tmpHolder.mDataBaseName = imageInfo.getString("groupName");
                            }

                            if (imageInfo.has("similarity")) {
                                // Same int requirement on similarity as for face recognition.
                                tmpHolder.similarity = Integer.parseInt(imageInfo.getString("similarity"));
                            }

                            if (imageInfo.has("Sex")) {
                                tmpHolder.mSex = imageInfo.getString("Sex");
                            }

                            if (imageInfo.has("Age")) {
                                tmpHolder.mAge = imageInfo.getString("Age");
                            }

                            if (imageInfo.has("Mask")) {
                                tmpHolder.mMask = imageInfo.getString("Mask");
                            }

                            if (imageInfo.has("Beard")) {
                                tmpHolder.mBeard = imageInfo.getString("Beard");
                            }


                            if (imageInfo.has("Feature")) {
                                JSONArray jsonArray = imageInfo.getJSONArray("Feature");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if ("WearGlasses".equals(jsonArray.getString(j))) {
                                        tmpHolder.mGlasses = "WearGlasses";
                                    } else if ("Smile".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Smile";
                                    } else if ("Anger".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Anger";
                                    } else if ("Sadness".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Sadness";
                                    } else if ("Disgust".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Disgust";
                                    } else if ("Fear".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Fear";
                                    } else if ("Surprise".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Surprise";
                                    } else if ("Calmness".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Calmness";
                                    } else if ("Happy".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Happy";
                                    } else if ("Confused".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Confused";
                                    } else if ("Neutral".equals(jsonArray.getString(j))) {
                                        tmpHolder.mSimle = "Neutral";
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tmpHolder.mStrAlarmType.equalsIgnoreCase("transfer_TrafficJunction")) {
                    // Only the raw detail is kept; it becomes the summary's final slot.
                    tmpHolder.mEventDetail = eventDetailJson;
                } else if (tmpHolder.mStrAlarmType.equalsIgnoreCase("transfer_AnatomyTempDetect")) {
                    // Handled like transfer_TrafficJunction.
                    tmpHolder.mEventDetail = eventDetailJson;
                }
            }

            // Alarm-box alarms belong at once and skip the channel and push lookups, so pushItem
            // stays null.
            if (tmpHolder.mStrAlarmType.contains("AlarmBoxAlarm")) {
                tmpHolder.mIsBelong = true;
                return tmpHolder;
            }

            // The device's channel count caps the channel number looked up for local devices.
            int channelCount = device.getChannelCount();

            if (device.isFromCloud()) {
                // Cloud channels are fetched from the current user's channel table by UID and
                // header channel number.
                ChannelEntity channelBySN = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                        ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(tmpHolder.mStrUID,
                        Integer.valueOf(tmpHolder.mStrChnNum));
                if (null != channelBySN) {
                    channel = channelBySN.toChannel();
                }
            } else {
                // A channel number past the last index is capped to the last channel. For example,
                // a count of 4 with channel 6 looks up channel 3.
                if ((channelCount - 1) < Integer.valueOf(tmpHolder.mStrChnNum)) {
                    channel = ChannelManager.instance().getChannelByDIDAndNum(tmpHolder.mDeviceId,
                            Integer.valueOf(channelCount - 1));
                } else {
                    channel = ChannelManager.instance().getChannelByDIDAndNum(tmpHolder.mDeviceId, Integer.valueOf(tmpHolder.mStrChnNum));
                }
            }

            if (channel != null) {
                tmpHolder.mChannelName = channel.getName();
                // The push setting has to match both the channel id and the exact alarm type.
                // Types containing SceneChange fall back to a lookup for plain "SceneChange".
                pushItem = PushManager.instance().getPushItemByChannelIDAndType(
                        channel.getId(), tmpHolder.mStrAlarmType);
                if (pushItem == null && tmpHolder.mStrAlarmType.contains("SceneChange")) {
                    pushItem = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(channel.getId(), "SceneChange");
                }
            }

            // Without a push setting the alarm does not belong, apart from the two exceptions that
            // follow.
            if (pushItem == null) {
                tmpHolder.mIsBelong = false;
            }

            if ("AlarmLocal".equals(tmpHolder.mStrAlarmType)
                    && null != tmpHolder.mPartName) {
                // An AlarmLocal with a sense method belongs even with no push item.
                tmpHolder.mIsBelong = true;
            }

            // 如果是云设备
            String account = ProviderManager.getUserProvider().getAccount();
            // For cloud devices a non-empty account decides alone, overriding the earlier outcome
            // and marking the holder as cloud. An empty account means it does not belong.
            if (device.isFromCloud()) {
                if (!TextUtils.isEmpty(account)) {
                    tmpHolder.mIsBelong = true;
                    tmpHolder.mIsCloud = true;
                } else {
                    tmpHolder.mIsBelong = false;
                }
            }

        } else {
            // No device was found, or it is not of type 0.
            tmpHolder.mIsBelong = false;
        }

        // The holder is returned even when it does not belong; noAnswerCall and pushItem stay set
        // for the summary and notification steps.
        return tmpHolder;
    }
}
