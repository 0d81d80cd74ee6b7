/*
 * Shows a list of named entries, each with a check icon whose selected state follows the entry's
 * checked flag. Tapping the icon flips the checked flag on every entry whose getSn value equals
 * the tapped one, ignoring case. The list is then redrawn and the presenter, if one was given, is
 * told to dismiss loading.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.bell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AboutDBConfig1x7Presenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

public class BellConfigAboutAdapter extends DHBaseAdapter<AboutDSInfo> {
    /**
     * May be null. The click handler only calls it when it is set.
     */
    private AboutDBConfig1x7Presenter presenter;

    public BellConfigAboutAdapter(Context context, int layoutId, AboutDBConfig1x7Presenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final AboutDSInfo t, int position, ViewGroup viewGroup) {
        bindItem(viewHolder, t, position, viewGroup);
    }
    public void bindItem(DHBaseViewHolder viewHolder, final AboutDSInfo aboutInfo, int position, ViewGroup viewGroup) {
        TextView nameTV;
        ImageView isSelImg;

        nameTV = viewHolder.findViewById(R.id.bellconfig_about_item_name);
        isSelImg = viewHolder.findViewById(R.id.check_icon);

        nameTV.setText(aboutInfo.getName());
        // The icon's selected state alone shows the checked flag. It is rebound each time the row
        // is drawn.
        isSelImg.setSelected(aboutInfo.isChecked());
        isSelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry with the same getSn value, ignoring case, is flipped, so duplicates
                // change together. getSn must be non-null for each entry, since equalsIgnoreCase
                // is called on it.
                for (AboutDSInfo aboutInfo2 : getData()) {
                    if (aboutInfo2.getSn().equalsIgnoreCase(aboutInfo.getSn())) {
                        aboutInfo2.setChecked(!aboutInfo2.isChecked());
                    }
                }
                // The list is fully redrawn so that every flipped entry's icon is refreshed, not
                // just the tapped row.
                notifyDataSetChanged();
                if (presenter != null) {
                    presenter.dismissLoading();
                }
            }
        });
    }
}
