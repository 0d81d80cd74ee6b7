package com.mm.android.mobilecommon.widget.recyclerview;

/**
 * A clicked swipe menu button: which side (SwipeRecyclerView.LEFT_DIRECTION / RIGHT_DIRECTION), its index in
 * that menu, and a way to close the row's menu.
 */
public class SwipeMenuBridge {

    private final SwipeRecyclerView mRecyclerView;
    private final int mDirection;
    private final int mPosition;

    SwipeMenuBridge(SwipeRecyclerView recyclerView, int direction, int position) {
        mRecyclerView = recyclerView;
        mDirection = direction;
        mPosition = position;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getPosition() {
        return mPosition;
    }

    public void closeMenu() {
        mRecyclerView.smoothCloseMenu();
    }
}
