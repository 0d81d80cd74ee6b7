package com.mm.android.base.adapter;

/**
 * Callbacks an adapter uses to report selection, edit and empty-state changes to its host.
 */
public interface OnAdapterDataChanged {
    void onSelectedCountChanged(int selectedCount);
    void onAllSelectedChanged(boolean isAll);
    void onAllEmptyChanged(boolean isEmpty);
    void onEditModeChanged(boolean isEdit);
    void onPublicCloudEmptyChanged(boolean isEmpty);
}
