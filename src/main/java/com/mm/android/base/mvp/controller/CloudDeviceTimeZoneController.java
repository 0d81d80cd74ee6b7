/*
 * Loads, edits and submits a device's time zone and summer time range. The constructor seeds a
 * default range and picks a city whose zone string contains the phone's raw GMT offset;
 * onActivityResult and the get-callbacks later replace the city and range. submit turns the stored
 * area index and range into JSON through buildTimeInfoJson and runs SetDeviceTimeZoneTask, whose
 * result returns in onSetDeviceTimeZoneResult. beginTime and endTime are shared by all these paths
 * in display form and are converted to device form only while building the JSON.
 */
package com.mm.android.base.mvp.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.base.mvp.constract.ICloudDeviceTimeZoneView;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.logic.R;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;

public class CloudDeviceTimeZoneController implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener, GetDeviceTimeZoneTask.GetDeviceTimeZoneListener {
    Activity activity;
    ICloudDeviceTimeZoneView view;
    /**
     * Display form such as "03-01 00:00"; formatToDeviceTime and toDisplayTime convert between
     * this and the device form.
     */
    private String beginTime;
    private String endTime;
    /**
     * When 1, submit does not write defaults to shared preferences; loadDeviceTime takes its own
     * mode argument.
     */
    private int mode;
    private boolean modified = false;
    private boolean loaded = false;
    private int index = 0;
    private int summerTimeType = 1;
    DeviceEntity device;
    /**
     * Set by GetSummerTimeInfoHandler before it calls updateSummerTimeVisibility, which reads it
     * when the range is valid, so it must not be null then.
     */
    SummerTimeInfo summerTimeInfo;

