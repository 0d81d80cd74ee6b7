/*
 * Shows deposit entries in a list view, one row per entry with its device name and serial number,
 * in a layout the caller supplies. setData replaces the entries and redraws; before the first call
 * the list shows nothing.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of a deposit message (deposited or failed), one row a device: name and serial number.
 */
public class DepositDetailAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private List<MultiDepositBean> data = new ArrayList<>();

    /**
     * The layout passed as layoutId must hold TextViews with the ids device_name and device_sn,
     * because getView casts both lookups without a check.
     */
    public DepositDetailAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<MultiDepositBean> data) {
        // Null is turned into an empty list, so getCount gives 0 instead of failing; a given list
        // is used as is, by reference.
        this.data = data == null ? new ArrayList<MultiDepositBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MultiDepositBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only without a recycled view; recycled rows keep their views and
            // only get new texts.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        MultiDepositBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(item.getDeviceName());
        ((TextView) convertView.findViewById(R.id.device_sn)).setText(item.getDeviceSN());
        return convertView;
    }
}
