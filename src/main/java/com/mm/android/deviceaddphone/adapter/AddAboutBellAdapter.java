/*
 * Renders a list of AboutDSInfo entries, each showing a name and a check icon whose selected state
 * mirrors the entry's checked flag. Tapping an icon flips the checked flag of every entry in the
 * adapter's data whose serial matches the tapped one. It then redraws the list and asks the
 * presenter to finish its view, so a single tap both records the choice and closes the screen.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.presenter.AddAboutBellPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

public class AddAboutBellAdapter extends DHBaseAdapter {

    private AddAboutBellPresenter presenter;

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int pos, ViewGroup parent) {
        AboutDSInfo info = (AboutDSInfo) item;
        renderItem(holder, info, pos, parent);
    }

    public AddAboutBellAdapter(Context context, int layoutId, AddAboutBellPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    public void renderItem(DHBaseViewHolder holder, final AboutDSInfo aboutDsInfo, int pos, ViewGroup parent) {
        TextView name = (TextView) holder.findViewById(R.id.bellconfig_about_item_name);
        ImageView checkIcon = (ImageView) holder.findViewById(R.id.check_icon);
        name.setText(aboutDsInfo.getName());
        checkIcon.setSelected(aboutDsInfo.isChecked());
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (AboutDSInfo info : (java.util.List<AboutDSInfo>) getData()) {
                    // Matching is by serial number ignoring case, so entries that share a serial
                    // all toggle together.
                    if (info.getSn().equalsIgnoreCase(aboutDsInfo.getSn())) {
                        info.setChecked(!info.isChecked());
                    }
                }
                notifyDataSetChanged();
                presenter.finishView();
            }
        });
    }
}
