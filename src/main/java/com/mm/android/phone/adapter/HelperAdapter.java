/*
 * Binds HelperBean items into rows that show their help text. buildViewHolder and
 * bindDataToViewHolder, the hooks overridden from BaseSingleTypeAdapter, pass the work on to
 * createViewHolder and bindHelper, which use the concrete types.
 */
package com.mm.android.phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.helper.HelperBean;

public class HelperAdapter extends BaseSingleTypeAdapter{
    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object mData, int position) {
        // Both casts need the holder to come from buildViewHolder and the item to be a HelperBean;
        // otherwise they throw ClassCastException.
        bindHelper((HelperViewHolder) baseViewHolder,(HelperBean) mData, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    public HelperAdapter(int layout) {
        super(layout);
    }

    public HelperViewHolder createViewHolder(View view){
        return new HelperViewHolder(view);
    }

    public void bindHelper(HelperViewHolder holder, HelperBean bean, int position){
        holder.descText.setText(bean.getHelpText());
    }

    public static class HelperViewHolder extends BaseViewHolder{
        private TextView descText;

        public HelperViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.helper_item_desc);
        }
    }
}
