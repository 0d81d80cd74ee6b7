/*
 * Binds each ArcTestModeBean to a list row, choosing an icon from the part type, showing the part
 * name, hiding the divider on the last row and labelling the control button from the bean's
 * control mode. A tap on the control first asks the presenter to check the part's serial with
 * checkNoFullDayAlarm, and asks it to toggle the bean's control mode only when that check returns
 * true. The adapter does not change the bean or refresh the row itself.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTestModeAreaPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;

public class DetailTestModeAreaAdapter extends DHBaseAdapter {

    private ArcTestModeAreaPresenter presenter;

    @Override
    public void convert(DHBaseViewHolder viewHolder, Object item, int position, ViewGroup parent) {
        // Every item in the data list must be an ArcTestModeBean; any other type throws
        // ClassCastException here.
        bindArea(viewHolder, (ArcTestModeBean) item, position, parent);
    }

    public DetailTestModeAreaAdapter(Context context, int itemLayoutId, ArcTestModeAreaPresenter presenter) {
        super(context, itemLayoutId);
        this.presenter = presenter;
    }

    public void bindArea(DHBaseViewHolder viewHolder, final ArcTestModeBean bean, int position, ViewGroup adapterViewGroup) {
        ImageView imgView = (ImageView) viewHolder.findViewById(com.mm.android.devicemodule.R.id.part_img);
        // Matching ignores case, so "doormagnetism" also matches. A part type that matches none of
        // the four strings leaves the image as it was.
        if ("DoorMagnetism".equalsIgnoreCase(bean.getPartType())) {
            imgView.setImageResource(R.drawable.devicemanager_gateway_list_magnetomer_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(bean.getPartType())) {
            imgView.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n);
        } else if ("AlarmBell".equalsIgnoreCase(bean.getPartType())) {
            imgView.setImageResource(R.drawable.devicemanager_gateway_list_acousto_n);
        } else if ("RemoteControl".equalsIgnoreCase(bean.getPartType())) {
            imgView.setImageResource(R.drawable.devicemanager_gateway_list_remote_n);
        }
        ((TextView) viewHolder.findViewById(com.mm.android.devicemodule.R.id.gate_part_name))
                .setText(bean.getPartName());
        View line = viewHolder.findViewById(com.mm.android.devicemodule.R.id.gate_area_line);
        // Only the final row hides its divider. With 3 items, position 2 hides it and positions 0
        // and 1 show it.
        if (position == getData().size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        View controlView = viewHolder.findViewById(com.mm.android.devicemodule.R.id.test_mode_control);
        TextView controlText = (TextView) viewHolder.findViewById(R.id.test_mode_control_text);
        // A true control mode shows the "over" label and false shows the "start" label, so the
        // button names the action a tap would trigger.
        if (bean.getControlMode()) {
            controlText.setText(R.string.test_mode_over);
        } else {
            controlText.setText(R.string.test_mode_start);
        }
        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured when the row is bound, so the click acts on the part shown
                // in this row at that time.
                if (presenter.checkNoFullDayAlarm(bean.getPartSN())) {
                    presenter.toggleControlMode(bean);
                }
            }
        });
    }
}
