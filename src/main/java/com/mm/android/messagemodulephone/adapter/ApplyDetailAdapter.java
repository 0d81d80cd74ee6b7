/*
 * Shows permission-request entries in a list view, each row built from a layout the caller chooses
 * and filled with the entry's device name and serial number. Data arrives through setData, which
 * redraws the list; until then the list is empty.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices an authorisation request asks for, one row a device: name and serial number.
 */
public class ApplyDetailAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private List<ApplyPermissionBean> data = new ArrayList<>();

    /**
     * layoutId must contain TextViews with the ids device_name and device_sn, since getView looks
     * both up and casts them without checks.
     */
    public ApplyDetailAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<ApplyPermissionBean> data) {
        // Null becomes an empty list so getCount returns 0; a non-null list is kept by reference,
        // not copied.
        this.data = data == null ? new ArrayList<ApplyPermissionBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ApplyPermissionBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; a recycled row just has its
            // two texts overwritten.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ApplyPermissionBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(item.getDeviceName());
        ((TextView) convertView.findViewById(R.id.device_sn)).setText(item.getDeviceSN());
        return convertView;
    }
}
