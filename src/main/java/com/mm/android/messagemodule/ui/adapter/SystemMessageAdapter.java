/*
 * Binds a non-swipeable list of system messages, each with a title and a formatted time. When the
 * title is empty, the message content is shown in its place.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class SystemMessageAdapter extends CommonSwipeAdapter {

    public SystemMessageAdapter(int layoutId, List data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        bindView(viewHolder, (UniSystemMessageInfo) item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, UniSystemMessageInfo uniChannelLatestMessageInfo, int position, ViewGroup parent) {
        // The title and content come from getItem(position), while the time comes from the item
        // passed through convert.
        UniSystemMessageInfo item = (UniSystemMessageInfo) getItem(position);
        TextView titleTxt = (TextView) viewHolder.findViewById(R.id.system_msg_title_tv);
        TextView timeTxt = (TextView) viewHolder.findViewById(R.id.system_msg_time_tv);
        String title = item.getTitle();
        // For example, an empty title with content "Update" shows "Update".
        titleTxt.setText(TextUtils.isEmpty(title) ? item.getContent() : title);
        timeTxt.setText(TimeUtils.long2String(uniChannelLatestMessageInfo.getTime(), "yy/MM/dd HH:mm:ss"));
    }
}
