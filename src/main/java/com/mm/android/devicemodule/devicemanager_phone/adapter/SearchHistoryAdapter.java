/*
 * Adapter for SearchHistory items built on the single-type base with layout id 0. Each row holder
 * finds a tv_type TextView. Binding writes nothing into the row, so rows show what the layout or
 * an earlier use left there.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

public class SearchHistoryAdapter extends BaseSingleTypeAdapter {

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected SearchHistoryAdapter() {
        super(0);
    }

    static class SearchHistoryBaseViewHolder extends BaseViewHolder {
        private TextView typeView;

        public SearchHistoryBaseViewHolder(View view) {
            super(view);
            typeView = view.findViewById(R.id.tv_type);
        }
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseHolder, Object data, int position) {
        // Items must be SearchHistory and holders must come from buildViewHolder, or the casts
        // throw ClassCastException.
        bindViewHolder((SearchHistoryBaseViewHolder) baseHolder, (SearchHistory) data, position);
    }

    public SearchHistoryBaseViewHolder createViewHolder(View view) {
        SearchHistoryBaseViewHolder viewHolder = new SearchHistoryBaseViewHolder(view);
        return viewHolder;
    }

    /**
     * No field of the holder is touched here, so typeView keeps whatever text it already has.
     */
    public void bindViewHolder(SearchHistoryBaseViewHolder viewHolder, SearchHistory data, int position) {
    }
}
