/*
 * Adapts a list of devices for a ListView-style widget, showing each device's name in one text
 * view per row and reusing rows through a view holder kept in the row's tag.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public class AlarmDeviceAdapter extends BaseAdapter {


    /**
     * Stays null until setDevices is called; setDevices does not call notifyDataSetChanged, so the
     * caller has to redraw the list afterwards.
     */
    private ArrayList<Device> devices;
    private LayoutInflater inflater;

    public AlarmDeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        if (null != devices) {
            return devices.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != devices) {
            return devices.get(position);
        }
        // With no list set, this returns the boxed Integer 0 rather than a Device.
        return 0;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.device_module_alarm_device_item, null);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView
                    .findViewById(R.id.device_item_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // devices is non-null here, because getCount returns 0 while it is null and so no rows are
        // requested.
        holder.deviceName.setText(devices.get(position).getDeviceName());
        return convertView;
    }

    class ViewHolder {
        TextView deviceName;
    }

}
