/*
 * Lists ringtone choices, showing each name and a tick on the one selected row; tapping another
 * row moves the selection and redraws the list.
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
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class AlarmSoundAdapter extends DHBaseAdapter<RingstoneConfig.RingBean> {

    /**
     * Starts at 0, so the first row is ticked until setSelectedPosition or a tap changes it.
     */
    private int selectedPosition;

    public AlarmSoundAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder dhBaseViewHolder, final RingstoneConfig.RingBean data, final int position, ViewGroup parent) {
        TextView ringName = (TextView) dhBaseViewHolder.findViewById(R.id.ring_name);
        ImageView soundSelect = (ImageView) dhBaseViewHolder.findViewById(R.id.sound_select);
        ringName.setText(data.getName());
        // Reset to hidden first because the row view may be reused, so a row that showed the tick
        // before does not keep it.
        soundSelect.setVisibility(View.INVISIBLE);
        if (position == selectedPosition) {
            soundSelect.setVisibility(View.VISIBLE);
        }
        dhBaseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing; only a change of
                // selection triggers a redraw.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not redraw, so the tick moves only at the next notifyDataSetChanged or redraw.
        this.selectedPosition = selectedPosition;
    }
}
