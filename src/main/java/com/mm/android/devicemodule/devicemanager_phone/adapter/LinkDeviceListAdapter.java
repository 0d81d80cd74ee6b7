/*
 * Feeds an ExpandableListView with devices as groups and their channels as children, where
 * channelsByDevice is indexed in step with devices. Group rows show the device name and an icon
 * that follows the expanded state. Child rows show the channel name with an indented channel icon.
 * A right-hand mark appears only on the one child whose group and child positions both equal the
 * stored selection. The selection comes from the constructor and later from setSelectedPosition,
 * which only stores the pair, so the mark moves once the list rebuilds its rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class LinkDeviceListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Device> devices;
    private List<List<Channel>> channelsByDevice;

    private int groupLayoutId;
    private int childLayoutId;

    /**
     * With -1 in both fields no row can match, because positions are never negative, so no mark is
     * shown.
     */
    private int selectedGroupPosition = -1;
    private int selectedChildPosition = -1;

    public LinkDeviceListAdapter(Context context,
                                 int groupLayoutId,
                                 int childLayoutId,
                                 List<Device> devices,
                                 List<List<Channel>> channelsByDevice,
                                 int linkedGroupPositon,
                                 int linkedChildPosition) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;

        this.devices = devices;
        this.channelsByDevice = channelsByDevice;
        selectedGroupPosition = linkedGroupPositon;
        selectedChildPosition = linkedChildPosition;
    }

    @Override
    public int getGroupCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null outer list, a group index past its end, or a null inner list each give 0
        // children. For example, with three devices and two channel lists, group 2 has no
        // children.
        if(channelsByDevice == null) {
            return 0;
        }

        if(groupPosition >= channelsByDevice.size()) {
            return 0;
        }

        return channelsByDevice.get(groupPosition) != null ? channelsByDevice.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no guards, so it relies on the list asking only for
        // children below getChildrenCount for that group.
        List<Channel> channels = channelsByDevice.get(groupPosition);

        return channels.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the child position and repeat across groups, which fits hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(groupLayoutId, convertView, context, parent);
        TextView textView = (TextView) viewHolder.findViewById(R.id.item_title);
        textView.setText(((Device) getGroup(groupPosition)).getDeviceName());

        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.item_left_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        // The icon is resized to 12dp square on every bind, so a reused row view gets the same
        // size whatever it showed before.
        layoutParams.width = UIUtils.dip2px(context, 12.0f);
        layoutParams.height = UIUtils.dip2px(context, 12.0f);
        imageView.setLayoutParams(layoutParams);
        boolean groupExpand = isExpanded;
        // An expanded group shows the down icon and a collapsed one the up icon.
        if(groupExpand) {
            imageView.setBackgroundResource(R.drawable.common_body_down_n);
        } else {
            imageView.setBackgroundResource(R.drawable.common_body_up_n);
        }

        return viewHolder.getView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(childLayoutId, convertView, context, parent);
        TextView textView = (TextView) viewHolder.findViewById(R.id.item_title);
        textView.setText(((Channel) getChild(groupPosition, childPosition)).getName());

        ImageView imageView = (ImageView) viewHolder.findViewById(R.id.item_left_icon);
        imageView.setImageResource(R.drawable.common_list_channel_n);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        // The 48dp left margin indents the channel icon inside the child row.
        layoutParams.leftMargin = UIUtils.dip2px(context, 48.0f);

        imageView.setLayoutParams(layoutParams);

        ImageView rightImage = (ImageView) viewHolder.findViewById(R.id.item_right_icon);
        // Both positions must match, so the same child index in another group gets no mark.
        // Setting visibility in both branches keeps a reused row from carrying an old mark.
        if(selectedGroupPosition == groupPosition && selectedChildPosition == childPosition) {
            rightImage.setVisibility(View.VISIBLE);
        } else {
            rightImage.setVisibility(View.GONE);
        }

        return viewHolder.getView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSelectedPosition(int groupPosition, int childPosition) {
        this.selectedGroupPosition = groupPosition;
        this.selectedChildPosition = childPosition;
    }
}
