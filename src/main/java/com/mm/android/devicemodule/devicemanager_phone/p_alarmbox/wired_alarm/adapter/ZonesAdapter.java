/*
 * Adapter that shows a list of area zones, one row per ChildBean, in a row layout the caller
 * chooses. setData replaces the list and redraws. Each row's name, bypass and linked-camera texts
 * come straight from the bean, so the caller formats them beforehand.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;

import java.util.ArrayList;
import java.util.List;

/** The zones of one wired alarm area: name, bypass state and linked camera per row. */
public class ZonesAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The layout must contain the three text views that getView looks up by id.
     */
    private final int layoutId;
    /**
     * Starts empty so getCount is 0 before setData; setData stores the given list itself.
     */
    private List<DataBean.ChildBean> data = new ArrayList<>();

    public ZonesAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<DataBean.ChildBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DataBean.ChildBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused without a holder, so the three lookups run on every bind.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        DataBean.ChildBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.devicemodule_zone_name)).setText(bean.getChildZoneName());
        ((TextView) convertView.findViewById(R.id.devicemodule_zone_bypass)).setText(bean.getChildZoneBypassState());
        ((TextView) convertView.findViewById(R.id.devicemodule_zone_ipc)).setText(bean.getChildZoneRelativeIPC());
        return convertView;
    }
}
