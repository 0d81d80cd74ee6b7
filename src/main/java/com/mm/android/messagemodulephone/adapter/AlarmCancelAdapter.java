/*
 * Fills a list view with devices, one plain text row each showing the device name. setDevices
 * swaps in a new list and redraws the rows, and each row's position also serves as its item id.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm boxes of the alarm-cancel popup, one row a device by its name.
 */
public class AlarmCancelAdapter extends BaseAdapter {

    private final Context context;
    private List<Device> devices = new ArrayList<>();

    public AlarmCancelAdapter(Context context, List<Device> devices) {
        this.context = context;
        setDevices(devices);
    }

    public void setDevices(List<Device> devices) {
        // A null list becomes an empty one, so getCount never sees null. A non-null list is kept
        // by reference, so later changes to it appear after notifyDataSetChanged.
        this.devices = devices == null ? new ArrayList<Device>() : devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is itself a TextView, which is why the row is cast
            // straight to TextView below, whether it was recycled or just inflated.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getDeviceName());
        return convertView;
    }
}
