/*
 * Shows a non-swipeable list of device fault messages. Each row has a title built from the device
 * name, the fault start time, a fault type label, and a state shown either as coloured text or as
 * a star rating. On every bind, the device name is looked up by serial in a DeviceDao for the
 * current account.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.BreakMessageManager;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.StarEvaluateSmall;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class BreakMsgAdapter extends CommonSwipeAdapter {
    public BreakMsgAdapter(int layoutId, List data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        bindView(viewHolder, (BreakMsgBean) item, position, parent);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    public void bindView(ViewHolder viewHolder, BreakMsgBean breakMsgBean, int position, ViewGroup parent) {
        TextView deviceName = (TextView) viewHolder.findViewById(R.id.channel_name_tv);

        // The DAO is fetched on each bind for the username that the account provider returns for
        // argument 3. When no device matches the serial, the raw device id fills the title format
        // instead.
        String mUserName = ProviderManager.getAccountCustomProvider().getUsername(3);
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
        DeviceEntity device = deviceDao.getDeviceBySN(breakMsgBean.getDeviceId());
        String name = "";
        if (device != null) {
            name = device.getDeviceName();
            deviceName.setText(String.format(mContext.getString(R.string.break_order_fix), name));
        } else {
            name = breakMsgBean.getDeviceId();
            deviceName.setText(String.format(mContext.getString(R.string.break_order_fix), name));
        }

        TextView timeTxt = (TextView) viewHolder.findViewById(R.id.time_tv);
        // The begin time is stored as a string and parsed with Long.valueOf, so a non-numeric
        // value throws NumberFormatException during binding.
        timeTxt.setText(TimeUtils.displayTime(mContext, Long.valueOf(breakMsgBean.getAbnormalBeginTime()).longValue(), "HH:mm:ss", "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));

        TextView messageType = (TextView) viewHolder.findViewById(R.id.message_type);
        messageType.setText(BreakMessageManager.getInstance().getBreakTypeText(mContext, breakMsgBean.getExceptionType()));
        StarEvaluateSmall star = (StarEvaluateSmall) viewHolder.findViewById(R.id.star_small);
        TextView state = (TextView) viewHolder.findViewById(R.id.break_msg_state);
        // Solved "3" shows a to-be-confirmed label. Solved "1" shows a to-be-evaluated label until
        // an appraisal exists, then shows stars. Solved "5" shows a not-fixed label. Any other
        // value hides both views. For example, solved "1" with appraise "4" shows four stars.
        if ("3".equals(breakMsgBean.getSolved())) {
            state.setText(R.string.order_be_confirm);
            state.setVisibility(View.VISIBLE);
            state.setTextColor(mContext.getResources().getColor(R.color.color_common_btn_delete_bg_h));
            star.setVisibility(View.GONE);
        } else if ("1".equals(breakMsgBean.getSolved())) {
            if (TextUtils.isEmpty(breakMsgBean.getAppraise())) {
                state.setText(R.string.order_be_evaluate);
                state.setVisibility(View.VISIBLE);
                state.setTextColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                star.setVisibility(View.GONE);
            } else {
                state.setVisibility(View.GONE);
                star.setVisibility(View.VISIBLE);
                // The appraisal must be an integer string, because Integer.parseInt throws on
                // anything else.
                star.setCurStar(Integer.parseInt(breakMsgBean.getAppraise()));
            }
        } else if ("5".equals(breakMsgBean.getSolved())) {
            state.setText(R.string.break_not_fix);
            state.setVisibility(View.VISIBLE);
            state.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            star.setVisibility(View.GONE);
        } else {
            state.setVisibility(View.GONE);
            star.setVisibility(View.GONE);
        }

    }

    /**
     * Swiping is turned off for every row.
     */
    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return false;
    }
}
