package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder for list item views: inflates the layout once, keeps itself as the view's tag and caches
 * the child views looked up by id.
 */
public class ViewHolder {
    private View view;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    public static ViewHolder getViewHolder(int layoutId, View convertView, Context context, ViewGroup parent) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View v = views.get(id);
        if (v == null) {
            v = view.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    /** A holder not bound to a view yet (used as a plain row tag). */
    public ViewHolder() {
    }
}
