package com.mm.android.mobilecommon.widget.recyclerview;

/**
 * Builds the left and right swipe menus of a row by view type.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
