package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Recycler adapter with one row layout: rows are built by buildViewHolder and filled by bindDataToViewHolder.
 */
public abstract class BaseSingleTypeAdapter<T> extends BaseAdapter<T> {

    protected int mLayoutId;
    /** The context of the list the rows are in (known once the first row is built). */
    protected Context mContext;

    public BaseSingleTypeAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    public BaseSingleTypeAdapter(int layoutId, List<T> data) {
        mLayoutId = layoutId;
        if (data != null) {
            mData = data;
        }
    }

    public abstract BaseViewHolder buildViewHolder(View view);

    public abstract void bindDataToViewHolder(BaseViewHolder holder, T data, int position);

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder createViewTypeHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return buildViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, int position, int viewType) {
        bindDataToViewHolder(holder, getData(position), position);
    }
}
