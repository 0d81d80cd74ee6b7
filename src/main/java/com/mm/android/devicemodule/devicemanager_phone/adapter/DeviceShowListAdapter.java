/*
 * Binds one row of a device tree list, where device rows and their channel rows share one layout.
 * Each bind first resets every view and then applies the row's own state, so no row keeps settings
 * from earlier data. Row data comes from the adapter's list. Expand-arrow visibility, checkbox
 * taps and the device count go through the DeviceShowListPresenter given to initPresenter, so that
 * presenter must be set before device rows are bound. chooseMode decides whether checkboxes show,
 * and changing it re-binds all rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShowListPresenter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class DeviceShowListAdapter extends BaseMvpAdapter {

    /**
     * Drawable ids for the expand arrow (right when collapsed, down when expanded), the channel
     * icon, and the three checkbox states.
     */
    private int rightArrowIconRes = R.drawable.selector_rightopen_icon;
    private int downArrowIconRes = R.drawable.selector_downopen_icon;
    private int channelIconRes = R.drawable.common_list_channel_n;
    private int checkedIconRes = R.drawable.common_body_check_h;
    private int halfCheckedIconRes = R.drawable.common_body_checkhalf_n;
    private int uncheckedIconRes = R.drawable.common_body_check_n;


    /**
     * Holds an ordinal of DeviceListChooseMode; bindView only compares it with multiple's ordinal,
     * so any other value hides every row's checkbox.
     */
    int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();


    /**
     * notifyDataSetChanged makes every visible row bind again, and that is when the new mode shows
     * or hides the checkboxes.
     */
    public void setChooseMode(int mode) {
        this.chooseMode = mode;
        notifyDataSetChanged();
    }


    public DeviceShowListAdapter(int layoutId, List datas, Context mContext) {
        super(layoutId, datas, mContext);
    }

    /**
     * The cast means any presenter other than a DeviceShowListPresenter fails here with a
     * ClassCastException.
     */
    @Override
    public void initPresenter(BasePresenter presenter) {
        setPresenter((DeviceShowListPresenter) presenter);
    }

    @Override
    public void convert(ViewHolder holder, Object o, final int position, ViewGroup parent) {
        bindView(holder, (ListElement) o, position, parent);
    }

    public void setPresenter(DeviceShowListPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void bindView(ViewHolder holder, final ListElement element, final int position, ViewGroup parent) {
        View root = holder.findViewById(R.id.root);
        final ImageView leftArrow = (ImageView) holder.findViewById(R.id.device_left_arrow);
        ImageView mImage = (ImageView) holder.findViewById(R.id.device_icon);
        TextView mNameText = (TextView) holder.findViewById(R.id.device_item_desc);
        ImageView mCheckImage = (ImageView) holder.findViewById(R.id.device_arrow);
        TextView device_item_desc_ex = (TextView) holder.findViewById(R.id.device_item_desc_ex);
        View mLineView = holder.findViewById(R.id.line);
        // The row's data is read from the adapter's list at position.
        final ListElement cameraElement = (ListElement) list.get(position);
        leftArrow.setVisibility(View.GONE);
        // The divider is hidden only on the last row; in a list of 4 rows, position 3 hides it and
        // positions 0 to 2 show it.
        if (position == list.size() - 1) {
            mLineView.setVisibility(View.GONE);
        } else {
            mLineView.setVisibility(View.VISIBLE);
        }

        mNameText.setText(cameraElement.getName());
        // The listener captures this row's element, so a tap reports the element the row showed
        // when it was bound, and the presenter decides the new selection state.
        mCheckImage.setOnClickListener(new View.OnClickListener() {   //设置item中的checkbox监听事件
            @Override
            public void onClick(View view) {
                ((DeviceShowListPresenter) mPresenter).onCheckClick(cameraElement);
            }
        });
        mImage.setVisibility(View.VISIBLE);
        // Clears left and right padding but keeps the current top and bottom values.
        mImage.setPadding(0, mImage.getPaddingTop(), 0, mImage.getPaddingBottom());
        mCheckImage.setVisibility(View.VISIBLE);
        mNameText.setTextColor(mContext.getResources().getColorStateList(R.color.color_common_all_tabbar_text_n));
        device_item_desc_ex.setVisibility(View.GONE);
        mNameText.setPadding(0, 0, 0, 0);
        // The plain float overload of setTextSize takes scaled pixels.
        mNameText.setTextSize(18);
        root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        // Rows without a parent are devices: they may show an expand arrow and hide the device
        // icon. Rows with a parent show the channel icon and no arrow.
        if (!cameraElement.isMhasParent()) {
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                mCheckImage.setVisibility(View.VISIBLE);
            } else {
                mCheckImage.setVisibility(View.GONE);
            }
            // The presenter can hide the arrow on all device rows; otherwise its direction follows
            // the element's expanded flag.
            if (((DeviceShowListPresenter) mPresenter).hideExpandArrow()) {
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                if (cameraElement.isExpanded()) {
                    leftArrow.setImageResource(downArrowIconRes);
                } else {
                    leftArrow.setImageResource(rightArrowIconRes);
                }
            }
            // cloud device entry
            if (cameraElement.getParent() == -5) {
                // Only device rows whose parent value is -5 show the second text line. A shared
                // device gets the fixed shared label; any other device gets the prefix string
                // formatted with the user's email after StringHelper.getSecretEmail.
                device_item_desc_ex.setVisibility(View.VISIBLE);
                String mailAddress = cameraElement.isShared() ? mContext.getResources().getString(R.string.device_moudle_clouddev_othershare)
                        : String.format(mContext.getResources().getString(R.string.device_moudle_clouddev_prefiex), StringHelper.getSecretEmail(ProviderManager.getUserProvider().getEmail()));
                device_item_desc_ex.setText(mailAddress);
            } else {
                device_item_desc_ex.setVisibility(View.GONE);
            }
            mImage.setVisibility(View.GONE);
        } else {
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                mCheckImage.setVisibility(View.VISIBLE);
            } else {
                mCheckImage.setVisibility(View.GONE);
            }
            leftArrow.setVisibility(View.GONE);
            mImage.setImageResource(channelIconRes);
        }

        // Any select state other than all-selected or half-selected shows the unchecked icon.
        switch (cameraElement.getSelectState()) {
            case ALL_SELECTED:
                mCheckImage.setImageResource(checkedIconRes);
                break;
            case HALF_SELECTED:
                mCheckImage.setImageResource(halfCheckedIconRes);
                break;
            case NO_SELECTED:
                mCheckImage.setImageResource(uncheckedIconRes);
                break;
            default:
                mCheckImage.setImageResource(uncheckedIconRes);
                break;
        }
    }

    /**
     * Counts the presenter's element list rather than the rows held by this adapter's list.
     */
    public int getDeviceCount() {
        return ((DeviceShowListPresenter) mPresenter).getElementList().size();
    }

}
