/*
 * Base RecyclerView adapter that holds a list of items and splits the work into two hooks:
 * subclasses inflate an item view in createItemView and fill it in bindItem. onCreateViewHolder
 * wraps that view in a holder, and onBindViewHolder passes the item at the position to bindItem.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, T> extends RecyclerView.Adapter {

    protected List<T> dataList;

    protected LayoutInflater inflater;

    protected Context context;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The holder is always a plain BaseViewHolder, cast to V.
     */
    public V createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createItemView(parent, viewType);
        BaseViewHolder holder = new BaseViewHolder(view);
        return (V) holder;
    }

    public void bindViewHolder(@NonNull V holder, final int position) {
        // Positions at or past the list end are skipped instead of throwing; a null list never
        // gets here, since getItemCount then reports 0.
        if (position < dataList.size()) {
            bindItem(holder, dataList.get(position), position);
        }
    }

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract void bindItem(V holder, T t, int position);

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((V) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
