/*
 * Shows a single-choice list of ringtones with a check mark on the chosen one. A tap marks the
 * tapped RingsInfo checked and every other entry unchecked by comparing indexes. It then asks the
 * presenter to play that ring and redraws the list so the check mark moves.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.deviceaddbase.presenter.AddDSSoundPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class DeviceRingSoundConfigAdapter extends DHBaseAdapter {

    AddDSSoundPresenter presenter;

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int pos, ViewGroup parent) {

        RingsInfo bean = (RingsInfo) item;
        renderItem(holder,bean, pos, parent);
    }

    public DeviceRingSoundConfigAdapter(Context context, int layoutId, AddDSSoundPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    public void renderItem(DHBaseViewHolder holder, final RingsInfo ring, int pos, ViewGroup parent) {

        RelativeLayout relativity = (RelativeLayout) holder.findViewById(R.id.rings_list_rl);
        TextView item = (TextView) holder.findViewById(R.id.rings_name_tv);
        ImageView item_red = (ImageView) holder.findViewById(R.id.rings_checked_iv);
        // Only indexes 0, 1 and 2 get a label (index 1 shows Ringtone 2); any other index sets no
        // text on the row.
        if(ring.getIndex() == 0){
            item.setText("Ringtone 1");
        }else if(ring.getIndex() == 1){
            item.setText("Ringtone 2");
        }else if(ring.getIndex() == 2){
            item.setText("Ringtone 3");
        }
        item_red.setVisibility(ring.isChecked() ? View.VISIBLE : View.INVISIBLE);
        relativity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(RingsInfo ringsInfo : (java.util.List<RingsInfo>) getData()){
                    // Entries are matched by index, so two entries sharing an index would both be
                    // checked.
                    if(ringsInfo.getIndex() == ring.getIndex()){
                        ringsInfo.setChecked(true);
                    }else{
                        ringsInfo.setChecked(false);
                    }
                }
                // Playback is requested before the redraw, using the tapped ring's index.
                presenter.playRing(ring.getIndex());
                notifyDataSetChanged();
            }
        });
    }
}
