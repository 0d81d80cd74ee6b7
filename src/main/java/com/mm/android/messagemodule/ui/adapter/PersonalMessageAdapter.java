/*
 * Binds a non-swipeable list of user push messages, each showing a title, a time and an optional
 * handling status. Status codes map to coloured labels, and an empty status hides the label.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class PersonalMessageAdapter extends CommonSwipeAdapter {

    public PersonalMessageAdapter(int layoutId, List data, Context context) {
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
        bindView(viewHolder, (UniUserPushMessageInfo) item, position, parent);
    }

    public void bindView(ViewHolder viewHolder, UniUserPushMessageInfo uniUserPushMessageInfo, int position, ViewGroup parent) {
        TextView titleTxt = (TextView) viewHolder.findViewById(R.id.system_msg_title_tv);
        TextView timeTxt = (TextView) viewHolder.findViewById(R.id.system_msg_time_tv);
        titleTxt.setText(uniUserPushMessageInfo.getTitle());
        // The time uses a single fixed pattern through TimeUtils.long2String.
        timeTxt.setText(TimeUtils.long2String(uniUserPushMessageInfo.getTime(), "yy/MM/dd HH:mm:ss"));
        TextView messageStatus = (TextView) viewHolder.findViewById(R.id.message_status);
        // "01" shows agreed in the main colour, "02" shows refused, "03" shows timed out, and any
        // other non-empty code, such as "04", shows not handled. The last three share the
        // delete-button colour.
        if (!TextUtils.isEmpty(uniUserPushMessageInfo.getMessageStatus())) {
            messageStatus.setVisibility(View.VISIBLE);
            if ("01".equals(uniUserPushMessageInfo.getMessageStatus())) {
                messageStatus.setText(R.string.deal_agreee);
                messageStatus.setTextColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
            } else if ("02".equals(uniUserPushMessageInfo.getMessageStatus())) {
                messageStatus.setText(R.string.deal_refuse);
                messageStatus.setTextColor(mContext.getResources().getColor(R.color.color_common_btn_delete_bg_h));
            } else if ("03".equals(uniUserPushMessageInfo.getMessageStatus())) {
                messageStatus.setText(R.string.deal_time_out);
                messageStatus.setTextColor(mContext.getResources().getColor(R.color.color_common_btn_delete_bg_h));
            } else {
                messageStatus.setText(R.string.common_not_deal);
                messageStatus.setTextColor(mContext.getResources().getColor(R.color.color_common_btn_delete_bg_h));
            }
        } else {
            // The label is hidden explicitly, so a recycled row does not keep the previous row's
            // status.
            messageStatus.setVisibility(View.GONE);
        }
    }
}
