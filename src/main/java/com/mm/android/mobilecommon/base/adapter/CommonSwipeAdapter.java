package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * List adapter whose rows hold a swipe part (getSwipeLayoutResourceId) that reveals a menu; the part is only
 * enabled on rows for which getSwipeLayoutEnable is true, and menu clicks go to the OnMenuItemClickListener.
 */
public abstract class CommonSwipeAdapter<T> extends CommonAdapter<T> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int viewId, int menuPosition, int position);
    }

    protected OnMenuItemClickListener mOnMenuItemClickListener;
    private final Set<View> mSwipeViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context) {
        super(layoutId, list, context);
    }

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context);
        mOnMenuItemClickListener = listener;
    }

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract boolean getSwipeLayoutEnable(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        View swipe = holder.getView().findViewById(getSwipeLayoutResourceId(position));
        if (swipe != null) {
            swipe.setEnabled(getSwipeLayoutEnable(position));
            mSwipeViews.add(swipe);
        }
        convert(holder, getItem(position), position, parent);
        return holder.getView();
    }

    /** Closes every row whose menu is swiped open; true when one was open. */
    public boolean resetSwipes() {
        boolean closed = false;
        for (View swipe : new ArrayList<>(mSwipeViews)) {
            if (swipe.getScrollX() != 0) {
                swipe.scrollTo(0, 0);
                closed = true;
            }
        }
        return closed;
    }

    @Override
    public void replaceData(List<T> list) {
        resetSwipes();
        setData(list);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Reports a click on menu entry menuPosition (view viewId) of the row at position. */
    protected void onMenuItemClick(int viewId, int menuPosition, int position) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(viewId, menuPosition, position);
        }
    }
}
