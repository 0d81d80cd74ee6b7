/*
 * Binds a list of Channel entities into rows that each show a fixed channel icon and the channel
 * name, with the trailing arrow hidden. The base adapter calls convert for each row. initPresenter
 * stores the presenter in the inherited mPresenter field.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelListPresenter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class ChannelListAdapter extends BaseMvpAdapter {


    public ChannelListAdapter(int type, List<Channel> boxMembers, Context context) {
        super(type, boxMembers, context);
    }


    public void setPresenter(ChannelListPresenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void initPresenter(BasePresenter presenter) {
        // The presenter passed in must be a ChannelListPresenter, or the cast throws
        // ClassCastException.
        this.setPresenter((ChannelListPresenter) presenter);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        // Items must be Channel instances; any other type fails the cast.
        bindChannel(viewHolder, (Channel) item, position, parent);
    }


    public void bindChannel(ViewHolder holder, Channel data, final int position, ViewGroup parent) {

        ImageView deviceIcon = (ImageView) holder.findViewById(R.id.device_icon);
        TextView deviceItemDesc = (TextView) holder.findViewById(R.id.device_item_desc);
        ImageView deviceArrow = (ImageView) holder.findViewById(R.id.device_arrow);
        deviceIcon.setImageResource(R.drawable.common_list_channel_n);
        deviceItemDesc.setText(data.getName());
        // GONE removes the arrow's space from the row, so the description can use it.
        deviceArrow.setVisibility(View.GONE);

    }

}
