/*
 * Feeds every touch the RecyclerView offers into one GestureDetector, whose tap and long-press
 * callbacks find the row under the finger. The detector and the RecyclerView it searches are
 * shared state: detector() rebuilds both when a different RecyclerView sends events, so holderAt
 * looks in the view whose events are being fed.
 */
package com.mm.android.base.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener for a RecyclerView that reports a tap or a long press on a row as the row's
 * ViewHolder. Add it with addOnItemTouchListener.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    /**
     * If the listener is moved to another RecyclerView, a new detector replaces the old one and
     * any gesture in progress is dropped.
     */
    private GestureDetector detector(RecyclerView rv) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    RecyclerView.ViewHolder vh = holderAt(e);
                    if (vh != null) {
                        onItemClick(vh);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    RecyclerView.ViewHolder vh = holderAt(e);
                    if (vh != null) {
                        onItemLongClick(vh);
                    }
                }
            });
        }
        return gestureDetector;
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        // The event coordinates are relative to the RecyclerView, as findChildViewUnder expects. A
        // touch in a gap between rows, or below the last row, finds no child and fires no
        // callback.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        detector(rv).onTouchEvent(e);
        // Returning false never steals the gesture, so rows and scrolling still get every event;
        // the detector only watches them.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        detector(rv).onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
