/*
 * Backs a playback date picker. dispatchBundleData reads the record type, selected date, device,
 * channel and flags from the bundle, and pushes the initial state to the view. It then asks
 * DeviceSpecialManager for the data of the date's month. The view updates the type and date
 * through the setters. createDateIntent hands them back to the caller, and confirmDate stores them
 * in the shared PlayModuleDataHelper. dispatchBundleData must run first, because selectDate,
 * createDateIntent and confirmDate all read recordType and recordDate.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaybackDatePresenter<T extends PlaybackDateConstract.View,M extends IPlaybackModle> extends BasePresenter<T> implements PlaybackDateConstract.Presenter{
    private PBRecordType recordType;
    private Date recordDate;




    private Device device;
    private int channelNum;
    private boolean isPaas;
    private boolean isNorthAmericaDevice;
    private boolean isLimited=false;

    private boolean isNeedHideSmdHumanAndVehicle;
    /**
     * Always created as a PlaybackModel whatever M is; the same instance is handed to manager
     * below.
     */
    M model=(M)new PlaybackModel();

    /**
     * Field initializers run after super(view), so mView is already set when the manager receives
     * the view, this presenter and the model.
     */
    DeviceSpecialManager manager=new DeviceSpecialManager<>(mView,this,null,model);
    public PlaybackDatePresenter(T view) {
        super(view);

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle==null){
            return;
        }
        recordDate=(Date)bundle.getSerializable("seria_param");
        // recordType is dereferenced a few lines below and in selectDate, so the bundle must carry
        // "type".
        recordType=(PBRecordType)bundle.getSerializable("type");
        isLimited=bundle.getBoolean("bool_param");

        isPaas=bundle.getBoolean("is_paas");
        isNorthAmericaDevice = bundle.getBoolean("is_northAmerica_device");
        device=(Device)bundle.getSerializable("devSN");
        channelNum=bundle.getInt("channelNum");

        // Defaults to true when the key is absent; the same flag also decides whether
        // getRecordTypes offers the vehicle and human entries.
        isNeedHideSmdHumanAndVehicle = bundle.getBoolean("is_need_hide_smdHumanAndVehicle", true);
        mView.get().setDateRangeEnabled(isNeedHideSmdHumanAndVehicle);
        mView.get().showDateCount(recordType.getRecordType());
        mView.get().showDateTitle(TimeUtils.Date2String(recordDate,"yyyy/MM"));
        mView.get().showSelectedDate(recordDate);
        // Same condition as isSearchable(); keep both in step.
        mView.get().setDateConfirmEnabled(!isLimited && !isNorthAmericaDevice);
        // The loading state is whatever TimeUtils.isCurrentMonthOrBefore reports for the selected
        // date's month.
        mView.get().setDateLoading(TimeUtils.isCurrentMonthOrBefore(TimeUtils.date2Calendar(recordDate)));
        Calendar calendar=TimeUtils.date2Calendar(recordDate);
        // Calendar.MONTH is zero-based, so a date in March gives 2 and the request asks for month
        // 3.
        selectDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);
    }

    @Override
    public List<PBRecordType> getRecordTypes(boolean isNorthDevice) {
        Context context = mView.get().getContextInfo();
        List<PBRecordType> typeList=new ArrayList<PBRecordType>();
        PBRecordType pbRecordTypeALL = new PBRecordType(context.getString(R.string.pb_record_all), -1);
        PBRecordType pbRecordType0 = new PBRecordType(context.getString(R.string.pb_record_normal), 0);
        PBRecordType pbRecordType1 = new PBRecordType(context.getString(R.string.pb_record_alarm), 1);
        PBRecordType pbRecordType2 = new PBRecordType(context.getString(R.string.pb_record_motion), 2);
        PBRecordType pbRecordType3 = new PBRecordType(context.getString(R.string.pb_record_smart), 3);
        PBRecordType pbRecordType4 = new PBRecordType(context.getString(R.string.push_type_smartmotionvehicle), 4);
        PBRecordType pbRecordType5 = new PBRecordType(context.getString(R.string.push_type_smartmotionhuman), 5);

        typeList.add(pbRecordTypeALL);
        typeList.add(pbRecordType0);
        typeList.add(pbRecordType1);
        typeList.add(pbRecordType2);
        typeList.add(pbRecordType3);
        // isNeedHideSmdHumanAndVehicle stays false until dispatchBundleData has run, so calling
        // earlier includes 4 and 5 for non-North-America devices.
        if (!isNeedHideSmdHumanAndVehicle && !isNorthDevice) {
            typeList.add(pbRecordType4);
            typeList.add(pbRecordType5);
        }

        return typeList;
    }

    @Override
    public void selectDate(int year,int month){
        if (device!=null){
            manager.startDownloadDevice(device,channelNum,isPaas,year,month,String.valueOf(recordType.getRecordType()));
        }
    }

    public void setRecordType(PBRecordType with){
        recordType=with;
    }
    @Override
    public void setSelectedDate(Date date){
        recordDate=date;
    }

    @Override
    public Intent createDateIntent(){
        Intent intent=new Intent();
        intent.putExtra("type",recordType);
        intent.putExtra("seria_param",recordDate);
        return intent;
    }

    @Override
    public void confirmDate(){
        // Stores the date as "yyyy-MM-dd HH:mm:ss" together with the numeric record type for the
        // playback screen to pick up.
        PlayModuleDataHelper.getInstance().setPbStartTime(TimeUtils.date2String(recordDate,"yyyy-MM-dd HH:mm:ss"));
        PlayModuleDataHelper.getInstance().setPbType(recordType.getRecordType());
    }

    public boolean isSearchable(){
        return !isLimited && !isNorthAmericaDevice;
    }
}
