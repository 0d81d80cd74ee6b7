/*
 * Lists the accounts a device is shared with, and a tap on a row's cancel area asks the presenter
 * to remove that share. While edit mode, set through setEditMode, is on, that tap does nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShareListPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

public class DeviceSharedListAdapter extends DHBaseAdapter {
    
    private boolean editMode = false;
    private DeviceShareListPresenter presenter;
    
    @Override public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindAccountItem(helper, (ShareFriendInfo) item, position, parent);
    }
    
    public DeviceSharedListAdapter(Context context, int layoutResourceId, DeviceShareListPresenter presenter) {
        super(context, layoutResourceId);
        this.presenter = presenter;
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    
    public void bindAccountItem(DHBaseViewHolder holder, final ShareFriendInfo item, int position, ViewGroup parent) {
        TextView accountView = (TextView) holder.findViewById(R.id.share_list_item_to_account);
        TextView cancelTextView = (TextView) holder.findViewById(R.id.share_list_item_cancel);
        RelativeLayout cancelLayout = (RelativeLayout) holder.findViewById(R.id.share_list_item_rl_cancel);
        // A leading "c_" is dropped before display, so "c_abc" shows as "abc"; other accounts show
        // unchanged.
        if (item.getAccount().startsWith("c_")) {
            accountView.setText(item.getAccount().substring(2));
        } else {
            accountView.setText(item.getAccount());
        }
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // editMode is read when the tap happens, so toggling it also applies to rows
                // already bound.
                if (!editMode) {
                    //remove
                    presenter.removeShareFriend(item);
                }
            }
        });
    }
}
