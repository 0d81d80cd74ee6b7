// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

/** Window events: selection, pages, split, control buttons and gestures. */
public abstract class IOperationListener {
    public void onWindowSelected(int index) {
    }

    public void onPageChange(int curPageIndex, int size, int firstIndex) {
    }

    public void onSplitNumber(int rule, int rows, int columns, int index) {
    }

    public void onControlClick(int winIndex, ControlType type) {
    }

    public void onSelectWinIndexChange(int curIndex, int preIndex) {
    }

    public boolean onWindowDBClick(int winIndex, int curSplitMode) {
        return false;
    }

    public void onMoveWindowBegin(int winIndex) {
    }

    public void onMovingWindow(int winIndex, float xOffset, float yOffset) {
    }

    public boolean onMoveWindowEnd(int winIndex, float xOffset, float yOffset) {
        return false;
    }

    public void onFishEyeWindowUserClick(int winIndex, float pitch, float yaw) {
    }

    public void onFishEyeWindowUserMoveBegin(int winIndex, float pitch, float yaw) {
    }

    public void onFishEyeWindowUserMoving(int winIndex, float pitch, float yaw) {
    }

    public void onFishEyeWindowUserMoveEnd(int winIndex, float pitch, float yaw) {
    }

    public void onFishEyeZoomBegin(int winIndex) {
    }

    public void onFishEyeZooming(int winIndex, float scale) {
    }

    public void onFishEyeZoomEnd(int winIndex) {
    }

    public void onScrollMoving(int winIndex, MotionEvent e1, MotionEvent e2, float dx, float dy, Direction direction) {
    }

    public void onTouch(int winIndex, MotionEvent motionEvent) {
    }
}
