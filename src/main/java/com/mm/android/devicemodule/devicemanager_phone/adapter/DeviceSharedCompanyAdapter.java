/*
 * Lists companies a device is shared with for deposit, showing a logo, a name, a status line and
 * two action texts chosen by the deposit status string. Statuses "0" and "7" share one look, "2"
 * and "1" each have their own, and any other value shows "error" followed by the status. Tapping
 * the more icon records the item on the presenter and opens a popup whose option set depends on
 * the same status.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShareListPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceSharedCompanyAdapter extends DHBaseAdapter {
    
    private boolean editMode = false;
    
    private DeviceShareListPresenter presenter;
    private DisplayImageOptions displayOptions;
    /**
     * Used for resources and for the popup, which casts it to Activity.
     */
    private Context context;
    
    @Override public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindCompanyItem(helper, (ShareFriendInfo) item, position, parent);
    }
    
    public DeviceSharedCompanyAdapter(Context context, int layoutResourceId, DeviceShareListPresenter presenter) {
        super(context, layoutResourceId);
        this.context = context;
        this.presenter = presenter;
        initDisplayOptions();
    }
    
    /**
     * The same logo is shown while loading, for an empty path and on failure; EXIF orientation is
     * applied.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_maintenance_logo)
                                                          .showImageForEmptyUri(R.drawable.common_maintenance_logo)
                                                          .showImageOnFail(R.drawable.common_maintenance_logo)
                                                          .considerExifParams(true)
                                                          .build();
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    
    public void bindCompanyItem(DHBaseViewHolder holder, final ShareFriendInfo item, int position, ViewGroup parent) {
        CornerRectImageView companyImage = (CornerRectImageView) holder.findViewById(R.id.company_logo);
        TextView companyView = (TextView) holder.findViewById(R.id.share_list_item_to_company);
        TextView cancelTextView = (TextView) holder.findViewById(R.id.share_company_cancel);
        TextView continueTextView = (TextView) holder.findViewById(R.id.share_company_continue);
        TextView checkState = (TextView) holder.findViewById(R.id.check_state);
        ImageView shareMore = (ImageView) holder.findViewById(R.id.share_more);
        
        ImageLoader.getInstance().displayImage(item.getPicPath(), companyImage, displayOptions);
        companyView.setText(item.getCompanyName());
        if ("0".equals(item.getDepositStatus()) || "7".equals(item.getDepositStatus())) {//接入中 , 续费中
            if ("7".equals(item.getDepositStatus())) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = "";
                try {
                    // getDepositEndDate is read as epoch milliseconds and printed as yyyy-MM-dd in
                    // the default time zone; a value that does not parse, null included, shows the
                    // fixed fallback text instead. Example: "0" prints 1970-01-01 in a UTC zone.
                    time = format.format(new Date(Long.valueOf(item.getDepositEndDate())));
                    checkState.setText(
                            this.context.getResources().getString(R.string.deposit_state_continue_checking) + " " + time);
                } catch (NumberFormatException e) {
                    checkState.setText(
                            this.context.getResources().getString(R.string.deposit_state_continue_checking) + " 2222-22-22");
                }
            } else {
                checkState.setText(R.string.deposit_state_checking);
            }
            // Both "0" and "7" use the same status color and a blank continue text; only the
            // cancel text differs.
            checkState.setTextColor(context.getResources().getColor(R.color.color_common_btn_delete_bg_h));
            continueTextView.setText("");
            if ("7".equals(item.getDepositStatus())) {
                cancelTextView.setText(R.string.deposit_cancel);
            } else {
                cancelTextView.setText(R.string.cancel_application1);
            }
        } else if ("2".equals(item.getDepositStatus())) {
            // Status "2" shows the end date the same way as "7" and offers both cancel and
            // continue.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = "";
            try {
                time = format.format(new Date(Long.valueOf(item.getDepositEndDate())));
                checkState.setText(this.context.getResources().getString(R.string.deposit_end_time_tips) + " " + time);
            } catch (NumberFormatException e) {
                checkState.setText(this.context.getResources().getString(R.string.deposit_end_time_tips) + " 2222-22-22");
            }
            
            checkState.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
            cancelTextView.setText(R.string.deposit_cancel);
            continueTextView.setText(R.string.deposit_continue);
        } else if ("1".equals(item.getDepositStatus())) {//被拒绝
            // The refuse reason is appended directly after the string resource, with no separator.
            checkState.setText(this.context.getString(R.string.deposit_unpaas_reason) + item.getRefuseReason());
            checkState.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
            cancelTextView.setText(R.string.cancel_application2);
            continueTextView.setText(R.string.application_repeat);
        } else {
            // Other statuses change only the status text.
            checkState.setText("error" + item.getDepositStatus());
        }
        
        shareMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The item is stored on the presenter before any popup opens, even for statuses
                // that open none.
                presenter.setSelectedFriend(item);
                // Popup type follows the row's status: OPTION7 for "0" or "7", OPTION8 for "2",
                // OPTION9 for "1"; the cast requires the adapter's context to be an Activity.
                if ("0".equals(item.getDepositStatus()) || "7".equals(item.getDepositStatus())) {
                    new PopWindowFactory().createPopWindow((Activity) context, PopWindowFactory.PopWindowType.OPTION7);
                } else if ("2".equals(item.getDepositStatus())) {
                    new PopWindowFactory().createPopWindow((Activity) context, PopWindowFactory.PopWindowType.OPTION8);
                } else if ("1".equals(item.getDepositStatus())) {
                    new PopWindowFactory().createPopWindow((Activity) context, PopWindowFactory.PopWindowType.OPTION9);
                }
            }
        });
    }
}
