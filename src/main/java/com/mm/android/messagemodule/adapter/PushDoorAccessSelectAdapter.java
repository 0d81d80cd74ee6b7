/*
 * Shows each door access push option as a row with a name and a toggle image, and flips both the
 * image's selected state and the item's checked flag when tapped, recording that a change
 * happened.
 */
package com.mm.android.messagemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;

public class PushDoorAccessSelectAdapter extends DHBaseAdapter{

    /**
     * Set on the first tap and never reset here, so it stays true even if an option is toggled
     * back.
     */
    private boolean changed = false;

    public PushDoorAccessSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public boolean isChanged() {
        return changed;
    }


    @Override
    public void convert(DHBaseViewHolder holder, Object data, int position, ViewGroup parent) {
        PushDoorAccessInfo pushDoorAccessInfo = (PushDoorAccessInfo) data;
        fillItem(holder, pushDoorAccessInfo, position, parent);
    }

    public void fillItem(DHBaseViewHolder holder, final PushDoorAccessInfo item, int index, ViewGroup parent) {
        TextView textView = (TextView) holder.findViewById(R.id.push_config_alarm_type);
        final ImageView enableImg = (ImageView) holder.findViewById(R.id.push_config_enable_img);
        textView.setText(item.getAlarmName());
        // Rows are recycled, so the selected state is reset from the item on every bind.
        enableImg.setSelected(item.isChecked());
        enableImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
                // The view's current selected state decides the new value, and the item is updated
                // to match so the choice survives rebinding.
                if(enableImg.isSelected()){
                    enableImg.setSelected(false);
                    item.setChecked(false);
                }else {
                    enableImg.setSelected(true);
                    item.setChecked(true);
                }

            }
        });

    }

}
