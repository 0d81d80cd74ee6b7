package com.mm.android.base.adapter;

/**
 * Callbacks an adapter uses to report position, selection, edit and refresh changes to its host.
 */
public interface OnAdapterDataChanged {
    void onPositionChanged(int position);
    void onAllSelectedChanged(boolean isAll);
    void onCheckedChanged(boolean isChecked);
    void onEditChanged(boolean isEdit);
    void onRefreshChanged(boolean isRefresh);
}
