/*
 * Shows each ArcTimeDefenceBean as a row with its name, an enable icon whose selected state
 * mirrors the bean, a divider hidden on the last row, and a summary line built as "days / profile
 * HH:MM". buildViewHolder delegates to createViewHolder, whose TimeDefenceViewHolder finds the
 * four views once, and bindTimeDefence then fills them for each position. A tap on the icon sends
 * the inverse of the icon's current selected state to the presenter's setTimeDefenceEnable. The
 * adapter does not flip the icon itself, so the icon changes only when the row is bound again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;

public class DetailTimeDefenceAdapter extends BaseSingleTypeAdapter {

    private ArcTimeDefencePresenter presenter;

    public DetailTimeDefenceAdapter(int itemLayoutId, ArcTimeDefencePresenter presenter) {
        super(itemLayoutId);
        this.presenter = presenter;
    }

    public TimeDefenceViewHolder createViewHolder(View view) {
        return new TimeDefenceViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object data, int position) {
        // The framework's holder and data are cast here, so the holder must come from
        // buildViewHolder and every item must be an ArcTimeDefenceBean.
        bindTimeDefence((TimeDefenceViewHolder) baseViewHolder, (ArcTimeDefenceBean) data, position);
    }

    public void bindTimeDefence(TimeDefenceViewHolder holder, final ArcTimeDefenceBean bean, int position) {
        holder.nameText.setText(bean.getTimeName());
        holder.icon.setSelected(bean.isTimeEnable());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is read from the icon's selected state at click time, not from the
                // bean. A row bound with enable true sends false.
                presenter.setTimeDefenceEnable(bean, !holder.icon.isSelected());
            }
        });
        // The divider is hidden only when position equals the last index from getDataSize().
        if (position == getDataSize() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        String timeRepeat = weekDaysText(bean.getTimeRepeatDay());
        // Profile text defaults to the disarm string, so any profile name other than "p1" or "T"
        // shows as disarm. The comparisons below are case-sensitive.
        String profileText = mContext.getString(R.string.alarmbox_state_disarm);
        if(bean.getProfileName().equals("p1")){
            profileText = mContext.getString(R.string.alarmbox_state_indoor);
        }else if(bean.getProfileName().equals("T")){
            profileText = mContext.getString(R.string.alarmbox_state_outdoor);
        }else if(bean.getProfileName().equals("D")){
            profileText = mContext.getString(R.string.alarmbox_state_disarm);
        }
        // The time must hold a space followed by a colon-separated clock. Only hours and minutes
        // are kept: a second field of "08:30:00" yields "08:30". A value without a space throws
        // ArrayIndexOutOfBoundsException.
        String[] timeArr = bean.getTime().split(" ");
        String[] times = timeArr[1].split(":");
        String timeDetail =  times[0] + ":" + times[1];
        // The resulting line looks like "<day texts> / <profile text> 08:30". Each day text
        // already ends in a space, so a space also comes before the slash.
        holder.timeText.setText(timeRepeat + " / " + profileText + " " + timeDetail);

    }

    // Bit n of the mask marks weekday n (0..6).
    private String weekDaysText(int days){
        // The bits are checked from low to high, and each set one adds its day text plus a space.
        // For example, days = 0x05 gives the text for day 0, a space, the text for day 2 and a
        // trailing space. Bits above 0x40 are ignored, and 0 yields an empty string.
        StringBuilder builder = new StringBuilder();
        if((days & 0x01) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext, 0));
            builder.append(" ");
        }
        if((days & 0x02) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext,1));
            builder.append(" ");
        }
        if((days & 0x04) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext,2));
            builder.append(" ");
        }
        if((days & 0x08) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext,3));
            builder.append(" ");
        }
        if((days & 0x10) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext,4));
            builder.append(" ");
        }
        if((days & 0x20) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext,5));
            builder.append(" ");
        }
        if((days & 0x40) != 0) {
            builder.append(WeekDetectTimeUtils.getWeekDayText(mContext,6));
            builder.append(" ");
        }
        return builder.toString();
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    /**
     * Holds the row's views so they are found once per holder rather than on every bind. The
     * fields are private but are read directly by the enclosing adapter.
     */
    public static class TimeDefenceViewHolder extends BaseViewHolder {

        private TextView nameText;
        private TextView timeText;
        private ImageView icon;
        private View line;

        public TimeDefenceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.device_module_time_defence_text);
            timeText = itemView.findViewById(R.id.time_defence_time);
            icon = itemView.findViewById(R.id.device_module_time_defence_icon);
            line = itemView.findViewById(R.id.device_module_time_defence_line);
        }
    }
}
