/*
 * Drives a device's time-zone and summer-time settings screen. It fills the view with a default
 * summer-time range and a city matched to the phone's raw UTC offset, loads the device's stored
 * settings from the SaaS service, and saves the chosen zone and range back in day or week form.
 * Service calls run on an RxThread, and their results are posted to Handlers created on the
 * calling thread, so the view is updated on that thread. The beginTime, endTime, areaIndex and
 * summerTimeType fields are written by the load, by setters the view calls, and by the listener
 * callbacks, and saveTimeZone reads them when the user saves.
 */
package com.mm.android.devicemodule.devicemanager_base.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.api.ICloudDeviceTimeZoneView;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class CloudDeviceTimeZoneController implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener, GetDeviceTimeZoneTask.GetDeviceTimeZoneListener {

    private Activity activity;
    private ICloudDeviceTimeZoneView view;
    private DeviceEntity device;
    private boolean dstEnabled = false;
    /**
     * In day mode this holds no seconds, as in "03-01 00:00", and saveTimeZone appends ":00"
     * before sending. In week mode it holds what TimeUtils.changeNumStrToEngStr produced.
     */
    private String beginTime;//夏令时开始时间
    private String endTime;//夏令时结束时间
    private int timeZoneIndex;

    /**
     * saveTimeZone passes this to CityHelper.getCityByIndex. It changes only through setAreaIndex,
     * so initCityFromTimeZone, which updates only the device entity, leaves it at 0.
     */
    private int areaIndex = 0;//地区
    /**
     * Last settings received by loadTimeZoneInfo. updateSummerTimeView reads its mode, so it must
     * be assigned before that call; saveTimeZone builds its own new object instead.
     */
    private SummerTimeInfo summerTimeInfo;
    /**
     * Set only through setHasChanges; exitPage reads it to decide whether to ask before leaving.
     */
    private boolean hasChanges = false;
    /**
     * saveTimeZone sends the day form for 1, the week form for 2, and nothing for any other value.
     */
    private int summerTimeType = 1;//夏令时的设置模式，按天or按星期

    /**
     * Pushes the default range to the view before anything is loaded, then matches a city; a later
     * load result replaces both.
     */
    public CloudDeviceTimeZoneController(Activity activity, ICloudDeviceTimeZoneView view, final DeviceEntity device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        beginTime = "03-01 00:00";
        endTime = "11-01 00:00";
        this.view.setTimeZone(beginTime);
        this.view.showTimeZoneInfo(endTime);

        initCityFromTimeZone();
    }

    public void setTimeZoneIndex(int timeZoneIndex) {
        this.timeZoneIndex = timeZoneIndex;
    }

    /**
     * Nothing is checked here; the values are validated only when saveTimeZone runs.
     */
    public void setTimeRange (String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setSummerTimeType(int summerTimeType) {
        this.summerTimeType = summerTimeType;
    }

    /**
     * With changes pending, it asks first. Confirming calls view.onSaveSuccess just as leaving
     * without changes does, and neither path sends anything to the device.
     */
    public void exitPage() {
        if (hasChanges) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setMessage(R.string.device_function_back_tips);
            builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    view.onSaveSuccess();
                }
            }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            view.onSaveSuccess();
        }
    }

    /**
     * Picks the first city whose time-zone text contains the phone's offset, e.g. "+08:00" once
     * substring(3) strips "GMT" from "GMT+08:00". List order decides between cities sharing an
     * offset, and the raw offset ignores the phone's own summer time. With no match, the device
     * and view stay unchanged.
     */
    private void initCityFromTimeZone() {
        List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(activity);
        for (CityHelper.City ct : cityList) {
            if (ct.getTimeZone().contains(getDefaultGmtString().substring(3))) {
                device.setAreaIndex(ct.getId());
                String cityName = StringUtility.appendStr("(", ct.getTimeZone(), ")", ct.getName());
                // The label, built as "(" + zone + ")" + name, reaches the view through showError.
                view.showError(cityName);
                break;
            }
        }
    }

    /**
     * Turns text such as "03-01-02-00" into "03-01 02:00". It needs at least four '-'-separated
     * parts, and any parts after the fourth are dropped.
     */
    private String formatSummerTime(String time) {
        String ss[] = time.split("-");
        String new_time = ss[0] + "-" + ss[1] + " " + ss[2] + ":" + ss[3];
        return new_time;
    }

    private String getDefaultGmtString() {
        return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * The offset is in milliseconds, as TimeZone.getRawOffset returns, and integer division drops
     * seconds. Example: -12600000 is -210 minutes, giving sign '-', hours 3 and minutes 30, so
     * "GMT-03:30" with both flags on. Capacity 9 fits that longest form.
     */
    private String formatGmtOffset(boolean includeGmt, boolean includeMinuteSeparator, int offset) {
        int offsetMinutes = offset / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        //获取时区偏移量小时数
        appendPadded(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        //获取时区偏移量小时数之余的分钟数
        appendPadded(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Adds leading zeros up to intLength digits, so 5 becomes "05". Longer values are written in
     * full.
     */
    private void appendPadded(StringBuilder builder, int intLength, int value) {
        //将int value转换为字符串，不足位数时前面补0
        String valueStr = Integer.toString(value);
        for (int i = 0; i < intLength - valueStr.length(); i++) {
            builder.append("0");
        }
        builder.append(valueStr);
    }

    public void fillSummerTime(SummerTimeInfo summerTimeInfo, String begin, String end) {
        summerTimeInfo.setBeginSumTime(begin);
        summerTimeInfo.setEndSumTime(end);
    }

    /**
     * saveTimeZone uses this for week mode. Both values must be "<day part> <HH:MM:SS>", and a
     * value without a space passes unchecked. With equal day parts, the seconds between the times
     * minus one are divided by 3600 in integer division. So 02:00:00 to 03:00:00 gives 3599/3600 =
     * 0 and conflicts, 03:00:01 gives 1 and passes, and an end before the begin gives a negative
     * count that always conflicts. Different day parts go to isAdjacentWeek.
     */
    public boolean isConflictingRange(String begin, String end) {
        if (!begin.contains(" ") || !end.contains(" ")) {
            return false;
        }
        String beginWd = begin.split(" ")[0];
        String beginTm = begin.split(" ")[1];
        String endWd = end.split(" ")[0];
        String endTm = end.split(" ")[1];

        if (beginWd.equals(endWd)) {
            int secondCount = parseTimeToSeconds(endTm) - parseTimeToSeconds(beginTm) - 1;
            if (secondCount / 3600 < 1) {
                return true;
            }else {
                return false;
            }
        }
        if (isAdjacentWeek(beginWd, endWd, beginTm, endTm)) {
            return true;
        }

        return false;
    }

    /*
     * @param:HH:MM:SS
     * @return:seconds,integer
     * */
    private int parseTimeToSeconds(String time) {
        // Text without ':' counts as 0. Otherwise it needs three numeric parts, e.g. "01:30:05"
        // gives 3600 + 1800 + 5 = 5405.
        if (!time.contains(":")) {
            return 0;
        }
        String[] ss = time.split(":");
        return Integer.valueOf(ss[0]) * 3600 + Integer.valueOf(ss[1]) * 60 + Integer.valueOf(ss[2]);
    }

    /**
     * 相邻周的时间检测
     *
     * @param wdBgn    开始周天
     * @param wdEnd    结束周天
     * @param timeBgn  开始时间
     * @param timeEnd  结束时间
     * @return true is conflicting
     */
    private boolean isAdjacentWeek(String wdBgn, String wdEnd, String timeBgn, String timeEnd) {
        // Values missing the expected separators are treated as not conflicting.
        if (!wdBgn.contains("-") || !wdEnd.contains("-") || !timeBgn.contains(":") || !timeEnd.contains(":")) {
            return false;
        }
        // An end day part ending in 0 has its 0 digits changed to 7, so "3-0" becomes "3-7". With
        // '-' removed, "3-6" and "3-7" parse to 36 and 37, one apart.
        if (wdEnd.endsWith("0")) {
            wdEnd = wdEnd.replace("0", "7");
        }
        Integer beginWd = Integer.valueOf(wdBgn.replace("-", ""));
        int endWd = Integer.valueOf(wdEnd.replace("-", ""));
        // Only a difference of exactly 1 is checked; any other gap between day parts passes.
        if ((endWd - beginWd) == 1) {
            // The end falls a day later, hence the 86400. For example, begin 23:30:00 (84600) and
            // end 00:20:00 (1200) give 1200 + 86400 - 84600 - 1 = 2999. That is under one hour, so
            // the range conflicts.
            int secondCount = parseTimeToSeconds(timeEnd) + 86400 - parseTimeToSeconds(timeBgn) - 1;
            if (secondCount / 3600 >= 1) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Shows loading, fetches the stored settings for sn on a worker thread, and applies them in
     * getHandler. That Handler is built without a Looper, so it takes the calling thread's Looper;
     * this method must be called on a thread that has one.
     */
    public void loadTimeZoneInfo(final String sn) {
        LogHelper.d("blue", "getTimeZoneInfo start", null);
        view.showLoading();
        Handler getHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "getTimeZoneInfo over", null);
                view.hideLoading();
                // doTask posts only code 1, so any other code reaching here is shown as a failed
                // load.
                if (1 == msg.what) {
                    SummerTimeInfo result = (SummerTimeInfo) msg.obj;
                    // A null result changes nothing beyond hiding the loading indicator.
                    if (result != null) {
                        summerTimeInfo = result;

                        if (!TextUtils.isEmpty(result.getAreaIndex())) {
                            // The area index must be numeric text or Integer.valueOf throws. It is
                            // kept both in this controller for saveTimeZone and on the device
                            // entity.
                            setAreaIndex(Integer.valueOf(result.getAreaIndex()));
                            device.setAreaIndex(Integer.valueOf(result.getAreaIndex()));

                            CityHelper.City city = CityHelper.getHelper().getCityByIndex(activity, Integer.valueOf(result.getAreaIndex()));
                            String cityName = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                            view.showError(cityName);
                        }

                        // summerTimeInfo was assigned above, and updateSummerTimeView depends on
                        // that.
                        boolean show = isSummerTimeInfoValid(result);
                        updateSummerTimeView(show);
                    }
                } else {
                    view.setTimeZoneWithOffset(activity.getString(R.string.common_msg_get_cfg_failed), 0);
                }
            }
        };

        BaseRxOnSubscribe getTimeZoneInfoSubscribe = new BaseRxOnSubscribe(getHandler) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "getTimeZoneInfo doTask1", null);
                SummerTimeInfo result = ProviderManager.getSaasService().getSummerTime(sn, 15000);
                LogHelper.d("blue", "getTimeZoneInfo doTask2", null);
                // If getHander() returns null, nothing is posted and none of the handling above
                // runs.
                Handler handler = getHander();
                if (null != handler) {
                    LogHelper.d("blue", "getTimeZoneInfo doTask3", null);
                    handler.obtainMessage(1, result).sendToTarget();
                } else {
                    LogHelper.d("blue", "getTimeZoneInfo doTask3 handler = null", null);
                }
            }
        };

        RxThread getThread = new RxThread();
        getThread.createThread(getTimeZoneInfoSubscribe);
    }

    /**
     * Returns true only when the times the mode needs are present. With no mode or "day" mode,
     * both begin and end times are required; with "week" mode, both week times. Modes match
     * ignoring case. "none", any unknown mode and a null result all give false.
     */
    private boolean isSummerTimeInfoValid(SummerTimeInfo result) {
        if (result != null) {
            if (TextUtils.isEmpty(result.getMode())) {
                //未指定模式
                if (!TextUtils.isEmpty(result.getBeginSumTime()) && !TextUtils.isEmpty(result.getEndSumTime())) {
                    return true;
                }
            } else if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(result.getMode())) {
                //按日期来
                if (!TextUtils.isEmpty(result.getBeginSumTime()) && !TextUtils.isEmpty(result.getEndSumTime())) {
                    return true;
                }
            } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(result.getMode())) {
                //按周来
                if (!TextUtils.isEmpty(result.getBeginWeekSumTime()) && !TextUtils.isEmpty(result.getEndWeekSumTime())) {
                    return true;
                }
            } else if (DeviceConstantHelper.SummerTimeMode.none.name().equalsIgnoreCase(result.getMode())) {
                //关闭夏令时
            }
        }
        return false;
    }

    /*更新夏令时视图*/
    private void updateSummerTimeView(boolean dst) {
        // When dst is true, summerTimeInfo must be non-null. On, it selects index 0 and fills the
        // range by mode. Off, it selects index 8 and leaves beginTime and endTime as they were.
        if (dst) {
            view.setDaylightSaving(true);
            view.setTimeZoneIndex(0);
            //设置开始和结束时间
            if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                beginTime = formatDayTime(summerTimeInfo.getBeginSumTime());
                endTime = formatDayTime(summerTimeInfo.getEndSumTime());
                setSummerTimeType(1);
            } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                beginTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getBeginWeekSumTime());
                endTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getEndWeekSumTime());
                setSummerTimeType(2);
            } else {
                if (!"".equals(summerTimeInfo.getBeginSumTime()) && !"".equals(summerTimeInfo.getEndSumTime())) {
                    beginTime = formatWeekTime(summerTimeInfo.getBeginSumTime());
                    endTime = formatWeekTime(summerTimeInfo.getEndSumTime());
                    setSummerTimeType(1);
                } else {
                    // The constructor's defaults are used when either stored time is empty.
                    beginTime = "03-01 00:00";
                    endTime = "11-01 00:00";
                    setSummerTimeType(1);
                }
            }
            view.setTimeZone(beginTime);
            view.showTimeZoneInfo(endTime);
        } else {
            view.setDaylightSaving(false);
            view.setTimeZoneIndex(8);
        }
    }

    /**
     * Cuts at the last ':' to drop seconds, so "03-01 02:00:00" becomes "03-01 02:00". Null,
     * empty, or text without ':' gives "".
     */
    private String formatDayTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String result = time.substring(0, time.contains(":") ? time.lastIndexOf(":") : 0);
        return result;
    }

    /**
     * Same rearranging as formatSummerTime, but null, empty, or fewer than four '-' parts gives ""
     * instead of an exception.
     */
    private String formatWeekTime(String time) {
        String ss[] = null;
        if (!TextUtils.isEmpty(time)) {
            ss = time.split("-");
        }
        String new_time = "";
        if (null != ss && ss.length >= 4) {
            new_time = ss[0] + "-" + ss[1] + " " + ss[2] + ":" + ss[3];
        }
        return new_time;
    }

    /**
     * Builds a new request from the chosen city and the current range, checks it, and sends it
     * with the day or week call. A failed check shows the rule message and sends nothing. The
     * local summerTimeInfo, beginTime and endTime shadow the fields of the same names.
     */
    public void saveTimeZone() {
        SummerTimeInfo summerTimeInfo = new SummerTimeInfo();
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(activity, areaIndex);
        // substring(3) drops the first three characters, e.g. "GMT" from "GMT+08:00". The first
        // zone whose name contains the rest supplies the id. If none matches, the request carries
        // neither zone id nor area index.
        String queryStr = city.getTimeZone().substring(3);
        List<CityHelper.Zone> zoneList = CityHelper.getHelper().getZoneList(activity);
        Iterator ite = zoneList.iterator();
        while (ite.hasNext()) {
            CityHelper.Zone zone = (CityHelper.Zone) ite.next();
            if (zone.getName().contains(queryStr)) {
                summerTimeInfo.setTimeZone(zone.getId());
                summerTimeInfo.setAreaIndex(areaIndex + "");
                break;
            }
        }
        String beginTime = getBeginTime();
        String endTime = getEndTime();

        if (summerTimeType == 1) {
            //设置夏令时
            if (view.isDaylightSaving()) {
                // Times are sent with ":00" seconds, e.g. "03-01 02:00:00". The check then
                // compares the values without seconds and refuses any begin and end 3600000 or
                // less apart in either direction.
                fillSummerTime(summerTimeInfo, beginTime + ":00", endTime + ":00");
                long begin = TimeUtils.changeDateToUnix(beginTime);
                long end = TimeUtils.changeDateToUnix(endTime);
                long drift = end - begin;
                if (Math.abs(drift) <= 3600000) {
                    view.setTimeZoneWithOffset(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
                    return;
                }
            } else {
                // With summer time off, empty begin and end values are sent.
                fillSummerTime(summerTimeInfo, "", "");
            }
            setTimeZoneByDay(device.getSN(), summerTimeInfo);
        } else if (summerTimeType == 2) {
            if (view.isDaylightSaving()) {
                // Week values are converted back to numeric form first, so the conflict check sees
                // exactly what the service will receive.
                fillSummerTime(summerTimeInfo, TimeUtils.changeEngStrToNumStr(beginTime), TimeUtils.changeEngStrToNumStr(endTime));
                if (isConflictingRange(summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime())) {
                    view.setTimeZoneWithOffset(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
                    return;
                }
            } else {
                fillSummerTime(summerTimeInfo, "", "");
            }
            setTimeZoneByWeek(device.getSN(), summerTimeInfo);
        }
    }

    /**
     * Runs the request on a worker thread. A true answer posts code 1 and ends with
     * view.onSaveSuccess; false posts code 2 and shows the error tip. Like loadTimeZoneInfo, it
     * must be called on a thread with a Looper.
     */
    public void setTimeZoneByDay(final String sn, final SummerTimeInfo summerTimeInfo) {
        LogHelper.d("blue", "setTimeZoneByDay start", null);
        view.showLoading();
        Handler setHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "setTimeZoneByDay over", null);
                view.hideLoading();
                if (1 == msg.what) {
                    view.onSaveSuccess();
                } else {
                    // On failure msg.obj holds the BusinessException behind the error, or null
                    // when the service answered false.
                    view.setTimeZoneWithOffset(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, activity), 0);
                }
            }
        };

        BaseRxOnSubscribe exposureSubscribe = new BaseRxOnSubscribe(setHandler) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "setTimeZoneByDay doTask", null);
                boolean result = ProviderManager.getSaasService().setTimeZoneByDay(sn, summerTimeInfo.getAreaIndex(), summerTimeInfo.getTimeZone() + "", summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime(), 15000);
                LogHelper.d("blue", "setTimeZoneByDay doTask1", null);
                Handler handler = getHander();
                if (null != handler) {
                    handler.obtainMessage(result ? 1 : 2).sendToTarget();
                } else {
                    LogHelper.d("blue", "setTimeZoneByDay handler = null", null);
                }

            }
        };
        RxThread saveThread = new RxThread();
        saveThread.createThread(exposureSubscribe);
    }

    /**
     * Same flow as setTimeZoneByDay, but calls the service's week variant with the numeric week
     * values.
     */
    public void setTimeZoneByWeek(final String sn, final SummerTimeInfo summerTimeInfo) {
        LogHelper.d("blue", "setTimeZoneByWeek start", null);
        view.showLoading();
        Handler setHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "setTimeZoneByWeek over", null);
                view.hideLoading();
                if (1 == msg.what) {
                    view.onSaveSuccess();
                } else {
                    view.setTimeZoneWithOffset(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, activity), 0);
                }
            }
        };

        BaseRxOnSubscribe exposureSubscribe = new BaseRxOnSubscribe(setHandler) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("blue", "setTimeZoneByWeek doTask", null);
                boolean result = ProviderManager.getSaasService().setTimeZoneByWeek(sn, summerTimeInfo.getAreaIndex(), summerTimeInfo.getTimeZone() + "", summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime(), 15000);
                LogHelper.d("blue", "setTimeZoneByWeek doTask1", null);
                Handler handler = getHander();
                if (null != handler) {
                    handler.obtainMessage(result ? 1 : 2).sendToTarget();
                } else {
                    LogHelper.d("blue", "setTimeZoneByWeek handler null", null);
                }

            }
        };
        RxThread saveThread = new RxThread();
        saveThread.createThread(exposureSubscribe);
    }

    /**
     * Only a result of 20000 counts as success; any other code shows the save-failed message.
     */
    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        view.hideLoading();
        if (result == 20000) {
            view.onSaveSuccess();
        } else {
            view.setTimeZoneWithOffset(activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }
    }

    /**
     * On 20000, it finds the city whose id equals the entity's area index and shows its label. If
     * both summer times are present, it reformats them and switches summer time on with index 0.
     * Missing times return after the label, leaving the summer-time controls as they were. No
     * matching city changes nothing.
     */
    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity entity) {
        view.hideLoading();
        if (result == 20000) {
            List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(activity);

            for (CityHelper.City ct : cityList) {
                if (ct.getId() == entity.getAreaIndex()) {
                    device.setAreaIndex(ct.getId());
                    String cityName = StringUtility.appendStr("(", ct.getTimeZone(), ")", ct.getName());
                    view.showError(cityName);
                    //设置开始和结束时间
                    if (TextUtils.isEmpty(entity.getBeginSunTime()) || TextUtils.isEmpty(entity.getEndSumTime())) {
                        return;
                    }
                    // formatSummerTime needs four '-'-separated parts here; a value in another
                    // shape throws.
                    beginTime = formatSummerTime(entity.getBeginSunTime());
                    endTime = formatSummerTime(entity.getEndSumTime());

                    view.setDaylightSaving(true);
                    view.setTimeZoneIndex(0);

                    view.setTimeZone(beginTime);
                    view.showTimeZoneInfo(endTime);
                    break;
                }
            }
        } else {
            view.setTimeZoneWithOffset(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    /**
     * Its body is identical to onGetDeviceTimeZoneResult, so a change to one must be made to both
     * to keep the two callers consistent.
     */
    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity entity) {
        view.hideLoading();
        if (result == 20000) {
            List<CityHelper.City> cityList = CityHelper.getHelper().getCityList(activity);

            for (CityHelper.City ct : cityList) {
                if (ct.getId() == entity.getAreaIndex()) {
                    device.setAreaIndex(ct.getId());
                    String cityName = StringUtility.appendStr("(", ct.getTimeZone(), ")", ct.getName());
                    view.showError(cityName);
                    //设置开始和结束时间
                    if (TextUtils.isEmpty(entity.getBeginSunTime()) || TextUtils.isEmpty(entity.getEndSumTime())) {
                        return;
                    }
                    beginTime = formatSummerTime(entity.getBeginSunTime());
                    endTime = formatSummerTime(entity.getEndSumTime());

                    view.setDaylightSaving(true);
                    view.setTimeZoneIndex(0);

                    view.setTimeZone(beginTime);
                    view.showTimeZoneInfo(endTime);
                    break;
                }
            }
        } else {
            view.setTimeZoneWithOffset(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }
}
