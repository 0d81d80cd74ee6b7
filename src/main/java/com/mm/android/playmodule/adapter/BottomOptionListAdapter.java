/*
 * Binds ringtone entries to single-text list rows by showing each entry's name. The base adapter's
 * hooks build rows through createViewHolder and bind them through bindRingItem.
 */
package com.mm.android.playmodule.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.R;

public class BottomOptionListAdapter extends BaseSingleTypeAdapter{

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        BaseViewHolder viewHolder = createViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder vh, Object entity, int position) {
        // Every entry must be a RingstoneConfig.RingBean and every holder must come from
        // createViewHolder; anything else throws ClassCastException.
        bindRingItem((BottomOptionListViewHolder)vh, (RingstoneConfig.RingBean)entity, position);
    }

    public BottomOptionListAdapter(int layoutId) {
        super(layoutId);
    }

    public BottomOptionListViewHolder createViewHolder(View view){
        return new BottomOptionListViewHolder(view);
    }

    public void bindRingItem(BottomOptionListViewHolder viewHolder, RingstoneConfig.RingBean ringBean, int index) {
        // A null entry leaves the row's text unchanged, so a recycled row keeps its previous name.
        if (ringBean != null) {
            viewHolder.nameView.setText(ringBean.getName());
        }
    }

    public static class BottomOptionListViewHolder extends BaseViewHolder {

        private TextView nameView;//保存报警音文件名

        public BottomOptionListViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_area_name);
        }

    }
}
