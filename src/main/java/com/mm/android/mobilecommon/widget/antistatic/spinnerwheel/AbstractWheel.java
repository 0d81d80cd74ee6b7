/*
 * Draws a vertical number picker with three slots: the current item in the middle, at full
 * opacity, and its neighbours above and below, dimmed. setViewAdapter, setCyclic and
 * setCurrentItem each call refresh, which keeps the child views in step with mCurrentItem.
 * Vertical drags in onTouchEvent become calls to setCurrentItem, one item per third of the view's
 * height. setCurrentItem wraps or clamps the index, and it notifies the changing listeners only
 * when the item really changes.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item in the middle with its neighbours above and below; dragging up or
 * down moves one item per item height (wrapping round when cyclic) and tells the changing listeners.
 */
public class AbstractWheel extends LinearLayout {

    /**
     * Slot i shows item mCurrentItem + i - 1, so slot 1 holds the current item.
     */
    private static final int VISIBLE_ITEMS = 3;
    private NumericWheelAdapter mAdapter;
    private boolean mCyclic;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    /**
     * One reusable view per slot; an entry stays null until its slot first gets a valid index.
     */
    private final View[] mItemViews = new View[VISIBLE_ITEMS];
    private float mLastY;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        refresh();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        refresh();
    }

    /** Kept for the scrolling animation; moves here are immediate. */
    public void setInterpolator(Interpolator interpolator) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Before an adapter is set, or when it has no items, the call is ignored and mCurrentItem
        // keeps its value.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // With 12 items, a cyclic wheel turns -1 into ((-1 % 12) + 12) % 12 = 11, while a
        // non-cyclic wheel clamps -1 to 0 and 15 to 11.
        int item = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // Picking the same item only redraws and does not call the listeners.
        if (item == mCurrentItem) {
            refresh();
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = item;
        refresh();
        // The listeners are walked over a copy, so a listener that adds another during its
        // callback does not break the loop.
        for (OnWheelChangedListener l : new ArrayList<>(mListeners)) {
            l.onChanged(this, old, item);
        }
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            int index = mCurrentItem + i - VISIBLE_ITEMS / 2;
            if (mCyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            boolean valid = index >= 0 && index < count;
            // A slot that is out of range at first, such as the slot above item 0 on a non-cyclic
            // wheel, gets its view later. position counts the views already created in earlier
            // slots, so the new view is inserted above its lower neighbours.
            if (mItemViews[i] == null && valid) {
                mItemViews[i] = mAdapter.getItem(index, null, this);
                int position = 0;
                for (int j = 0; j < i; j++) {
                    if (mItemViews[j] != null) {
                        position++;
                    }
                }
                addView(mItemViews[i], position);
            } else if (valid) {
                mAdapter.getItem(index, mItemViews[i], this);
            }
            if (mItemViews[i] != null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the current item
                // stays in the middle.
                mItemViews[i].setVisibility(valid ? VISIBLE : INVISIBLE);
                mItemViews[i].setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops the parent from stealing the following move events, such as a scrolling
                // container would.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a height of 300 the step is 100. A drag of dy = 250 gives moved = 2, so the
                // current item goes down by 2, and mLastY moves by 200 so that the leftover 50
                // counts toward the next step.
                float step = getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : 1;
                float dy = event.getY() - mLastY;
                if (Math.abs(dy) >= step) {
                    int moved = (int) (dy / step);
                    setCurrentItem(mCurrentItem - moved);
                    mLastY += moved * step;
                }
                return true;
            default:
                return true;
        }
    }
}
