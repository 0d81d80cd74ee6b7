/*
 * Drives the device DST and time-zone settings screen. dispatchIntentData takes the DeviceEntity
 * from the intent and loads the locally saved DST config. It swaps in fixed default times when DST
 * was saved as off or when a week-type rule can't run on the device, then picks the rule type,
 * shows the times and matches a city to the phone's raw GMT offset. saveTimeZone, setTimeZoneIndex
 * and setDstType overwrite the fields that saveConfig later sends through AddDeviceModel, whose
 * Handler turns the reply into view feedback. saveConfig also writes the same values back locally
 * so the next visit starts from them.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.mm.android.deviceaddbase.constract.TimeZoneConfigConstract;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneConfigPresenter<T extends TimeZoneConfigConstract.View,M extends AddDeviceModel> extends BasePresenter<T> implements
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, TimeZoneConfigConstract.Presenter {

    /**
     * Period bounds as month-day and time text such as "03-01 00:00"; getTimeZoneName returns
     * startTime and getDstTime returns endTime.
     */
    private String         startTime;
    private String         endTime;
    private DeviceEntity   deviceEntity;
    private Context        context;
    private M              model;
    /**
     * City id sent with the request; selectMatchingCity sets it from the phone's offset, and
     * setTimeZoneIndex can replace it.
     */
    private int            areaIndex        = 0;
    /**
     * 2 selects the week-based rule and 1 the day-based one; saved locally as "2" or "1".
     */
    private int            summerTimeType   = 1;

    public TimeZoneConfigPresenter(T view,Context context){
        super(view);
        this.context = context;
        // The cast is unchecked under erasure, so the model is always a plain AddDeviceModel
        // whatever M is bound to.
        this.model = (M) new AddDeviceModel();
    }
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Without an intent deviceEntity stays null, and the ability checks below then treat the
        // device as supporting week rules.
        if (null != intent) {
            //获取传入的DeviceEntity
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
        //获取本地保存的夏令时日期
        startTime = (String) ProviderManager.getLocalDataProvider().getDstConfig(context).get("startTime");
        endTime = (String) ProviderManager.getLocalDataProvider().getDstConfig(context).get("endTime");
        //显示DST开关
        mView.get().setDstEnabled("true".equals(ProviderManager.getLocalDataProvider().getDstConfig(context).get("isOpen")));
        //判断本地的夏令时类型和设备的能力是否一致
        if (null != deviceEntity && !deviceEntity.hasAbility("WeekSummerTime") && "2".equals(ProviderManager.getLocalDataProvider().getDstConfig(context).get("summerTimeType"))) {
            LogHelper.d("blue", "last is week way, this no week ability", null);
            //上一次用户配置信息与设备能力不符，显示界面固定默认值
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        // Only the literal "false" resets the times; a saved "true" keeps them.
        if ("false".equals(ProviderManager.getLocalDataProvider().getDstConfig(context).get("isOpen"))) {
            LogHelper.d("blue", "last is closed", null);
            //上一次用户没有开启，显示界面固定默认值
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        //夏令时类型如果是week则显示week时间方式，否则为day显示day时间
        summerTimeType = "2".equals(ProviderManager.getLocalDataProvider().getDstConfig(context).get("summerTimeType"))
                && (null == deviceEntity || deviceEntity.hasAbility("WeekSummerTime")) ? 2 : 1;
        //显示之前保存的配置信息
        mView.get().showDeviceTime(startTime);
        mView.get().showTimeZoneName(endTime);
        //根据手机当前时区匹配城市并显示
        selectMatchingCity();
        // Types 5 and 15 also get showSaveSuccess instead of showLoading when a save succeeds.
        if(null != deviceEntity && (deviceEntity.getDeviceType() == 5 || deviceEntity.getDeviceType() == 15)){
            mView.get().showDstTime(context.getString(R.string.smartconfig_next));
        }
    }

    @Override
    public DeviceEntity getDeviceEntity(){
        return this.deviceEntity;
    }


    @Override
    public String getTimeZoneName() {
        return startTime;
    }


    @Override
    public String getDstTime() {
        return endTime;
    }


    @Override
    public void saveConfig() {

        // The no-argument Handler binds to the calling thread's Looper, so saveConfig must run on
        // a thread that has one, and handleMessage runs on that thread.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // Reply codes: 1 success, 99 rejected rule, anything else generic failure; the
                // progress dialog closes first in every case.
                if (1 == msg.what) {//修改成功
                    // Like the getSN call in the request, this needs a non-null deviceEntity, so
                    // saveConfig works only after dispatchIntentData received a device.
                    if(deviceEntity.getDeviceType() == 5 || deviceEntity.getDeviceType() == 15){
                        mView.get().showSaveSuccess();
                    }else{
                        mView.get().showLoading();
                    }
                } else if (99 == msg.what) {//夏令时规则错误
                    mView.get().showToastInfo( R.string.cloud_add_device_settings_summertime_rule);
                } else {
                    mView.get().showToastInfo( R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        mView.get().showProgressDialog( R.string.common_msg_wait, false);
        model.setSummerTime(handler, startTime,endTime,areaIndex,summerTimeType,deviceEntity.getSN(),mView.get().isDstEnabled());
        //将用户配置信息保存至本地，页面默认显示上一次用户编辑的内容
        HashMap <String,String> data = new HashMap <>();
        data.put("isOpen",mView.get().isDstEnabled()?"true":"false");
        data.put("startTime",startTime);
        data.put("endTime",endTime);
        // Any type other than 2 is stored as "1".
        data.put("summerTimeType",summerTimeType == 2?"2":"1");
        ProviderManager.getLocalDataProvider().saveDstConfig(context,data);
    }


    @Override
    public void saveTimeZone(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    @Override
    public void setTimeZoneIndex(int areaIndex){
        this.areaIndex = areaIndex;
    }

    @Override
    public void setDstType(int summerTimeType){
        this.summerTimeType = summerTimeType;
    }


    /**
     * 根据手机当前时区找到对应城市，记录其时区id并显示
     */
    private void selectMatchingCity() {
        // Takes the first city in list order whose time-zone text contains the offset without its
        // "GMT" prefix: a phone at UTC+8 gives "GMT+08:00", so the first city containing "+08:00"
        // wins. With no match nothing is shown and areaIndex keeps its value.
        List <CityHelper.City> cityList = CityHelper.getHelper().getCityList(context);
        for (CityHelper.City city : cityList) {
            if (!city.getTimeZone().contains(getGmtOffset().substring(3))) {
                continue;
            }
            if (null != deviceEntity) {
                deviceEntity.setAreaIndex(city.getId());
            }
            areaIndex = city.getId();
            String text = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
            mView.get().showTimeZone(text);
            break;
        }
    }

    private String getGmtOffset() {
        // getRawOffset leaves out daylight saving, so the match uses the standard offset even
        // while DST is in effect.
        return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * Turns milliseconds into whole minutes, takes out the sign, then writes two-digit hours and
     * minutes; e.g. -12600000 ms is -210 minutes, giving "GMT-03:30" when both flags are true.
     */
    private String formatGmtOffset(boolean includeGmt, boolean includeMinuteSeparator, int offset) {
        offset = offset/60000;

        char sign = '+';
        if (offset < 0) {
            sign = '-';
            offset = -offset;
        }
        // Nine characters fit the longest output, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offset / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }

        appendNumber(builder, 2, offset % 60);

        return builder.toString();
    }

    /**
     * Left-pads value with zeros up to count digits; 5 becomes "05", while a longer value such as
     * 123 is appended unchanged.
     */
    private void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append("0");
        }
        builder.append(string);
    }


    @Override
    public void onSetDeviceTimeZoneResult(int error) {
        mView.get().hideProgressDialog();
        if (error == 20000) {
            mView.get().showLoading();
            return;
        }
        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
    }
}
