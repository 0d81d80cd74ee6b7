/*
 * Draws two kinds of rows in one list. Items of type UniChannelLatestMessageInfo are drawn and
 * swiped exactly as the parent adapter does, and every other item is treated as a PushMsgHolder
 * and drawn here. Both getSwipeLayoutEnable and convert check the item type for each position, so
 * the data list may mix the two kinds.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageChannelAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.List;

/**
 * The message center's rows: a cloud channel's latest alarm (as AlarmMessageChannelAdapter shows
 * it) or a local device's latest push (PushMsgHolder): device, alarm type and time, unread ones
 * marked.
 */
public class MessageCenterAdapter extends AlarmMessageChannelAdapter {

    public MessageCenterAdapter(int layoutId, List data, Context context, OnMenuItemClickListener onMenuItemClickListener) {
        super(layoutId, data, context, onMenuItemClickListener);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // Rows that are not UniChannelLatestMessageInfo can always be swiped; for those that are,
        // the parent decides.
        return !(getItem(position) instanceof UniChannelLatestMessageInfo) || super.getSwipeLayoutEnable(position);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        if (item instanceof UniChannelLatestMessageInfo) {
            super.convert(viewHolder, item, position, parent);
            return;
        }
        // Any item that is not a UniChannelLatestMessageInfo is cast without a check, so the list
        // must hold only these two kinds.
        PushMsgHolder holder = (PushMsgHolder) item;
        ((TextView) viewHolder.findViewById(R.id.channel_name_tv)).setText(holder.getmStrDevName());
        TextView messageTxt = (TextView) viewHolder.findViewById(R.id.message_tv);
        messageTxt.setText(StringUtility.getAlarmStringByType(mContext, holder.getmStrAlarmType()));
        // Selected is set when the push has not been read, so the layout can style unread rows
        // differently.
        messageTxt.setSelected(!holder.ismMsgRead());
        ((TextView) viewHolder.findViewById(R.id.time_tv)).setText(holder.getmStrDateTime());
        ((ImageView) viewHolder.findViewById(R.id.icon_badge_view)).setImageResource(R.drawable.message_module_common_defaultcover_small);
    }
}
