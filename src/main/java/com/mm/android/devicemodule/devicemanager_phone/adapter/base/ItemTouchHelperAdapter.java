/*
 * Callbacks for moving an item or dismissing one, addressed by adapter position.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
