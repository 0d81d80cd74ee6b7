package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells a listener when a touch starts on it, and can jump to a position.
 */
public class RecyclViewWrap extends RecyclerView {

    public interface OnActionDownListener {
        void onActionDown();
    }

    private OnActionDownListener onActionDownListener;

    public RecyclViewWrap(Context context) {
        super(context);
    }

    public RecyclViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclViewWrap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnActionDownListener(OnActionDownListener listener) {
        this.onActionDownListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onActionDownListener != null) {
            onActionDownListener.onActionDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Scrolls the list so that the item at position is at the top. */
    public void moveToPosition(RecyclerView recyclerView, int position) {
        LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
