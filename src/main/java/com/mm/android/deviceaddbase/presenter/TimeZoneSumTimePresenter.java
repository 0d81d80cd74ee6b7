/*
 * Backs the screen that edits the DST start and end times. dispatchIntentData reads "from_time"
 * and "to_time", splits each into month, day, hour and minute fields and shows the raw strings.
 * saveSumTime rebuilds dates from those fields and hands their "MM-dd HH:mm" text to the view.
 * setDstRange opens the date picker only when the two times are more than an hour apart,
 * setDstOffset switches between two pickers, and onDatePicked hides a DatePicker's year column.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.TimeZoneSumTimeConstract;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeZoneSumTimePresenter <T extends TimeZoneSumTimeConstract.View> extends BasePresenter <T>
        implements TimeZoneSumTimeConstract.Presenter{

    /**
     * True means the next setDstOffset call for that picker passes 0 to its view method; opening
     * one picker sets the other flag back to true.
     */
    private boolean startPickerVisible = true;
    private boolean endPickerVisible = true;

    /**
     * Set only by parseTimes; month and day are 1-based, as written in the text.
     */
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;

    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;

    private String fromTime;
    private String toTime;

    public TimeZoneSumTimePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(null != intent){
            // Both extras must be present in "MM-dd HH:mm" form: a missing one is null and fails
            // at split, and a malformed one throws from the array access or parseInt.
            fromTime = intent.getStringExtra("from_time");
            toTime = intent.getStringExtra("to_time");
            //解析出月日时间
            parseTimes(fromTime,toTime);
            mView.get().showDate(fromTime);
            mView.get().showSummary(toTime);
        }
    }

    /**
     * 解析时间字符串到月日时分
     * @param fromTime
     * @param toTime
     */
    private void parseTimes(String fromTime,String toTime){
        // E.g. "03-01 00:00" splits on the space into "03-01" and "00:00", giving month 3, day 1,
        // hour 0, minute 0.
        String[] temp = fromTime.split(" ");
        String[] tempDay = temp[0].split("-");
        String[] tempTime = temp[1].split(":");
        startMonth = Integer.parseInt(tempDay[0]);
        startDay = Integer.parseInt(tempDay[1]);
        startHour = Integer.parseInt(tempTime[0]);
        startMinute = Integer.parseInt(tempTime[1]);

        String[] temp2 = toTime.split(" ");
        String[] tempDay2 = temp2[0].split("-");
        String[] tempTime2 = temp2[1].split(":");
        endMonth = Integer.parseInt(tempDay2[0]);
        endDay = Integer.parseInt(tempDay2[1]);
        endHour = Integer.parseInt(tempTime2[0]);
        endMinute = Integer.parseInt(tempTime2[1]);
    }

    /**
     * 屏蔽掉年
     * @param datePicker
     */
    @Override
    public void onDatePicked(DatePicker datePicker){
        // From Lollipop on, the framework's "year" view is hidden by id; older releases reach the
        // year spinner through a private field. Failures are printed and leave the picker
        // unchanged.
        Field field = null;
        Class<?> dp = datePicker.getClass();
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                int id = Resources.getSystem().getIdentifier("year", "id", "android");
                if(0 == id){
                    return ;
                }
                View view = datePicker.findViewById(id);
                if(null != view){
                    view.setVisibility(View.GONE);
                    return ;
                }
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                field =  dp.getDeclaredField("mYearSpinner");
            }else {
                field = dp.getDeclaredField("mYearPicker");
            }
            // On Lollipop and later this is reached, with a null field, only when no view has the
            // year id.
            if(null == field){
                return ;
            }
            field.setAccessible(true);
            ((View) field.get(datePicker)).setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSumTime() {

        Date date;
        // Only passed on to the view; the dates themselves keep the year of new Date().
        int year = Calendar.getInstance().get(Calendar.YEAR);

        date = new Date();
        // Day 1 is set before the month so the month change can't roll over: on Jan 31,
        // setMonth(1) alone would mean Feb 31 and land in March.
        date.setDate(1);
        // The text month is 1-based and Date months are 0-based.
        date.setMonth(startMonth - 1);
        date.setDate(startDay);
        date.setHours(startHour);
        date.setMinutes(startMinute);
        // Seconds and milliseconds of the current time stay in the date, but this pattern ignores
        // them.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String sumTime = sdf.format(date);
        mView.get().showDate(sumTime);

        mView.get().showDateTime(sdf,date,year,startMonth,startDay,startHour,startMinute);

        date = new Date();
        date.setDate(1);
        date.setMonth(endMonth - 1);
        date.setDate(endDay);
        date.setHours(endHour);
        date.setMinutes(endMinute);
        sdf = new SimpleDateFormat("MM-dd HH:mm");
        String summary=sdf.format(date);
        mView.get().showSummary(summary);

        mView.get().showTimeRange(sdf,date,year,endMonth,endDay,endHour,endMinute);
    }

    @Override
    public void setDstRange(String fromTime,String toTime){
        // When the check fails, checkTimeGap has already shown the toast and no picker opens.
        if (this.checkTimeGap(fromTime,toTime)){
            mView.get().showDatePicker();
        }
    }

    @Override
    public void setDstOffset(int addOrDec){
        //开始时间选择器的显示切换
        if (addOrDec == 0){
            if (startPickerVisible){
                //显示开始时间选择器，隐藏结束时间选择器
                mView.get().showHour(0);
                mView.get().showOffset(8);
                startPickerVisible = false;
                endPickerVisible = true;
            }else{
                mView.get().showHour(8);
                startPickerVisible = true;
            }
        }else if (addOrDec == 1){
            //结束时间选择器的显示切换
            if (endPickerVisible){
                mView.get().showHour(8);
                mView.get().showOffset(0);
                endPickerVisible = false;
                startPickerVisible = true;
            }else{
                mView.get().showOffset(8);
                endPickerVisible = true;
            }
        }
    }

    /**
     * Math.abs makes the order of the two times irrelevant, and a gap exactly equal to 60*60*1000
     * in changeDateToUnix units is rejected too.
     */
    private boolean checkTimeGap(String startTime,String endTime){
        long startUnix = TimeUtils.changeDateToUnix(startTime);
        long endUnix = TimeUtils.changeDateToUnix(endTime);
        // 再此以1个小时为标准
        if(Math.abs(endUnix - startUnix) <= (60 * 60 * 1000)){
            mView.get().showToastInfo( R.string.cloud_add_device_settings_summertime_rule, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
