/*
 * Feeds a seven-column month calendar grid. The first seven positions are weekday header cells,
 * and each later position maps to a day cell at index position minus 7 in a fixed list of 42
 * dates. The constructor or setDate lays those dates out around a weekday offset, and
 * setDaySelections marks which days hold records. getView then paints each cell and enables only
 * dates up to today. Clicks on enabled day cells reach the registered listener as grid positions.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmRecordMaskCalendarAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Header cells fill only dateText; day cells also fill rootLayout and pictureView.
     */
    private static class ViewHolder {
        private RelativeLayout rootLayout;
        private TextView dateText;
        private ImageView pictureView;
    }

    private List<CalendarAdapterItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;

    private Context context;
    private Calendar currentMonth;
    private Calendar today;
    /**
     * One flag per day cell, 1 when that day is marked as having records, indexed the same way as
     * items.
     */
    private int[] dayStates = new int[42];
    /**
     * Cell index of the first laid-out date, equal to DAY_OF_WEEK minus 1, so Sunday is column 0.
     * For a month starting on Wednesday (DAY_OF_WEEK 4) it is 3, and cells 0 to 2 hold the
     * previous month's last days.
     */
    private int firstDayOffset;
    /**
     * Number of week rows the month spans when weeks start on Sunday; getCount uses it to drop
     * unused grid rows.
     */
    private int maxWeekRows;
    private String[] weekNames;
    private OnClickDateListener onClickDateListener;

    public AlarmRecordMaskCalendarAdapter(Context context, Calendar calendar) {
        weekNames = context.getResources().getStringArray(R.array.play_module_week_short);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initCalendar(calendar);
    }

    /**
     * The tag holds the grid position. Positions under 7 are header cells and are ignored, and
     * disabled future cells never reach the listener. The listener gets the grid position, not the
     * item index.
     */
    @Override
    public void onClick(View view) {
        if (onClickDateListener != null && view.isEnabled()) {
            int position = (Integer) view.getTag(com.mm.android.playmodule.R.id.play_module_calendar_item_position);
            int index = position - 7;

            if (index >= 0) {
                onClickDateListener.onDateClick(position);
            }
        }
    }

    /**
     * Takes one flag per day of the month, index 0 being the 1st, and copies it into the cell at
     * firstDayOffset plus that index. Cells outside the month, or past the array's end, are
     * cleared. With firstDayOffset 3 and 30 days, cell 3 reads dayStates[0] and cell 33 is
     * cleared. A changed cell also switches its item to type 1 (marked) or 2. A null array changes
     * nothing.
     */
    public void setDaySelections(boolean[] dayStates) {

        if(dayStates == null) {
            return;
        }

        int daysCount = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean flag = false;
        for(int i=0; i<this.dayStates.length; i++) {

            boolean selected;

            if(i< firstDayOffset || i >= firstDayOffset + daysCount
                    || dayStates.length-1 < i-firstDayOffset || i-firstDayOffset < 0) {
                // 过滤日历上面的天
                selected = false;
            } else {
                selected = dayStates[i - firstDayOffset];
            }

            // Only a differing state counts, so repeating the same flags triggers no redraw.
            if(this.dayStates[i] != (selected ? 1 : 0)) {
                flag = true;
                this.dayStates[i] = (selected ? 1 : 0);

                if(items != null && i >= 0 && i <= items.size()-1) {
                    items.get(i).setType(this.dayStates[i] == 1 ? 1 : 2);
                }
            }
        }

        if(flag) {
            notifyDataSetChanged();
        }
    }

    public interface OnClickDateListener {
        void onDateClick(int position);
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the header, type 1 a day with records and type 2 a plain day; ListView relies
        // on this count when recycling views.
        return 3;
    }

    /**
     * Rebuilds all 42 dates and clears every mark. The given date lands at cell firstDayOffset,
     * which is computed from that date's own weekday. Passing day 1 therefore makes the first row
     * the week holding the month's 1st. The week-row count is recomputed with Sunday as the first
     * day of the week.
     */
    public void setDate(int year, int month, int day) {
        items.clear();
        Arrays.fill(dayStates, 0);
        currentMonth.set(year, month, day);

        firstDayOffset = currentMonth.get(Calendar.DAY_OF_WEEK) - 1;

        for (int i=0; i<42; i++) {
            CalendarAdapterItemBean bean = new CalendarAdapterItemBean();
            bean.setType(2);
            Calendar calendar = (Calendar) currentMonth.clone();
            calendar.add(Calendar.DATE, i - firstDayOffset);
            bean.setCalendar(calendar);
            items.add(bean);
        }

        Calendar currentMonth2 = (Calendar) this.currentMonth.clone();
        currentMonth2.setFirstDayOfWeek(Calendar.SUNDAY);
        maxWeekRows = currentMonth2.getActualMaximum(Calendar.WEEK_OF_MONTH);

        notifyDataSetChanged();
    }

    public Calendar getCalendar2(){
        return currentMonth;
    }

    /**
     * Works on a clone, so the caller's Calendar is not modified; null means the current date.
     * currentMonth keeps the given day, while the 42 dates are laid out from the 1st of that
     * month, starting firstDayOffset days earlier. today is captured once here and never
     * refreshed.
     */
    private void initCalendar(Calendar calendar) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) calendar.clone();
        }

        this.today = (Calendar) Calendar.getInstance().clone();
        this.currentMonth = (Calendar) calendar.clone();
        Calendar currentMonth2 = (Calendar) calendar.clone();
        currentMonth2.setFirstDayOfWeek(Calendar.SUNDAY);
        maxWeekRows = currentMonth2.getActualMaximum(Calendar.WEEK_OF_MONTH);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        for (int i=0; i<42; i++) {
            CalendarAdapterItemBean bean = new CalendarAdapterItemBean();
            bean.setType(2);
            Calendar calendar2 = (Calendar) calendar.clone();
            calendar2.add(Calendar.DATE, i - firstDayOffset);
            bean.setCalendar(calendar2);
            items.add(bean);
        }
    }

    @Override
    public int getCount() {
        // One header row plus the month's week rows. A month spanning 5 weeks gives 42 positions
        // (7 headers, 35 days), so items from index 35 on are not shown. A 6-week month gives 49
        // positions and uses all 42 items.
        return (maxWeekRows + 1) * 7;
    }

    @Override
    public Object getItem(int position) {

        if (items == null || items.size() <= 0) {
            return null;
        }

        // Header positions 0 to 6 return null; other positions map to the item at position minus
        // 7.
        int index = position - 7;
        if(index >= 0 && index <= items.size()-1) {
            return items.get(index);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - 7;

        // Positions 0 to 6 are the weekday header cells.
        if (index < 0 && position >= 0) {
            return 0;
        }

        if (items == null || items.size() <= 0) {
            return 0;
        }

        if(index >= 0 && index <= items.size()-1) {
            return items.get(index).getType();
        }

        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Types 1 and 2 share one layout, so a recycled day view fits either; only type 0 uses the
        // header layout.
        int type = getItemViewType(position);

        ViewHolder viewHolder = null;
        if (view == null) {
            if (type == 0) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(com.mm.android.direct.cspssplus.R.layout.play_module_calendar_item_type_1, null);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 37)));
                viewHolder.dateText = view.findViewById(com.mm.android.direct.cspssplus.R.id.txt_weekName);
            } else {
                viewHolder = new ViewHolder();
                view = inflater.inflate(com.mm.android.direct.cspssplus.R.layout.play_module_calendar_item_type_with_record, null);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 37)));
                viewHolder.rootLayout = view.findViewById(com.mm.android.direct.cspssplus.R.id.root_layout);
                viewHolder.dateText = view.findViewById(com.mm.android.direct.cspssplus.R.id.txt_dateName);
                viewHolder.pictureView = view.findViewById(com.mm.android.direct.cspssplus.R.id.img_pic);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (type == 0) {
            // weekNames is indexed by header position 0 to 6, so the array needs one entry per
            // column.
            viewHolder.dateText.setText(weekNames[position]);
            // The two end header cells get rounded-corner backgrounds; the middle five get a plain
            // color.
            if (position == 0) {
                view.setBackgroundResource(R.drawable.shape_corner_left_search_8dp);
            } else if (position == 6) {
                view.setBackgroundResource(R.drawable.shape_corner_right_search_8dp);
            } else {
                view.setBackgroundResource(R.color.color_common_search_bar_default_bg);
            }
        } else if (type == 1 || type == 2) {
            // This tag is what onClick reads back to report the clicked cell.
            viewHolder.rootLayout.setTag(com.mm.android.playmodule.R.id.play_module_calendar_item_position, position);
            viewHolder.rootLayout.setOnClickListener(this);
            Calendar calendar = items.get(position-7).getCalendar();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Days after today are disabled, so they cannot be clicked, and they are greyed below.
            boolean b = TimeUtils.isTodayOrBefore(calendar);

            if (b) {
                viewHolder.rootLayout.setEnabled(true);
            } else {
                viewHolder.rootLayout.setEnabled(false);
            }

            // Days from neighbouring months keep their cell, but their number is hidden.
            if (calendar.get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH)) {
                viewHolder.dateText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setBackgroundResource(0);

                if (type == 1) {
                    viewHolder.pictureView.setImageResource(R.drawable.calendar_body_video_n);
                } else {
                    viewHolder.pictureView.setImageResource(0);
                }

                // Today gets a distinct text color, compared against the snapshot taken at
                // construction.
                if (day == today.get(Calendar.DATE) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    if (type != 1) {
                        viewHolder.pictureView.setImageResource(0);
                    }

                    viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));

                } else {
                    viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                }
            }

            // Runs last, so the grey for future days overrides any color chosen above.
            if (!b) {
                viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
            }

            viewHolder.dateText.setText(day + "");
        }

        return view;
    }

    public void setOnClickDateListener(OnClickDateListener onClickDateListener){
        this.onClickDateListener = onClickDateListener;
    }

    public boolean isInCurrentMonth(Calendar calendar){
        // Compares only the month field, so the same month in a different year also matches.
        return calendar.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH);
    }

    public boolean hasSelectedDay(){
        // True when any cell is marked as having records.
        if(dayStates != null) {
            for(int i=0; i<dayStates.length; i++) {
                if(dayStates[i] == 1) {
                    return true;
                }
            }
        }

        return false;
    }
}
