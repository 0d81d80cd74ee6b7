/*
 * Maps a RecyclerView adapter's create, bind and view-type callbacks onto three abstract hooks,
 * and keeps the row items in mData, which every data method edits before calling
 * notifyDataSetChanged. Row clicks are wired at bind time and report the holder's current
 * position, not the bound one, to mOnItemClickListener.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of items, with a view type per item; row clicks go to the OnItemClickListener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Never null after setData or refreshDatas. setData keeps the caller's list itself, so the
     * caller's later edits show up here, while refreshDatas stores a copy.
     */
    protected List<T> mData = new ArrayList<>();
    protected BaseViewHolder.OnItemClickListener mOnItemClickListener;

    public abstract int getDataItemViewType(int position);

    public abstract BaseViewHolder createViewTypeHolder(ViewGroup parent, int viewType);

    public abstract void bindDataToViewHolder(BaseViewHolder holder, int position, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getDataItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewTypeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        bindDataToViewHolder(holder, position, getItemViewType(position));
        // A new listener is set on each bind, replacing the one a recycled row had before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can move after binding;
                // NO_POSITION means the row is being removed, so the click is dropped.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getData(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public List<T> getDatas() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void refreshDatas(List<T> data) {
        mData = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void appendDatas(List<T> data) { addData(data); }

    public void appendData(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void removeData(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
