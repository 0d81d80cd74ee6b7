/*
 * Date-picking popup built around a MessageDateView from the content layout. setupViews must run
 * before selectDate, because it finds the date view, registers this window as its day listener,
 * turns on the month view and selects the last position. When a day is picked, the date at that
 * position in the view's list is posted on the default EventBus as a date-change event, and the
 * window closes.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.calendarlist.CalendarList;
import com.mm.android.playmodule.R;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 日期选择弹窗
 */
public class CalendarTitleWindow extends BasePopWindow implements MessageDateView.OnDayChangeListener,
    CalendarList.CalendarItemClick{

    private Activity                   activity;
    private View                       contentView;
    private MessageDateView dateView;

    protected CalendarTitleWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void onCalendarItemClick(View view, int position) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);

    }

    @Override
    public void setupViews(Activity activity) {
        this.activity = activity;
        contentView = this.getContentView();
        dateView = contentView.findViewById(R.id.popup_layout);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        dateView.selectLastPosition();
    }

    public void selectDate(Date date) {
        dateView.setDatePosition(date);
    }


    @Override
    public void onDayChangeClick(int position, Date date) {
        List<Date> datas = dateView.getDateList();
        // The date is taken from the view's list entry, not from the date passed to this callback,
        // and an out-of-range position leaves the window open.
        if (datas != null && position < datas.size()) {
            Date currentDate = datas.get(position);
            Bundle bundle = new Bundle();
            // The date is stored under the key string_param even though it is a Date, so receivers
            // must read it as a Serializable under that key.
            bundle.putSerializable("string_param", currentDate);
            EventBus.getDefault()
                .post(new CommonPlayEvent(CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION, bundle));

            dismiss();

        }
    }

    public interface CalendarConfirm {


    }
}
