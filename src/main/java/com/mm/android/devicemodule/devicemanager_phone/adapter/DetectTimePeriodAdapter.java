/*
 * Lists detection time periods, each row showing a "HH:mm - HH:mm" string and an on/off icon bound
 * to a DetectWeekTimeBean. Tapping the icon flips the bean's open flag and rebinds the row.
 * Tapping the time parses it and opens a PeriodSelectDialog preset to those values. On confirm the
 * range is validated, the reformatted string is written back to the bean, and the row is rebound.
 * The context must be a BaseActivity, since it is cast to one for toasts, the fragment manager and
 * the finishing check.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.Locale;

public class DetectTimePeriodAdapter extends BaseSingleTypeAdapter {

    /**
     * Holds the dialog last shown so the confirm callback can dismiss it; replaced on each
     * showPeriodDialog call.
     */
    private PeriodSelectDialog periodDialog;

    public DetectTimePeriodAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View itemView) {
        return new DetectTimePeriodViewHolder(itemView);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position) {
        bindPeriod((DetectTimePeriodViewHolder) holder, (DetectWeekTimeBean) data, position);
    }

    public void bindPeriod(final DetectTimePeriodViewHolder holder, DetectWeekTimeBean bean, final int position) {
        holder.timeText.setText(bean.getTime());
        // Open value 1 means on; any other value counts as off. The tag mirrors the selected state
        // as "on" or "off".
        if (bean.getOpen() == 1) {
            holder.checkIcon.setTag("on");
            holder.checkIcon.setSelected(true);
        } else {
            holder.checkIcon.setTag("off");
            holder.checkIcon.setSelected(false);
        }

        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getOpen() == 1) {
                    bean.setOpen(0);
                    holder.checkIcon.setTag("off");
                } else {
                    bean.setOpen(1);
                    holder.checkIcon.setTag("on");
                }
                // The rebind reapplies the selected state from the updated bean.
                notifyItemChanged(position);
            }
        });

        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean back from the adapter data at the bound position instead of using
                // the captured bean.
                DetectWeekTimeBean timeBean = (DetectWeekTimeBean) getData(position);

                if (timeBean != null && StringUtils.notNullNorEmpty(timeBean.getTime())) {
                    // Expects the form "HH:mm - HH:mm"; "08:00 - 12:30" yields a begin of 8:00 and
                    // an end of 12:30. Any other form throws during indexing or number parsing.
                    String[] times = timeBean.getTime().split(" - ");
                    String beginTime = times[0];
                    String endTime = times[1];

                    String[] beginTimes = beginTime.split(":");
                    String[] endTimes = endTime.split(":");

                    int beginHour = Integer.valueOf(beginTimes[0]);
                    int beginMinute = Integer.valueOf(beginTimes[1]);

                    int endHour = Integer.valueOf(endTimes[0]);
                    int endMinute = Integer.valueOf(endTimes[1]);

                    showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
                        @Override
                        public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                            if (!isValidPeriod(beginHour, beginMinute, endHour, endMinute)) {
                                ((BaseActivity) mContext).showToast(R.string.pb_time_restrict, Toast.LENGTH_SHORT);
                                return;
                            }

                            // Locale.US keeps ASCII digits; the values 8, 5, 12, 0 become "08:05 -
                            // 12:00".
                            String period = String.format(Locale.US, "%02d:%02d - %02d:%02d", beginHour, beginMinute, endHour, endMinute);
                            timeBean.setTime(period);
                            notifyItemChanged(position);
                            // Dismissing is skipped while the activity is finishing.
                            if (!((BaseActivity) mContext).isFinishing()) {
                                periodDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

    }

    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {
        periodDialog = new PeriodSelectDialog();
        if (listener != null) {
            periodDialog.setPeriodSelectListener(listener);
        }

        Bundle bundle = new Bundle();
        String timeSelectTitle = mContext.getString(R.string.text_select_time);
        // Keys the dialog reads for its title and its initial begin and end times.
        bundle.putString("commonSelectDialogTitle", timeSelectTitle);
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        periodDialog.setArguments(bundle);

        periodDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), "DetectTimeSelectDialog");
    }

    /**
     * The end must be strictly after the begin within one day: compare the hours, then the minutes
     * when the hours are equal. 08:30 to 08:45 gives an hour difference of 0 and a minute
     * difference of 15, so true. 09:00 to 08:59 gives -1 hours, so false. Equal times give false.
     */
    private boolean isValidPeriod(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Despite its name, this holds the difference in hours.
        int betMinute = (endHour - beginHour);
        if (betMinute > 0) {
            return true;
        }

        if (betMinute == 0) {
            if ((endMinute - beginMinute) > 0) {
                return true;
            }
        }

        return false;
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder {

        private RoundTextView timeText;
        private ImageView checkIcon;

        public DetectTimePeriodViewHolder(View itemView) {
            super(itemView);
            timeText = (RoundTextView) itemView.findViewById(R.id.detect_time);
            checkIcon = (ImageView) itemView.findViewById(R.id.detect_time_check);
        }

    }

}
