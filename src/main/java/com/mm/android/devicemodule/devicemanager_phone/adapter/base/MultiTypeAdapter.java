/*
 * Adapter whose entries each supply their own view type, holder creation and binding, so the
 * adapter only forwards each call to the right entry.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.adapter.BaseAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;

public class MultiTypeAdapter extends BaseAdapter<HolderTypeData> {
    @Override
    public int getDataItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    public BaseViewHolder createViewTypeHolder(ViewGroup parent, int viewType) {
        // The holder is built by the first entry whose view type matches. If no entry has that
        // type, null is returned.
        for (Object item : mData) {
            HolderTypeData holderTypeData = (HolderTypeData) item;
            if (holderTypeData.getViewType() == viewType) {
                return holderTypeData.createViewHolder(parent);
            }
        }

        return null;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, int position, int viewType) {
        // Binding goes to the entry at that position, which must be the same entry that reported
        // this view type.
        HolderTypeData holderTypeData = mData.get(position);
        holderTypeData.bindViewHolder(holder, position, viewType);
    }

}
