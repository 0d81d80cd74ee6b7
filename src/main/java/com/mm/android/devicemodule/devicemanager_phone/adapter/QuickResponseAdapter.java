/*
 * Shows each ring entry's name in one TextView through the shared single-type adapter. The base
 * class calls buildViewHolder for new rows and bindDataToViewHolder for each item, which casts to
 * QuickResponseViewHolder and RingstoneConfig.RingBean.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.utils.StringUtils;

public class QuickResponseAdapter extends BaseSingleTypeAdapter {

    public QuickResponseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public static class QuickResponseViewHolder extends BaseViewHolder {
        private TextView nameView;
        public QuickResponseViewHolder(View view) {
            super(view);
            // The TextView is looked up once per row view and kept for later binds.
            nameView = view.findViewById(R.id.tv_area_name);
        }
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseHolder, Object data, int position) {
        // Every item must be a RingBean and every holder must come from buildViewHolder, otherwise
        // the casts throw ClassCastException.
        bindViewHolder((QuickResponseViewHolder) baseHolder, (RingstoneConfig.RingBean) data, position);
    }

    public QuickResponseViewHolder createViewHolder(View view) {
        QuickResponseViewHolder viewHolder = new QuickResponseViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(QuickResponseViewHolder viewHolder, RingstoneConfig.RingBean data, int position) {
        // A null or empty name clears the TextView, so a reused row does not keep the text it
        // already shows.
        if(StringUtils.notNullNorEmpty(data.getName())){
            viewHolder.nameView.setText(data.getName());
        } else {
            viewHolder.nameView.setText("");
        }
    }
}
