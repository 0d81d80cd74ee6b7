/*
 * Shows schedule time periods as round text chips. A tap passes the row position to the item
 * listener. A long press opens a confirmation dialog whose delete button passes that position to
 * the delete listener, while cancel only closes the dialog. Both listeners are called without null
 * checks, so they must be set before the user can tap or confirm.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class ScheduleTimePeriodAdapter extends BaseSingleTypeAdapter {

    private OnItemClickListener itemClickListener;

    private OnLongClickDeleteItemListener deleteListener;

    public ScheduleTimePeriodAdapter(int layoutResId) {
        super(layoutResId);
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder {

        private RoundTextView timeView;

        public DetectTimePeriodViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.detect_time);
        }
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseHolder, Object data, final int position) {
        bindViewHolder((DetectTimePeriodViewHolder) baseHolder, (DetectWeekTimeBean) data, position);
    }

    public DetectTimePeriodViewHolder createViewHolder(View view) {
        DetectTimePeriodViewHolder viewHolder = new DetectTimePeriodViewHolder(view);
        return viewHolder;
    }

    /**
     * Both click handlers are replaced on every bind and capture the position of that bind, so a
     * reused chip reports its current row.
     */
    public void bindViewHolder(DetectTimePeriodViewHolder viewHolder, DetectWeekTimeBean data, final int position) {
        viewHolder.timeView.setText(data.getTime());
        viewHolder.timeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so releasing the press does not also
                // run the click listener below.
                return true;
            }
        });

        viewHolder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemClickListener is called directly, so setOnItemClickListener must have been
                // called first.
                itemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnDeleteListener(OnLongClickDeleteItemListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnLongClickDeleteItemListener {
        void onDeleteItem(int position);
    }

    protected void showDeleteDialog(final int position) {
        // mContext is the dialog's context and, on cancel, is cast to BaseActivity, so it must be
        // a BaseActivity.
        new CommonAlertDialog.Builder(mContext)
                .setMessage(R.string.schedule_time_delete_item_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Reports the position captured when the dialog was opened.
                        deleteListener.onDeleteItem(position);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Dismisses only while the dialog is showing and the activity is not
                        // finishing, so it does not close a dialog whose window is being torn
                        // down.
                        if (dialog.isShowing() && (!((BaseActivity) mContext).isFinishing())) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

}
