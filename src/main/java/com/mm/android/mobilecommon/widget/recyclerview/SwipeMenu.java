package com.mm.android.mobilecommon.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one side's swipe menu, in the order added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /** Total width of the buttons in pixels. */
    int getWidth() {
        int w = 0;
        for (SwipeMenuItem item : mItems) {
            w += item.getWidth();
        }
        return w;
    }
}
