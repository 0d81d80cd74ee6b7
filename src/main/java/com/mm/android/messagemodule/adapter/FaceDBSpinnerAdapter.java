/*
 * Binds each FaceDBInfo row of a spinner list. The device icon is hidden and the text shows the
 * group name. The arrow becomes a checkbox that mirrors and toggles the item's selected flag, and
 * the divider is hidden on the last row.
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
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

public class FaceDBSpinnerAdapter extends DHBaseAdapter {

    public FaceDBSpinnerAdapter(Context context, int viewId) {
        super(context, viewId);
    }

    public void bindItemView(DHBaseViewHolder container, final FaceDBInfo info, int position, final ViewGroup viewGroup) {
        ImageView imageDevice_icon = (ImageView) container.findViewById(R.id.device_icon);
        imageDevice_icon.setVisibility(View.GONE);

        TextView deviceDesc = (TextView) container.findViewById(R.id.device_item_desc);
        deviceDesc.setText(info.getGroupName());

        ImageView imageDevice_arrow = (ImageView) container.findViewById(R.id.device_arrow);
        imageDevice_arrow.setBackgroundResource(R.drawable.common_checkbox);
        imageDevice_arrow.setSelected(info.isSelected());
        imageDevice_arrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips both the model flag and the view, so a recycled row redraws from the model
                // in the right state.
                if(info.isSelected()){
                    info.setSelected(false);
                    v.setSelected(false);
                }else{
                    info.setSelected(true);
                    v.setSelected(true);
                }
            }
        });

        View line = container.findViewById(R.id.line);

        // Example: with 5 items, position 4 hides the line.
        if (position == getCount() - 1) {
            line.setVisibility( View.GONE );
        } else {
            line.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void convert(DHBaseViewHolder dhBaseViewHolder, Object data, int position, ViewGroup viewGroup) {
        // The cast requires every item in the adapter to be a FaceDBInfo.
        bindItemView(dhBaseViewHolder, (FaceDBInfo) data, position, viewGroup);
    }
}