    public CloudDeviceTimeZoneController(Activity activity, ICloudDeviceTimeZoneView view, DeviceEntity device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        beginTime = "03-01 00:00";
        endTime = "11-01 00:00";
        this.view.setTimeZone(beginTime);
        this.view.setTimeZoneName(endTime);
        // Runs last because it writes both the device's area index and the view's city label.
        selectCityByOffset();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSummerTimeType(int summerTimeType) {
        this.summerTimeType = summerTimeType;
    }

    public void submit(){
        String timeInfoJson = buildTimeInfoJson();
        // An empty result means the one-hour rule failed or the JSON could not be built; then no
        // loading is shown and nothing is sent.
        if("".equals(timeInfoJson))
            return;

        view.showLoading();
        // Outside mode 1 the JSON and the DST switch state are also saved as defaults before the
        // task starts.
        if (mode != 1) {
            SharedPreferUtility.setSummerDefConfig(activity, timeInfoJson);
            SharedPreferUtility.setSummerDefSet(activity, view.isDstEnabled());
        }
        new SetDeviceTimeZoneTask(timeInfoJson, device, this).execute(new String[0]);
    }

    public void confirmExit() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        // Not cancelable, so the user must press a button: confirm calls view.refresh and cancel
        // only closes the dialog.
        builder.setCancelable(false);
        builder.setMessage(R.string.cloud_add_device_time_zone_exit);
        builder.setPositiveButton(R.string.common_button_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                view.refresh();
            }
        }).setNegativeButton(R.string.common_button_cancel,  new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are used; request 158 must carry a CityHelper.City under "city", and
        // request 160 the strings "beginSumTime" and "endSumTime".
        if (resultCode != activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 158:
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                device.setAreaIndex(city.getId());
                // The label is built from "(", the city's zone, ")" and the city's name and is
                // shown through view.showError, as everywhere a city is chosen.
                String showCity = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                view.showError(showCity);
                break;
            case 160:
                beginTime = data.getStringExtra("beginSumTime");
                endTime = data.getStringExtra("endSumTime");
                view.setTimeZone(beginTime);
                view.setTimeZoneName(endTime);
                break;
        }
    }

    /**
     * getGmtOffset gives text like "GMT+08:00"; substring(3) keeps "+08:00", and the first city
     * whose zone contains it is chosen. If none matches, the area index and label stay unchanged.
     */
    private void selectCityByOffset() {
        Iterator<CityHelper.City> iterator = CityHelper.getHelper().getCityList(activity).iterator();
        while (iterator.hasNext()) {
            CityHelper.City city = iterator.next();
            if (city.getTimeZone().contains(getGmtOffset().substring(3))) {
                device.setAreaIndex(city.getId());
                String showCity = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                view.showError(showCity);
                break;
            }
        }
    }

    /**
     * Turns display form into device form: "03-01 02:30" splits into "03-01", "02" and "30" and
     * becomes "03-01-02-30-00". Input without a space or colon throws
     * ArrayIndexOutOfBoundsException.
     */
    private String formatToDeviceTime(String src) {
        String[] dateAndTime = src.split(" ");
        String[] hourAndMinute = dateAndTime[1].split(":");
        return dateAndTime[0] + "-" + hourAndMinute[0] + "-" + hourAndMinute[1] + "-00";
    }

    /**
     * Inverse of formatToDeviceTime: "03-01-02-30-00" becomes "03-01 02:30"; the seconds part is
     * dropped and fewer than four dash-separated parts throw.
     */
    private String toDisplayTime(String src) {
        String[] timeDatas = src.split("-");
        return timeDatas[0] + "-" + timeDatas[1] + " " + timeDatas[2] + ":" + timeDatas[3];
    }

    private String buildTimeInfoJson() {
        // Stays "" when the range fails the one-hour rule or a JSONException is caught, which
        // submit treats as a stop.
        String result = "";
        String beginSumTime = "";
        String endSumTime = "";
        try {
            Iterator<CityHelper.Zone> zoneItr = CityHelper.getHelper().getZoneList(activity).iterator();
            while (zoneItr.hasNext()) {
                CityHelper.Zone zoneTmp = zoneItr.next();
                // The city for the stored area index gives a zone string; without its first three
                // characters it is matched against zone names, and the first zone containing it
                // sets the device's time zone id.
                String zone = CityHelper.getHelper().getCityList(activity).get(device.getAreaIndex()).getTimeZone();
                String gmt = zone.substring(3);
                if (zoneTmp.getName().contains(gmt)) {
                    LogHelper.i("blue", "zone=" + zoneTmp.getId(), null);
                    device.setTimeZone(zoneTmp.getId());
                    break;
                }
            }
            // With the switch on both ends go to device form; with it off the fields return to the
            // defaults and the device gets empty begin and end strings.
            if (view.isSwitchOn()) {
                beginSumTime = formatToDeviceTime(beginTime);
                endSumTime = formatToDeviceTime(endTime);
            } else {
                beginTime = "03-01 00:00";
                endTime = "11-01 00:00";
            }

            // The one-hour rule runs on the display fields, so with the switch off it checks the
            // defaults; the local endTime shadows the field read as this.endTime.
            long startTime = TimeUtils.changeDateToUnix(beginTime);
            long endTime = TimeUtils.changeDateToUnix(this.endTime);
            if (Math.abs(endTime - startTime) <= (60 * 60 * 1000)) {// 1 hour
                view.setTimeZoneOffset(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
                return result;
            }
            device.setBeginSunTime(beginSumTime);
            device.setEndSumTime(endSumTime);
            result = JsonUtil.makeDeviceTimeInfo(device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getGmtOffset() {
        // getRawOffset leaves out any daylight saving now in effect, so the standard offset of the
        // phone's zone is matched.
        int gmtOffset = TimeZone.getDefault().getRawOffset();
        return formatGmtOffset(true, true, gmtOffset);
    }

    /**
     * For -19800000 ms, minutes are -330, the sign becomes '-', hours 330/60 = 5 and minutes
     * 330%60 = 30, giving "GMT-05:30". Division by 60000 drops leftover seconds.
     */
    private String formatGmtOffset(boolean withGmtPrefix, boolean withColon,
                                   int gmtOffsetMillis) {
        int gmtOffMinutes = gmtOffsetMillis / 60000;
        char sign = '+';
        if (gmtOffMinutes < 0) {
            sign = '-';
            gmtOffMinutes = -gmtOffMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (withGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, gmtOffMinutes / 60);
        if (withColon) {
            builder.append(':');
        }
        appendPadded(builder, 2, gmtOffMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to pad digits: pad 2 and value 5 give "05"; a longer value such as
     * 123 is appended as is.
     */
    private void appendPadded(StringBuilder builder, int pad, int value) {
        String digits = Integer.toString(value);
        String zeroPad = "";
        for (int i = 0; i < pad - digits.length(); i++) {
            zeroPad += "0";
        }
        builder.append(zeroPad);
        builder.append(digits);
    }

    /**
     * Fetches only when mode is 1; platform 2 devices use GetDeviceTimeZoneTask, others
     * GetDeviceTimeInfoTask, and both report back to this controller.
     */
    public void loadDeviceTime(int mode) {
        if (mode == 1) {
            view.showLoading();
            if (device.getDevPlatform() == 2) {
                new GetDeviceTimeZoneTask(device.getSN(), this).execute("");
            } else {
                new GetDeviceTimeInfoTask(device.getSN(), this).execute("");
            }
        }
    }

    /**
     * An empty mode or "day" needs both date strings, "week" needs both week strings, and "none",
     * an unknown mode or null give false; mode names match without regard to case.
     */
    boolean isValidSummerTime(SummerTimeInfo info) {
        if (info == null)
            return false;

        if (TextUtils.isEmpty(info.getMode())) {
            if (!TextUtils.isEmpty(info.getBeginSumTime()) && !TextUtils.isEmpty(info.getEndSumTime()))
                return true;

            return false;
        } else {
            if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(info.getMode())) {
                if (!TextUtils.isEmpty(info.getBeginSumTime()) && !TextUtils.isEmpty(info.getEndSumTime()))
                    return true;

                return false;
            } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(info.getMode())) {
                if (!TextUtils.isEmpty(info.getBeginWeekSumTime()) && !TextUtils.isEmpty(info.getEndWeekSumTime()))
                    return true;
            } else if (DeviceConstantHelper.SummerTimeMode.none.name().equalsIgnoreCase(info.getMode())) {
                return false;
            }
        }
        return false;
    }

    void updateSummerTimeVisibility(boolean isValid) {
        // Valid turns the switch on with index 0; invalid turns it off with index 8 and leaves the
        // range fields untouched.
        if (isValid) {
            view.setSwitchState(true);
            view.setTimeZoneIndex(0);
            //设置日期模式
            // summer time type: 1 = by date, 2 = by week
            if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                // Day mode drops the last colon part, so a value like "03-01 02:00:00" becomes
                // "03-01 02:00".
                beginTime = trimSeconds(summerTimeInfo.getBeginSumTime());
                endTime = trimSeconds(summerTimeInfo.getEndSumTime());
                setSummerTimeType(1);
            } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                // Week strings go through TimeUtils.changeNumStrToEngStr, and summerTimeType
                // records which form the fields now hold.
                beginTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getBeginWeekSumTime());
                endTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getEndWeekSumTime());
                setSummerTimeType(2);
            } else if (!"".equals(summerTimeInfo.getBeginSumTime()) && !"".equals(summerTimeInfo.getEndSumTime())) {
                beginTime = toDisplayTimeSafe(summerTimeInfo.getBeginSumTime());
                endTime = toDisplayTimeSafe(summerTimeInfo.getEndSumTime());
                setSummerTimeType(1);
            } else {
                beginTime = "03-01 00:00";
                endTime = "11-01 00:00";
                setSummerTimeType(1);
            }
            view.setTimeZone(beginTime);
            view.setTimeZoneName(endTime);
        } else {
            view.setSwitchState(false);
            view.setTimeZoneIndex(8);
        }

    }

    private String trimSeconds(String time) {
        if(TextUtils.isEmpty(time)) {
            return "";
        }
        // No colon gives index 0 and so ""; otherwise everything from the last colon on is cut.
        int index = (time.contains(":"))? time.lastIndexOf(":") : 0;
        return time.substring(0, index);
    }

    private String toDisplayTimeSafe(String src) {
        String[] timeDatas = null;
        if (!TextUtils.isEmpty(src)) {
            timeDatas = src.split("-");
        }
        // Needs at least four dash-separated parts, e.g. "03-01-02-30-00" gives "03-01 02:30";
        // empty input or fewer parts give "".
        return (timeDatas == null || timeDatas.length < 4)? "":(timeDatas[0] + "-" + timeDatas[1] + " " + timeDatas[2] + ":" + timeDatas[3]);
    }

    @Override
    public void onSetDeviceTimeZoneResult(int code) {
        view.hideLoading();
        // 20000 counts as success and refreshes the view; any other code shows the save-failed
        // message.
        if (code == 20000) {
            view.refresh();
        } else {
            view.setTimeZoneOffset(activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }

    }

    /**
     * The device parameter shadows the field; a match is copied into this.device so a later submit
     * uses it.
     */
    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity device) {
        view.hideLoading();
        if (result == 20000) {
            // If no city id equals the returned area index, neither the label nor the range
            // changes.
            Iterator<CityHelper.City> iterator = CityHelper.getHelper().getCityList(activity).iterator();
            while (iterator.hasNext()) {
                CityHelper.City city = iterator.next();
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String showCity = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.showError(showCity);
                    // The range is applied only when both ends are present, and they must be in
                    // dash form for toDisplayTime.
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = toDisplayTime(device.getBeginSunTime());
                        endTime = toDisplayTime(device.getEndSumTime());
                        view.setSwitchState(true);
                        view.setTimeZoneIndex(0);
                        view.setTimeZone(beginTime);
                        view.setTimeZoneName(endTime);
                    }
                    break;
                }
            }
        } else {
            view.setTimeZoneOffset(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    /**
     * Handles GetDeviceTimeInfoTask's reply the same way: city by returned area index, label, and
     * the range only when both ends are set.
     */
    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity device) {
        view.hideLoading();
        if (result == 20000) {
            Iterator<CityHelper.City> iterator = CityHelper.getHelper().getCityList(activity).iterator();
            while (iterator.hasNext()) {
                CityHelper.City city = iterator.next();
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String showCity = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.showError(showCity);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = toDisplayTime(device.getBeginSunTime());
                        endTime = toDisplayTime(device.getEndSumTime());
                        view.setSwitchState(true);
                        view.setTimeZoneIndex(0);
                        view.setTimeZone(beginTime);
                        view.setTimeZoneName(endTime);
                    }
                    break;
                }
            }
        } else {
            view.setTimeZoneOffset(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }
}
