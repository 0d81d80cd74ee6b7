/*
 * Hooks a view holder implements to react when a drag selection starts and when it ends.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
