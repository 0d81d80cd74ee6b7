/*
 * Supplies an ExpandableListView with devices as groups and each device's channels as children,
 * each row a plain TextView built in code. Group and child rows differ only in their start
 * padding, so channels sit indented under their device. Ids are list positions, so the adapter
 * reports unstable ids, and a list swapped in by setDeviceList is read from then on.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;

import java.util.List;

/**
 * Devices as groups and their channels as children, for choosing the channel to buy cloud
 * storage for. The list can be swapped (search filter) with setDeviceList.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Not final because setDeviceList replaces it; a null list gives zero groups.
     */
    private List<DeviceListBean> deviceList;

    public ExpandableListViewAdapter(Context context, List<DeviceListBean> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    /**
     * Only the reference changes; the list view redraws once the caller calls notifyDataSetChanged
     * after this.
     */
    public void setDeviceList(List<DeviceListBean> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int getGroupCount() {
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChannelEntity> channels = deviceList.get(groupPosition).getChannelEntities();
        // A device whose channel list is null shows as a group with no children, so getChild is
        // never asked for one of its rows.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public DeviceListBean getGroup(int groupPosition) {
        return deviceList.get(groupPosition);
    }

    @Override
    public ChannelEntity getChild(int groupPosition, int childPosition) {
        return deviceList.get(groupPosition).getChannelEntities().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, so after a swap the same id can name another device;
        // hasStableIds therefore answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new row is made with a
        // 48dp start, against 72dp for channels, giving a 24dp indent.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(48);
        view.setText(getGroup(groupPosition).getDeviceEntity().getDeviceName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(72);
        view.setText(getChild(groupPosition, childPosition).getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Converts dp to pixels with the screen density and truncates: at density 2.0 a 48dp start
     * becomes 96px and the 12dp top, end and bottom become 24px; at 1.5, 12dp becomes 18px.
     */
    private TextView newRow(int startPaddingDp) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int vertical = (int) (12 * density);
        view.setPadding((int) (startPaddingDp * density), vertical, vertical, vertical);
        return view;
    }
}
