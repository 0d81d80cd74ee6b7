/*
 * Shows a row of week-day labels with one highlighted as selected. A tap on another label moves
 * the selection and rebinds the old and new rows so their colours swap. It then passes the new
 * position to the OnChangeFragmentListener, so the caller can switch the page it shows.
 * getSelectedPosition lets the caller read the current choice.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class DetectTimeWeekAdapter extends BaseSingleTypeAdapter {

    /**
     * Starts at 0, so the first label is highlighted before any tap.
     */
    private int selectedPosition = 0;

    private OnChangeFragmentListener listener;

    public DetectTimeWeekAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View itemView) {
        return new DetectTimeWeekViewHolder(itemView);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position) {
        bindWeek((DetectTimeWeekViewHolder) holder, (String) data, position);
    }

    public void bindWeek(final DetectTimeWeekViewHolder holder, String week, final int position) {
        // Null or empty labels are not written to the view.
        if (StringUtils.notNullNorEmpty(week)) {
            holder.weekText.setText(week);
        }

        if (selectedPosition == position) {
            setSelectedColors(holder);
        } else {
            setUnselectedColors(holder);
        }

        holder.weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label that is already selected does nothing, and the listener is not
                // called.
                if (selectedPosition == position) {
                    return;
                }

                // Both rows are notified, and their rebinds read the updated field, so the old row
                // takes the unselected colours and the new row the selected ones.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(position);

                // Called without a null check, so setChangeFragmentListener must run before the
                // first tap on an unselected label.
                listener.onChangeFragment(position);
            }
        });
    }

    public void setChangeFragmentListener(OnChangeFragmentListener listener) {
        this.listener = listener;
    }

    private void setUnselectedColors(DetectTimeWeekViewHolder holder) {
        holder.weekText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_list_bg));
        // Sets both the view background and the RoundTextView delegate colours; the pressed
        // colours equal the normal ones, so pressing an unselected label shows no highlight.
        holder.weekText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.color_common_all_tabbar_text_n));
        holder.weekText.setTextColor(mContext.getResources().getColor(R.color.color_common_all_tabbar_text_n));
    }

    private void setSelectedColors(DetectTimeWeekViewHolder holder) {
        holder.weekText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
        // Selected labels use a distinct pressed background and a distinct pressed text colour.
        holder.weekText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
        holder.weekText.setTextColor(mContext.getResources().getColor(R.color.color_common_button_text));
        holder.weekText.getDelegate().setTextColorPressed(mContext.getResources().getColor(R.color.color_common_all_list_bg_h));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class DetectTimeWeekViewHolder extends BaseViewHolder {

        private RoundTextView weekText;

        public DetectTimeWeekViewHolder(View itemView) {
            super(itemView);
            weekText = (RoundTextView) itemView.findViewById(R.id.rtv_week);
        }

    }

    public interface OnChangeFragmentListener {
        void onChangeFragment(int position);
    }

}
