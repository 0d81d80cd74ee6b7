/*
 * Binds HelperSearchResultInfo items into rows that show the result text and a formatted count.
 * The base adapter hooks pass the work on to createViewHolder and bindSearchResult. The Context
 * passed to the constructor is kept only to resolve the count string.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.HelperSearchResultInfo;
import com.mm.logic.R;

public class HelperSearchAdapter extends BaseSingleTypeAdapter {

    private Context context;

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object mData, int position) {
        // The casts require holders built by buildViewHolder and items of type
        // HelperSearchResultInfo, or they throw ClassCastException.
        bindSearchResult((HelperSearchViewHolder) baseViewHolder, (HelperSearchResultInfo) mData, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    public HelperSearchAdapter(Context context,int layoutId) {
        super(layoutId);
        this.context = context;
    }

    public HelperSearchViewHolder createViewHolder(View view){
        return new HelperSearchViewHolder(view);
    }

    public void bindSearchResult(HelperSearchViewHolder holder, HelperSearchResultInfo result, int position){
        // A null item binds nothing, so a recycled row keeps whatever text it showed before.
        if (result !=null){
            holder.titleText.setText(result.getResultText());
            // The result count is passed as the format argument of a string resource, so the
            // count's wording comes from the localized resource.
            holder.countText.setText(context.getString(R.string.text_helper_search_result_item,result.getResultCount()));
        }
    }

    public static class HelperSearchViewHolder extends BaseViewHolder{
        private TextView titleText, countText;
        public HelperSearchViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_text);
            countText = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_text_count);
        }
    }
}
