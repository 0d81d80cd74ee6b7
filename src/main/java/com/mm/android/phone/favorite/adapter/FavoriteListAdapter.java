/*
 * Shows each favorite group as a single text row of its name and channel count, with the icon and
 * arrow hidden and the divider line shown.
 */
package com.mm.android.phone.favorite.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.Group;

public class FavoriteListAdapter extends DHBaseAdapter<Group> {
    public void convert(DHBaseViewHolder viewHolder, Group data, int position, ViewGroup parent) {
        this.bindGroupItem(viewHolder, data, position, parent);
    }

    /**
     * Every view state is set on each bind, so a recycled row carries nothing over from the group
     * it showed before.
     */
    public void bindGroupItem(DHBaseViewHolder viewHolder, Group data, int position, ViewGroup parent) {
        ImageView deviceIcon = (ImageView)viewHolder.findViewById(R.id.device_icon);
        TextView deviceItemDesc = (TextView)viewHolder.findViewById(R.id.device_item_desc);
        ImageView deviceItemArrow = (ImageView)viewHolder.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
        View lineView = viewHolder.findViewById(com.mm.logic.R.id.line);
        viewHolder.findViewById(R.id.root).setBackgroundResource(com.mm.logic.R.drawable.table_single_item);
        deviceIcon.setBackgroundResource(com.mm.logic.R.drawable.menu_favorite_group);
        deviceItemArrow.setBackgroundResource(com.mm.logic.R.drawable.common_body_next_n);
        deviceItemArrow.setVisibility(View.GONE);
        deviceIcon.setVisibility(View.GONE);
        lineView.setVisibility(View.VISIBLE);
        // The name is read from the adapter's list at this position and the count from data's
        // channel map. A group named Home with three channels reads "Home(3)", and middle ellipsis
        // keeps both ends of a long label visible.
        deviceItemDesc.setText(this.getData().get(position).getGroupName() + "(" + data.getChannelMap().size() + ")");
        deviceItemDesc.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * The base adapter is built with no context and layout id 0, and construction is limited to
     * subclasses and this package.
     */
    protected FavoriteListAdapter() {
        super(null, 0);
    }
}
