/*
 * Presenter for a screen that creates or edits one timed arming schedule on a device, identified
 * by the serial passed in the intent. dispatchIntentData looks up the device and picks the next
 * free schedule id. It then either pre-fills the view from an existing schedule or sets defaults
 * of profile 0 and all seven days. The setters update shared fields (start time, week days, areas,
 * profile type, force-arming flag). setTimeText packs those fields into a bean on a background
 * RxThread and sends it to the device provider. A handler turns the result into view updates.
 * dispatchIntentData must run before setTimeText, because the save paths read deviceEntity and
 * nextTimeProfileId.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddConstract;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ArcTimeDefenceAddPresenter<T extends ArcTimeDefenceAddConstract.View> extends BasePresenter<T> implements ArcTimeDefenceAddConstract.Presenter{
    private Context context;
    private ArcTimeDefenceBean arcTimeDefence;
    private int hour;
    private int minute;
    private int endHour;
    private int endMinute;
    private ArrayList<Integer> weekDays;
    private ArrayList<AreaRoomBean> areaRooms;
    private DeviceEntity deviceEntity;
    private String deviceSn;
    /**
     * Profile type codes map to profile names as 0 to "p1", 1 to "T" and 2 to "D"; -1 means none
     * has been chosen yet.
     */
    private int profileType = -1;
    private ArrayList<ArcTimeDefenceBean> arcTimeDefenceList;//已有的全部定时布防
    /**
     * Id given to a newly added schedule; it stays 1 when the intent carries no existing
     * schedules.
     */
    private int nextTimeProfileId = 1;
    /**
     * Kept as the text "true" or "false" because that is the form the bean stores and sends.
     */
    private String forceArming = "false";

    public ArcTimeDefenceAddPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.weekDays = new ArrayList<Integer>();
        this.areaRooms = new ArrayList<AreaRoomBean>();
        this.hour = 0;
        this.minute = 0;
        // The end time defaults to 23:59 and changes only through setTimeRange; the save paths
        // send only the start hour and minute.
        this.endHour = 23;
        this.endMinute = 59;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent == null) {
            return;
        }
        this.deviceSn = intent.getStringExtra("deviceSN");
        String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
        // The device record supplies the SN, user name and password used by both save paths, so it
        // must be loaded before any save.
        this.deviceEntity = DeviceDao.getInstance(context, userName).getDeviceBySN(deviceSn);
        this.arcTimeDefenceList = (ArrayList<ArcTimeDefenceBean>) intent.getSerializableExtra("trueArcTimeDefenceList");
        if (arcTimeDefenceList != null && arcTimeDefenceList.size() > 0){
            // Takes the largest existing id plus one, so ids 3, 7 and 5 give 8; gaps in the ids
            // are not reused.
            int maxTimeProfileId = arcTimeDefenceList.get(0).getTimeProfileId();
            for (int i = 1; i < arcTimeDefenceList.size(); i++ ){
                if (arcTimeDefenceList.get(i).getTimeProfileId() > maxTimeProfileId){
                    maxTimeProfileId = arcTimeDefenceList.get(i).getTimeProfileId();
                }
            }
            this.nextTimeProfileId = maxTimeProfileId + 1;
        }
        // A schedule in the intent switches the presenter into edit mode, which setTimeText checks
        // to choose modify over add.
        arcTimeDefence = (ArcTimeDefenceBean)intent.getSerializableExtra("arcTimeDefence");
        if (arcTimeDefence != null){
            mView.get().showStartTime(arcTimeDefence.getTimeName());
            List<Integer> integers = arcTimeDefence.getProfileAddress();
            // Each stored address id becomes a pre-selected area, so saving unchanged sends the
            // same ids back.
            for (int i : integers) {
                AreaRoomBean area = new AreaRoomBean();
                area.setSelected(true);
                area.setId(i);
                areaRooms.add(area);
            }
            StringBuilder areaText = new StringBuilder();
            if (arcTimeDefence.getProfileAddressName() != null) {
                for (int j = 0; j < arcTimeDefence.getProfileAddressName().size(); j++){
                    areaText.append((String) arcTimeDefence.getProfileAddressName().get(j));
                    if (j != arcTimeDefence.getProfileAddressName().size() - 1){
                        areaText.append(" ");
                    }
                }
            }
            mView.get().showEndTime(areaText.toString());
            // Profile names other than "p1", "T" and "D" leave profileType at -1, and saving then
            // falls back to "p1".
            if(arcTimeDefence.getProfileName().equals("p1")){
                profileType = 0;
            }else if(arcTimeDefence.getProfileName().equals("T")){
                profileType = 1;
            }else if(arcTimeDefence.getProfileName().equals("D")){
                profileType = 2;
            }
            mView.get().showWeekDays(arcTimeDefence.getProfileName());
            // Expects a date and a time separated by one space: a time part of "07:05:00" splits
            // into "07", "05" and "00", giving hour 7, minute 5 and the text "07:05".
            String[] times = arcTimeDefence.getTime().split(" ");
            String[] time = times[1].split(":");
            this.hour = Integer.valueOf(time[0]).intValue();
            this.minute = Integer.valueOf(time[1]).intValue();
            String timeText = time[0] + ":" + time[1];
            // buildRepeatDayText also adds each decoded day to weekDays, so the week selection
            // starts from the stored repeat mask.
            mView.get().showTimeRange(timeText, buildRepeatDayText(arcTimeDefence.getTimeRepeatDay()));
            this.forceArming = arcTimeDefence.getForceArming();
            mView.get().showAreaNames(arcTimeDefence.getForceArming());
        }else{
            //默认：模式0，一周7天
            this.setStartHour(0);
            ArrayList<Integer> alldays = new ArrayList<Integer>();
            for (int i = 0; i < 7; i ++){
                alldays.add(Integer.valueOf(i));
            }
            this.setWeekDays(alldays);
            StringBuilder areaText = new StringBuilder();
            // The day names are joined with single spaces and no trailing space.
            for (int i = 0; i < alldays.size(); i++){
                String time = WeekDetectTimeUtils.getWeekDayName(context, alldays.get(i));
                if (i == alldays.size()-1){
                    areaText.append(time);
                }else{
                    areaText.append(time + " ");
                }

            }
            mView.get().showTimeRange("", areaText.toString());
        }
    }

    @Override
    public String getStartTimeText() {
        return deviceSn;
    }

    @Override
    public void setStartHour(int profileType) {
        this.profileType = profileType;
    }

    @Override
    public void setTimeRange(int hour, int minute, int endHour, int endMinute) {
        this.hour = hour;
        this.minute = minute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public int getStartHour() {
        return hour;
    }

    @Override
    public int getEndHour() {
        return minute;
    }

    @Override
    public int getStartMinute() {
        return endHour;
    }

    @Override
    public int getEndMinute() {
        return endMinute;
    }

    @Override
    public void setWeekDays(ArrayList<Integer> days) {
        this.weekDays = days;
    }

    @Override
    public ArrayList<Integer> getWeekDays() {
        return weekDays;
    }

    @Override
    public void setAreas(ArrayList<AreaRoomBean> areas) {
        this.areaRooms = areas;
    }

    @Override
    public ArrayList<AreaRoomBean> getAreas() {
        return areaRooms;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.forceArming = String.valueOf(enabled);
    }

    @Override
    public void setTimeText(final String timeName) {
        // In edit mode the existing bean is modified instead of a new one being added.
        if ( arcTimeDefence != null){
            editArcTimeDefence(timeName);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler timeDefenceHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries the Boolean returned by the provider; any other what is read as
                // carrying a BusinessException, shown through the shared error-tip lookup.
                if(msg.what == 1){
                    if ((Boolean)msg.obj){
                        mView.get().showTimeDefenceEmpty();
                    }else{
                        mView.get().showToastInfo(R.string.time_defence_add_failed, Toast.LENGTH_SHORT);
                    }
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        RxThread timeDefenceRxThread = new RxThread();
        timeDefenceRxThread.createThread(new BaseRxOnSubscribe(timeDefenceHandler) {
            @Override
            public void doTask() throws BusinessException {
                String SN = deviceEntity.getSN();
                String username = deviceEntity.getUserName();
                String psd = deviceEntity.getRealPwd();
                ArcTimeDefenceBean arcTimeDefenceBean = new ArcTimeDefenceBean();
                arcTimeDefenceBean.setTimeName(timeName);
                arcTimeDefenceBean.setTimeEnable(true);
                // Only the hour and minute come from the form; the date is today's and the seconds
                // are zeroed, so hour 7 and minute 5 format as today's date followed by 07:05:00.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                String date = simpleDateFormat.format(c.getTime());
                arcTimeDefenceBean.setTime(date);
                arcTimeDefenceBean.setTimeProfileId(nextTimeProfileId);
                // The scene id is the same number as the schedule id, in text form.
                arcTimeDefenceBean.setProfileSceneId(String.valueOf(nextTimeProfileId));
                //组合星期
                arcTimeDefenceBean.setTimeRepeatDay(computeRepeatDay());
                String profileName = "p1";
                if (profileType == 0){
                    profileName = "p1";
                }else if (profileType == 1){
                    profileName = "T";
                }else if (profileType == 2){
                    profileName = "D";
                }
                arcTimeDefenceBean.setProfileName(profileName);
                // Only areas still marked selected are sent, as their ids.
                List<Integer> areas = new ArrayList<Integer>();
                for (AreaRoomBean areaBean : areaRooms){
                    if (areaBean.isSelected()){
                        areas.add(Integer.valueOf(areaBean.getId()));
                    }
                }
                arcTimeDefenceBean.setProfileAddress(areas);
                arcTimeDefenceBean.setForceArming(forceArming);
                // Blocks the background thread for up to 15000 ms; the result goes back to the
                // handler on its thread under what 1.
                boolean result = ProviderManager.getDeviceProvider().addArcTimeDefence(SN, username, psd, arcTimeDefenceBean, 15000);
                timeDefenceHandler.obtainMessage(1, result).sendToTarget();
            }
        });
    }

    /**
     * Edits the schedule received in the intent in place, so its id and scene id stay as they
     * were. The current form values overwrite its name, time, repeat days, profile, areas and
     * force-arming flag before it is sent with modifyArcTimeDefence.
     */
    public void editArcTimeDefence(final String timeName){
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler timeDefenceHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    if ((Boolean)msg.obj){
                        mView.get().showTimeDefenceEmpty();
                    }else{
                        mView.get().showToastInfo(R.string.time_defence_edit_failed, Toast.LENGTH_SHORT);
                    }
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        RxThread timeDefenceRxThread = new RxThread();
        timeDefenceRxThread.createThread(new BaseRxOnSubscribe(timeDefenceHandler) {
            @Override
            public void doTask() throws BusinessException {
                String SN = deviceEntity.getSN();
                String username = deviceEntity.getUserName();
                String psd = deviceEntity.getRealPwd();
                arcTimeDefence.setTimeName(timeName);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                String date = simpleDateFormat.format(c.getTime());
                arcTimeDefence.setTime(date);
                //组合星期
                arcTimeDefence.setTimeRepeatDay(computeRepeatDay());
                String profileName = "p1";
                if (profileType == 0){
                    profileName = "p1";
                }else if (profileType == 1){
                    profileName = "T";
                }else if (profileType == 2){
                    profileName = "D";
                }
                arcTimeDefence.setProfileName(profileName);
                List<Integer> areas = new ArrayList<Integer>();
                for (AreaRoomBean areaBean : areaRooms){
                    if (areaBean.isSelected()){
                        areas.add(Integer.valueOf(areaBean.getId()));
                    }
                }
                arcTimeDefence.setProfileAddress(areas);
                arcTimeDefence.setForceArming(forceArming);
                boolean result = ProviderManager.getDeviceProvider().modifyArcTimeDefence(SN, username, psd, arcTimeDefence, 15000);
                timeDefenceHandler.obtainMessage(1, result).sendToTarget();
            }
        });
    }

    /**
     * Turns day indexes into a bit mask with bit i for day i: days 0, 2 and 6 give 1 + 4 + 64 = 69
     * (0x45). The bits are added, not OR-ed, so each day must appear only once.
     */
    private int computeRepeatDay() {
        int repeatDay = 0;
        for (Integer weekDay : weekDays){
            int dayBit = 1 << weekDay;
            repeatDay += dayBit;
        }
        LogHelper.d("blue", "repeat day = " + Integer.toHexString(repeatDay), null);
        return repeatDay;
    }

    /**
     * Decodes bits 0 to 6 of the mask into day names and appends each day to weekDays. Mask 0x45
     * yields days 0, 2 and 6, and the text ends with a space after the last name. Bits above 6 are
     * ignored.
     */
    private String buildRepeatDayText(int timeRepeatDay) {
        StringBuilder areaText = new StringBuilder();
        if((timeRepeatDay & 1) != 0){
            weekDays.add(0);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,0));
            areaText.append(" ");
        }
        if((timeRepeatDay & 2) != 0){
            weekDays.add(1);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,1));
            areaText.append(" ");
        }
        if((timeRepeatDay & 4) != 0){
            weekDays.add(2);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,2));
            areaText.append(" ");
        }
        if((timeRepeatDay & 8) != 0){
            weekDays.add(3);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,3));
            areaText.append(" ");
        }
        if((timeRepeatDay & 16) != 0){
            weekDays.add(4);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,4));
            areaText.append(" ");
        }
        if((timeRepeatDay & 32) != 0){
            weekDays.add(5);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,5));
            areaText.append(" ");
        }
        if((timeRepeatDay & 64) != 0){
            weekDays.add(6);
            areaText.append(WeekDetectTimeUtils.getWeekDayName(context,6));
            areaText.append(" ");
        }
        return areaText.toString();
    }
}
