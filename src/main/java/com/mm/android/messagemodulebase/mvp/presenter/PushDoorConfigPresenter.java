/*
 * Configures push notifications for a door device. The intent supplies the push capabilities, the
 * device id and a short number, and the device is looked up from DeviceManager. A stored daily
 * receive period is parsed into the begin and end fields, and its text is shown through the view's
 * showError. The user can pick a new period in a dialog, and subscribe or cancel calls go to the
 * push config provider. The begin and end fields and crossesMidnight are written by
 * loadPushSchedule, the dialog callback and applyPeriod, then read by buildTimeSections and
 * savePushSchedule. dispatchIntentData must run before the other calls, since they read pusherCaps
 * and device.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.PushDoorConfigConstract;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDoorConfigPresenter<T extends PushDoorConfigConstract.View> extends BasePresenter<T> implements PushDoorConfigConstract.Presenter {
    /**
     * Resolved from deviceId in dispatchIntentData, and cast to DoorDevice wherever its subscribe
     * state is read.
     */
    private Device device;
    private NET_OUT_GET_MOBILE_PUSHER_CAPS pusherCaps;
    private int deviceId;
    private String vtoShortNumber;
    /**
     * True when the period wraps past midnight; buildTimeSections then emits two sections per day
     * instead of one.
     */
    private boolean crossesMidnight = false;
    /**
     * Set once a non-empty stored period exists; loadConfig then shows the time row even if the
     * caps lack schedule support.
     */
    private boolean hasSchedule = false;
    private FragmentActivity activity;

    //push time
    private PeriodSelectDialog periodSelectDialog;
    /**
     * 24-hour period bounds; the seconds come only from the stored string, and buildTimeSections
     * uses fixed 0 and 59 seconds instead.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;

    /**
     * Raw entries of the stored "sun" array; the second is only set for a period that wraps past
     * midnight.
     */
    private String firstPeriod;
    private String secondPeriod;

    public PushDoorConfigPresenter(T t, FragmentActivity activity) {
        super(t);

        this.activity = activity;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // With a null intent every field keeps its default, device stays null and loadConfig does
        // nothing.
        if (intent != null) {
            pusherCaps = (NET_OUT_GET_MOBILE_PUSHER_CAPS) intent.getSerializableExtra("RPCCaps");
            // Falls back to -1 when the extra is absent.
            deviceId = intent.getIntExtra("deviceId", -1);
            vtoShortNumber = intent.getStringExtra("VTOShortNumber");
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
    }

    @Override
    public void loadConfig() {
        if (device != null) {
            mView.get().showDeviceName(device.getDeviceName());
            // Must run before the visibility check below, because it sets hasSchedule.
            loadPushSchedule();

            mView.get().setSwitchChecked(((DoorDevice) device).getSubscribe() == 1);
            // 检查当前订阅信息，确定switch按钮和时间段选择的可见状态
            if (((DoorDevice) device).getSubscribe() == 1) {
                mView.get().setSwitchChecked(true);
                LogHelper.d("blue", "mRPCCaps.bPushEventSchedule = " + pusherCaps.bPushEventSchedule + ", mHasTime = " + hasSchedule, null);
                // The time row shows when the device supports schedules or a period was stored
                // earlier.
                mView.get().showDoorState((pusherCaps.bPushEventSchedule || hasSchedule)?View.VISIBLE:View.GONE);
            } else {
                mView.get().setSwitchChecked(false);
                mView.get().showDoorState(View.GONE);
            }
        }
    }

    /**
     * Reads only the "sun" key, since savePushSchedule writes the same array for every day. For
     * example ["22:0:0-23:59:59","0:0:0-6:30:59"] gives begin 22:00:00 and end 06:30:59, sets
     * crossesMidnight and shows "22:00-" + next_day + "06:30". ["8:0:0-18:0:59"] shows
     * "08:00-18:00".
     */
    private void loadPushSchedule() {
        String pushScheduleJsonString = DeviceManager.instance().getPushReceivePeriod(deviceId);
        // No stored period means the whole day: 00:00:00 to 23:59:59.
        if (TextUtils.isEmpty(pushScheduleJsonString)) {
            // 设置时间段
            beginHour = 0;
            beginMinute = 0;
            beginSecond = 0;
            endHour = 23;
            endMinute = 59;
            endSecond = 59;

            mView.get().showError("00:00-23:59");
        } else {
            hasSchedule = true;
            try {
                JSONObject object = new JSONObject(pushScheduleJsonString);
                if (object.has("sun")) {
                    JSONArray array = object.getJSONArray("sun");
                    // An array of any other length leaves the fields unchanged and shows no text.
                    if (array.length() == 1) {
                        firstPeriod = array.getString(0);
                        // Each entry must look like "H:M:S-H:M:S"; all three parts are read on
                        // both sides.
                        String[] temp = firstPeriod.split("-");
                        String[] first = temp[0].split(":");
                        String[] second = temp[1].split(":");

                        beginHour = Integer.valueOf(first[0]);
                        beginMinute = Integer.valueOf(first[1]);
                        beginSecond = Integer.valueOf(first[2]);
                        endHour = Integer.valueOf(second[0]);
                        endMinute = Integer.valueOf(second[1]);
                        endSecond = Integer.valueOf(second[2]);

                        String time = "";
                        time += String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-"
                                + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                        mView.get().showError(time);
                    } else if (array.length() == 2) {
                        crossesMidnight = true;
                        firstPeriod = array.getString(0);
                        secondPeriod = array.getString(1);
                        String[] temp1 = firstPeriod.split("-");
                        String[] temp2 = secondPeriod.split("-");
                        String[] time = temp1[0].split(":");
                        beginHour = Integer.valueOf(time[0]);
                        beginMinute = Integer.valueOf(time[1]);
                        beginSecond = Integer.valueOf(time[2]);

                        // Only the second entry's end is used; the first entry's end and the
                        // second entry's start are the fixed midnight bounds.
                        time = temp2[1].split(":");
                        endHour = Integer.valueOf(time[0]);
                        endMinute = Integer.valueOf(time[1]);
                        endSecond = Integer.valueOf(time[2]);

                        String timeString = "";
                        timeString += String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-"
                                + activity.getResources().getString(R.string.next_day)
                                + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                        mView.get().showError(timeString);
                    }
                    LogHelper.d("blue", "mBeginHour = " + beginHour + ",mBeginMinute = " + beginMinute
                            + ",mBeginSecond = " + beginSecond + ",mEndHour = " + endHour
                            + ",mEndMinute = " + endMinute + ",mEndSecond = " + endSecond, null);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                LogHelper.d("blue", "initPushSchedule exception", null);
                // 设置时间段
                beginHour = 0;
                beginMinute = 0;
                beginSecond = 0;
                endHour = 23;
                endMinute = 59;
                endSecond = 59;

                mView.get().showError("00:00-23:59");
            }
        }
    }

    @Override
    public void saveConfig() {
        // Opens the dialog preset with the current hours and minutes. The new period is only held
        // in fields here; it is persisted later by savePushSchedule after a successful subscribe.
        showPeriodSelectDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment fragment) {
                beginHour = startHour;
                beginMinute = startMinute;
                // Qualified access is needed because the callback parameters endHour and endMinute
                // shadow the fields.
                PushDoorConfigPresenter.this.endHour = endHour;
                PushDoorConfigPresenter.this.endMinute = endMinute;

                String time = "";
                time += String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-"
                        + String.format("%02d", PushDoorConfigPresenter.this.endHour)
                        + ":" + String.format("%02d", PushDoorConfigPresenter.this.endMinute);

                LogHelper.d("blue", "onPeriodConfirm time；" + time, null);
                // Recomputes crossesMidnight from the chosen times and refreshes the shown text.
                applyPeriod(time);
                fragment.dismiss();
            }
        });
    }

    @Override
    public void setDoorPushEnabled(boolean enable) {
        // Hidden again in handleDoorEvent when the result event for this device arrives.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        if (enable) {
            IN_PushAlarm param = new IN_PushAlarm();
            param.RPCCaps = pusherCaps;
            // Time sections are attached only when the caps report schedule support; otherwise the
            // field is null.
            param.stuAllEventPushTime = pusherCaps.bPushEventSchedule ? buildTimeSections() : null;
            // Enabling uses the tagged call with the short number; disabling sends the same kind
            // of parameter through setPushAlarm.
            ProviderManager.getPushConfigProvider().setPushAlarmWithTag(deviceId, param, vtoShortNumber);
        } else {
            IN_PushAlarm param = new IN_PushAlarm();
            param.RPCCaps = pusherCaps;
            param.stuAllEventPushTime = pusherCaps.bPushEventSchedule ?buildTimeSections() : null;
            ProviderManager.getPushConfigProvider().setPushAlarm(deviceId, param);
        }
    }

    @Override
    public void handleDoorEvent(String event, Bundle extras) {
        // Events for other device ids are ignored, so the progress dialog stays up for them.
        if (extras.getInt("deviceId", -1) == deviceId) {
            mView.get().hideProgressDialog();

            if ("message_subscribe_success".equals(event)) {
                mView.get().showToastInfo(R.string.push_push_success);
                mView.get().showLoading();
                // Saving only after a successful subscribe keeps the stored period equal to what
                // was last sent.
                if (pusherCaps.bPushEventSchedule)
                    savePushSchedule(deviceId);
            } else if ("message_subscribe_failed".equals(event)) {
                mView.get().showToastInfo(R.string.push_push_failed);
            } else if ("message_cancel_subscribe_success".equals(event)) {
                mView.get().showToastInfo(R.string.push_cancel_push);
                mView.get().showLoading();
            } else if ("message_cancel_subscribe_failed".equals(event)) {
                mView.get().showToastInfo(R.string.push_cancel_push_failed);
            }

        }
    }

    @Override
    public boolean isPushEnabled() {
        return pusherCaps.bPushEventSchedule;
    }

    @Override
    public boolean isDoorPushAvailable() {
        // When already subscribed, a confirm dialog is shown and false is returned; confirming
        // cancels the subscription through setDoorPushEnabled(false). When not subscribed, true is
        // returned at once.
        if (((DoorDevice) device).getSubscribe() == 1) {
            new CommonAlertDialog.Builder(activity).setMessage(R.string.push_delete_push)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm,
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    //cancel subscribe
                                    setDoorPushEnabled(false);
                                }
                            })
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }



    /**
     * Only hours and minutes are passed; the dialog reads them under these bundle keys.
     */
    private void showPeriodSelectDialog(int startHour, int startMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener Listener) {
        periodSelectDialog = new PeriodSelectDialog();
        periodSelectDialog.setPeriodSelectListener(Listener);

        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", startHour);
        bundle.putInt("BEGIN_MINUTE", startMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        bundle.putString("commonSelectDialogTitle", activity.getResources().getString(R.string.time_section));
        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(activity.getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    /**
     * Expects "HH:mm-HH:mm". For example "22:00-06:30" sets crossesMidnight and shows "22:00-" +
     * next_day + "06:30". Text without "-" shows "00:00-23:59" and leaves crossesMidnight
     * unchanged.
     */
    public void applyPeriod(String timeString) {
        String begin = "00:00";
        String next = "";
        String end = "";
        if (timeString.contains("-")) {
            String[] times = timeString.split("-");
            begin = times[0];
            end = times[1];
            if (isNextDayPeriod(begin, end)) {
                crossesMidnight = true;
                next = activity.getResources().getString(
                        R.string.next_day);
            } else {
                crossesMidnight = false;
            }
        } else {
            end = "23:59";
        }
        String time = begin + "-" + next + end;
        mView.get().showError(time);
    }

    /**
     * True when the end is not after the start, so equal times count as wrapping. For example
     * 08:00 to 08:00 gives true, 08:00 to 08:30 gives false, and 23:00 to 01:00 gives true.
     */
    public boolean isNextDayPeriod(String
                                           start, String end) {
        String[] startTime = start.split(":");
        String[] endTime = end.split(":");

        int startHour = Integer.parseInt(startTime[0]);
        int startMinute = Integer.parseInt(startTime[1]);
        int endHour = Integer.parseInt(endTime[0]);
        int endMinute = Integer.parseInt(endTime[1]);
        if (startHour > endHour) {
            return true;
        } else if (startHour == endHour) {
            if (startMinute < endMinute) {
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

    /**
     * Fills a 7-day by 6-section grid in which every cell is constructed, and only sections 0 and
     * 1 are enabled. For example, begin 22:30 and end 06:15 across midnight give 22:30:00-23:59:59
     * and 00:00:00-06:15:59 for each day.
     */
    private SDK_TSECT[][] buildTimeSections() {
        SDK_TSECT[][] stuTimeSection = new SDK_TSECT[7][6];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                stuTimeSection[i][j] = new SDK_TSECT();
            }
        }
        // Without a wrap, one section per day runs from begin to end, with the end second fixed at
        // 59.
        if (!crossesMidnight) {
            for (int i = 0; i < 7; i++) {
                stuTimeSection[i][0].bEnable = 1;
                stuTimeSection[i][0].iBeginHour = beginHour;
                stuTimeSection[i][0].iBeginMin = beginMinute;
                stuTimeSection[i][0].iBeginSec = 0;
                stuTimeSection[i][0].iEndHour = endHour;
                stuTimeSection[i][0].iEndMin = endMinute;
                stuTimeSection[i][0].iEndSec = 59;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                stuTimeSection[i][0].bEnable = 1;
                stuTimeSection[i][0].iBeginHour = beginHour;
                stuTimeSection[i][0].iBeginMin = beginMinute;
                stuTimeSection[i][0].iBeginSec = 0;
                stuTimeSection[i][0].iEndHour = 23;
                stuTimeSection[i][0].iEndMin = 59;
                stuTimeSection[i][0].iEndSec = 59;
            }
            for (int i = 0; i < 7; i++) {
                stuTimeSection[i][1].bEnable = 1;
                stuTimeSection[i][1].iBeginHour = 0;
                stuTimeSection[i][1].iBeginMin = 0;
                stuTimeSection[i][1].iBeginSec = 0;
                stuTimeSection[i][1].iEndHour = endHour;
                stuTimeSection[i][1].iEndMin = endMinute;
                stuTimeSection[i][1].iEndSec = 59;
            }
        }
        return stuTimeSection;
    }

    private void savePushSchedule(int deviceId) {
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();

            //begin >= end默认为跨天
            boolean crosssDay = !(beginHour <= endHour && (beginHour != endHour || beginMinute < endMinute));
            if (crosssDay) {
                // Parts are not zero-padded, e.g. "22:30:0-23:59:59", which Integer.valueOf parses
                // back. The evening part goes first and the morning part second, matching
                // loadPushSchedule, which reads begin from entry 0 and end from entry 1.
                String second = beginHour + ":" + beginMinute + ":" + beginSecond + "-23:59:59";
                String first = "0:0:0" + "-" + endHour + ":" + endMinute + ":59";
                array.put(second);
                array.put(first);
            } else {
                array.put(beginHour + ":" + beginMinute + ":" + beginSecond + "-" + endHour + ":" + endMinute + ":" + 59);
            }
            // The same array instance is stored under all seven day keys.
            object.put("sun", array);
            object.put("mon", array);
            object.put("tue", array);
            object.put("wed", array);
            object.put("thu", array);
            object.put("fri", array);
            object.put("sat", array);
            LogHelper.d("blue", object.toString(), null);
            // Read back by loadPushSchedule through getPushReceivePeriod for this device id.
            DeviceManager.instance().updatePushReceivePeriod(deviceId, object.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }
}
