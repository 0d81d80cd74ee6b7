package com.mm.android.mobilecommon.widget.recyclerview;

/**
 * Click on a swipe menu button of a row; the bridge tells which button and side.
 */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
