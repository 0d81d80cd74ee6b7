/*
 * Shows ringtone choices as cards, with the checked one drawn in a highlighted background and text
 * color. Tapping a card makes its index the only checked one, asks the presenter to play and apply
 * that ringtone, then redraws the list. The presenter comes from setPresenter and is called
 * without a null check.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.bell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.BellConfigSoundPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class BellConfigAdapter extends DHBaseAdapter<RingsInfo> {

    public BellConfigAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Package-private and set through setPresenter. It must be set before the first tap, because
     * the click handler uses it directly.
     */
    BellConfigSoundPresenter presenter;

    public void setPresenter(BellConfigSoundPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final RingsInfo t, int position, ViewGroup viewGroup) {
        bindItem(viewHolder, t, position, viewGroup);
    }

    public void bindItem(DHBaseViewHolder viewHolder, final RingsInfo ringsInfo, int position, ViewGroup viewGroup) {
        View rootView;
        TextView nameTV;

        rootView = viewHolder.findViewById(R.id.bellconfig_item_root);
        nameTV = viewHolder.findViewById(R.id.bellconfig_item_name);
        // Only indices 0, 1 and 2 get a label. Any other index sets no text here.
        if (0 == ringsInfo.getIndex()) {
            nameTV.setText("Ringtone 1");
        }else if (1 == ringsInfo.getIndex()) {
            nameTV.setText("Ringtone 2");
        }else if (2 == ringsInfo.getIndex()) {
            nameTV.setText("Ringtone 3");
        }

        // Both branches set the background and the text color, so a reused row never keeps the
        // styling of its earlier entry.
        if (ringsInfo.isChecked()){
            viewHolder.getConvertView().setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
            nameTV.setTextColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
        }else {
            viewHolder.getConvertView().setBackgroundResource(R.drawable.shape_corner_white_8dp);
            nameTV.setTextColor(mContext.getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like a radio group: entries whose index equals the tapped one are checked
                // and all others are cleared. For example, tapping index 1 in [0, 1, 2] leaves
                // only index 1 checked.
                for (RingsInfo ringsInfo1 : getData()) {
                    if (ringsInfo1.getIndex() == ringsInfo.getIndex()) {
                        ringsInfo1.setChecked(true);
                    }else {
                        ringsInfo1.setChecked(false);
                    }
                }
                // The ringtone is played and then applied, and only then is the list redrawn to
                // show the new selection.
                presenter.playRing(ringsInfo.getIndex());
                presenter.applyRingSound(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });

    }
}
