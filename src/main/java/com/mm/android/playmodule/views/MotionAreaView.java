/*
 * Adds a third mode to the cell grid: in MODE_DRAG isEditing is false, so the grid declines
 * touches, and setMode unlocks the two scroll views to pan the video. In the editing modes the
 * scroll views stay locked, so strokes edit cells.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The older motion grid: mode 0 draws, 1 erases, 2 leaves the touches to the scroll views so the
 * zoomed video can be dragged.
 */
public class MotionAreaView extends NewMotionAreaView {

    public static final int MODE_DRAG = 2;

    private CustomScrollView verticalScrollView;
    private CustomHScrollView horizontalScrollView;
    private View playView;

    public MotionAreaView(Context context) {
        super(context);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViews(CustomScrollView verticalScrollView, CustomHScrollView horizontalScrollView) {
        this.verticalScrollView = verticalScrollView;
        this.horizontalScrollView = horizontalScrollView;
    }

    public void setPlayView(View playView) {
        this.playView = playView;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        boolean drag = mode == MODE_DRAG;
        if (verticalScrollView != null) {
            verticalScrollView.setScrollEnable(drag);
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.setScrollEnable(drag);
        }
    }
}
