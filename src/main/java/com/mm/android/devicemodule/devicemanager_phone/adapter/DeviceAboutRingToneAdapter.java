/*
 * Lists device ringtones as a single-choice list, labelling each by its index and showing a tick
 * on the checked one. A tap calls the optional OnItemClickListener, then marks the tapped index as
 * checked in the data and refreshes the whole list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import java.util.List;

public class DeviceAboutRingToneAdapter extends DHBaseAdapter {

    private OnItemClickListener itemListener;

    public DeviceAboutRingToneAdapter(Context context, int type, OnItemClickListener itemListener) {
        super(context, type);
        this.itemListener = itemListener;
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        bindRingTone(holder, (RingsInfo) item, position, parent);
    }

    public void bindRingTone(DHBaseViewHolder viewHolder, final RingsInfo data, final int position, ViewGroup parent) {
        View root = viewHolder.findViewById(R.id.ringtone_root);
        TextView ringName = (TextView) viewHolder.findViewById(R.id.ringtone_item_name);
        ImageView select = (ImageView) viewHolder.findViewById(R.id.ringtone_select_iv);

        // Only indices 0, 1 and 2 get a label; any other index leaves the text as it was.
        if (data.getIndex() == 0) {
            ringName.setText("Ringtone 1");
        } else if (data.getIndex() == 1) {
            ringName.setText("Ringtone 2");
        } else if (data.getIndex() == 2) {
            ringName.setText("Ringtone 3");
        }
        // INVISIBLE keeps the tick's space, so names stay aligned.
        if (data.isChecked()) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.INVISIBLE);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The listener runs before the checked flags change, so it sees the previous
                    // selection in the data.
                    itemListener.onItemClick(data);
                }
                for (RingsInfo ringsInfo : (List<RingsInfo>) getData()) {
                    // Matches by index, so every entry sharing the tapped index becomes checked
                    // and all others are cleared.
                    if (ringsInfo.getIndex() == data.getIndex()) {
                        ringsInfo.setChecked(true);
                    } else {
                        ringsInfo.setChecked(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(RingsInfo data);
    }
}
