/*
 * Binds cloud ChannelEntity items into DHBaseAdapter list rows, showing each channel's name and
 * hiding the divider under the last row only.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

public class LinkChannelCloudAdapter extends DHBaseAdapter {

    public LinkChannelCloudAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(DHBaseViewHolder baseViewHolder, Object t, int position, ViewGroup viewGroup) {
        // The cast requires every item in the adapter's data to be a ChannelEntity.
        bindChannel(baseViewHolder, (ChannelEntity) t, position, viewGroup);
    }

    public void bindChannel(DHBaseViewHolder baseViewHolder, ChannelEntity channel, int position, ViewGroup viewGroup) {
        TextView nameView = (TextView) baseViewHolder.findViewById(R.id.link_channel_name_tv);
        nameView.setText(channel.getName());

        View divider = baseViewHolder.findViewById(R.id.link_channel_line);
        // Visibility is set both ways because rows are reused; with three items only position 2
        // hides its line.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
