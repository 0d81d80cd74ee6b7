/*
 * Lists AreaRoomBean names, with a divider under every row but the last.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class DetailTestModeAdapter extends DHBaseAdapter {

    public DetailTestModeAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object data, final int position, ViewGroup parent) {
        AreaRoomBean bean = (AreaRoomBean) data;
        bindAreaItem(holder, bean, position, parent);
    }


    public void bindAreaItem(DHBaseViewHolder holder, AreaRoomBean bean, int position, ViewGroup parent) {
        // name
        TextView nameTxv = (TextView) holder.findViewById(R.id.gate_area_name);
        nameTxv.setText(bean.getName());
        // line
        View lineView = holder.findViewById(R.id.gate_area_line);
        // A list of one item hides the divider at position 0.
        if (position == getData().size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

}
