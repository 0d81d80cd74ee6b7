/*
 * Lists AreaRoomBean rows with a name, a divider hidden on the last row, and a check icon shown
 * when the bean is selected. A tap on a row flips the bean's selected flag in place, so the beans
 * in the data list carry the user's choice.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class DetailTimeDefenceAddAreaAdapter extends DHBaseAdapter {

    @Override
    public void convert(DHBaseViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        // Every item must be an AreaRoomBean, or the cast throws ClassCastException.
        bindArea(viewHolder, (AreaRoomBean) item, position, parent);
    }

    public DetailTimeDefenceAddAreaAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public void bindArea(DHBaseViewHolder viewHolder, final AreaRoomBean bean, int position, ViewGroup adapterViewGroup) {
        ((TextView) viewHolder.findViewById(com.mm.android.devicemodule.R.id.gate_area_name))
                .setText(bean.getName());
        View line = viewHolder.findViewById(com.mm.android.devicemodule.R.id.gate_area_line);
        if (position == getData().size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        final ImageView selectIcon = (ImageView) viewHolder.findViewById(R.id.time_defence_select);
        // The icon is set in both branches, so a recycled row never keeps the check from another
        // bean.
        if(bean.isSelected()){
            selectIcon.setVisibility(View.VISIBLE);
        }else{
            selectIcon.setVisibility(View.GONE);
        }
        viewHolder.findViewById(R.id.time_defence_area_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, then the icon is updated at once.
                // notifyDataSetChanged then rebinds every row from its bean.
                bean.setSelected(!bean.isSelected());
                selectIcon.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        });
    }
}
