/*
 * Contract for a list entry that carries its own view type and can create and bind the holder for
 * that type.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;

public interface HolderTypeData<VH extends BaseViewHolder> {
    int getViewType();
    BaseViewHolder createViewHolder(ViewGroup parent);
    void bindViewHolder(VH holder, int position, int viewType);
}
