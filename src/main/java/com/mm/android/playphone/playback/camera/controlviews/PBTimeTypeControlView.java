/*
 * A playback bar holds a time picker and a record-type picker. The time button opens a calendar
 * pop-up from PopWindowFactory at the bottom of the activity. The type button opens a wheel dialog
 * over typeNames; on confirm it updates both labels and asks the presenter to play the stored date
 * range with the chosen type. The view needs a context that is a FragmentActivity, and
 * playbackPresenter must be set before a type is confirmed.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.popwindow.CalendarPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 *     PB time type control view.
 * </p>
 */
public class PBTimeTypeControlView extends LinearLayout implements View.OnClickListener {
    PlaybackPresenter playbackPresenter;
    private TextView timeText, typeText;
    /**
     * This is set only when the inflating context is an Activity and stays null otherwise; both
     * click branches dereference it.
     */
    private Activity activity;
    /**
     * This holds the type index as passed to the presenter, which is one less than the wheel
     * position, so -1 stands for the first entry.
     */
    private int selectedTypeIndex = -1;
    /**
     * These are the entries offered in the type wheel, and updateDateText indexes them by wheel
     * position.
     */
    private ArrayList<String> typeNames = new ArrayList<>();
    private CalendarPopWindow calendarWindow;
    private Date startDate, endDate;

    public PBTimeTypeControlView(Context context) {
        super(context);
        init(context);
    }


    public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.play_playback_timetype_control, this);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.pb_time_select).setOnClickListener(this);
        findViewById(R.id.pb_type_select).setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.pb_time);
        typeText = (TextView) findViewById(R.id.pb_type_text);
    }

    @Override
    public void onClick(View v) {
        final SingleWheelPickerDialog dialog;
        int viewId = v.getId();
        if (viewId == R.id.pb_time_select) {
            // Each click builds a new calendar window and replaces the stored one.
            calendarWindow = (CalendarPopWindow) new PopWindowFactory().createPopWindow(activity, PopWindowFactory.PopWindowType.calendar, true
                    , playbackPresenter);
            // The window is shown at the bottom of the activity's decor view before setupViews
            // fills it in with the activity.
            calendarWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            calendarWindow.setupViews(activity);
            calendarWindow.setConfirmCallback(new CalendarPopWindow.CalendarConfirm() {

            });
        } else if (viewId == R.id.pb_type_select) {
            // The wheel opens at position 0, with an empty second string.
            dialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.pb_record_type), "", typeNames, 0);
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog == null)
                        return;
                    // The dialog is dismissed first, so even a click dropped by the double-click
                    // check below still closes it.
                    dialog.dismiss();
                    if (UIUtils.isFastDoubleClick())
                        return;
                    int index = dialog.getCurrentSelectedIndex();
                    // For example, wheel position 0 gives selectedTypeIndex -1 for the presenter,
                    // while updateDateText receives 0 back and shows typeNames.get(0). Position 3
                    // gives 2 for the presenter and the label typeNames.get(3).
                    selectedTypeIndex = index - 1;

                    updateDateText(startDate, endDate, selectedTypeIndex + 1);
                    playbackPresenter.playFromTimeRange(startDate, endDate, selectedTypeIndex);
                }
            });
            dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
    }

    /**
     * The method shows MM/dd for a single day and MM/dd - MM/dd otherwise, for example 03/07 -
     * 03/09. Only month and day are compared, so equal month and day in different years print as
     * one day. Both dates must be non-null for Calendar.setTime.
     */
    private void updateDateText(Date startDate, Date endDate, int index) {
        int startMonth, startDay, endMonth, endDay;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Calendar.MONTH counts from 0, hence the +1, so March becomes 03.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(endDate);

        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (startMonth == endMonth && startDay == endDay) {
            String startM = String.format("%02d", startMonth);
            String startD = String.format("%02d", startDay);
            timeText.setText(startM + "/" + startD);
        } else {
            String startM = String.format("%02d", startMonth);
            String startD = String.format("%02d", startDay);
            String endM = String.format("%02d", endMonth);
            String endD = String.format("%02d", endDay);
            timeText.setText(startM + "/" + startD + " - " + endM + "/" + endD);
        }
        // The index must lie within typeNames, or get throws IndexOutOfBoundsException after the
        // time text has already been set.
        typeText.setText(typeNames.get(index));
    }
}
