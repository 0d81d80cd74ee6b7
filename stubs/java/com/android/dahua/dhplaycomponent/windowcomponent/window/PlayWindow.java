// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * The view that holds the play cells. It lays the cells of the proxy's current page out in a
 * grid of the split size and keeps per-window flags, toolbar images, zoom and audio state.
 * A person's touches become the proxy's window events, for the window that lies under the finger:
 * a tap, a double tap, a sideways swipe (a page turn) and a long press then drag (a window move).
 */
public class PlayWindow extends FrameLayout {
    private final Map<Integer, CellWindow> cells = new HashMap<>();
    private final Map<Integer, Map<Object, Object>> flags = new HashMap<>();
    private int borderWidth;
    private PlayManagerProxy proxy;
    private final GestureDetector gestures = new GestureDetector(getContext(), new Gestures());
    private float downX;
    private float downY;
    private int movingWindow = -1;

    public PlayWindow(Context context) {
        super(context);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Called by the proxy's init: the cells follow its windows, pages and split. */
    public void attach(PlayManagerProxy proxy) {
        this.proxy = proxy;
        relayout();
    }

    public void uninit() {
        proxy = null;
        removeAllViews();
        cells.clear();
        flags.clear();
    }

    /** The cell of a window, or null when the window does not exist. */
    public CellWindow getWindow(int winIndex) {
        if (proxy == null || winIndex < 0 || winIndex >= proxy.getWindowCount()) {
            return null;
        }
        CellWindow cell = cells.get(winIndex);
        if (cell == null) {
            cell = new CellWindow(getContext(), winIndex, this);
            cells.put(winIndex, cell);
            addView(cell);
            relayout();
        }
        return cell;
    }

    /** Shows the cells of the current page in a grid and hides the others. */
    public void relayout() {
        if (proxy == null) {
            return;
        }
        int cellCount = proxy.getPageCellNumber();
        int first = proxy.getCurrentPage() * cellCount;
        for (Map.Entry<Integer, CellWindow> entry : cells.entrySet()) {
            int position = proxy.getWinPosition(entry.getKey());
            entry.getValue().setVisibility(position >= first && position < first + cellCount ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (proxy == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int cellCount = proxy.getPageCellNumber();
        int columns = (int) Math.ceil(Math.sqrt(cellCount));
        int width = (right - left) / columns;
        int height = (bottom - top) / columns;
        int first = proxy.getCurrentPage() * cellCount;
        for (Map.Entry<Integer, CellWindow> entry : cells.entrySet()) {
            int slot = proxy.getWinPosition(entry.getKey()) - first;
            if (slot < 0 || slot >= cellCount) {
                continue;
            }
            int x = (slot % columns) * width;
            int y = (slot / columns) * height;
            // the cell's parts (the window's own views) are measured at the cell's size, not the window's
            entry.getValue().measure(MeasureSpec.makeMeasureSpec(width - 2 * borderWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - 2 * borderWidth, MeasureSpec.EXACTLY));
            entry.getValue().layout(x + borderWidth, y + borderWidth, x + width - borderWidth, y + height - borderWidth);
        }
    }

    /** The window whose cell of the current page lies at (x, y), or -1. */
    private int windowAt(float x, float y) {
        if (proxy == null) {
            return -1;
        }
        int cellCount = proxy.getPageCellNumber();
        int columns = (int) Math.ceil(Math.sqrt(cellCount));
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        int slot = (int) (y * columns / getHeight()) * columns + (int) (x * columns / getWidth());
        return slot < cellCount ? proxy.getWindowIndexByPosition(proxy.getCurrentPage() * cellCount + slot) : -1;
    }

    void onControlClick(int winIndex, ControlType type) {
        if (proxy != null) {
            proxy.clickControl(winIndex, type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (proxy == null) {
            return super.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && movingWindow >= 0) {
            proxy.movingWindow(movingWindow, event.getRawX(), event.getRawY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (movingWindow >= 0) {
                proxy.moveWindowEnd(movingWindow, windowAt(event.getX(), event.getY()), event.getRawX(), event.getRawY());
            } else if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                proxy.swipePage(dx < 0);
            }
            movingWindow = -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            movingWindow = -1;
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int winIndex = windowAt(e.getX(), e.getY());
            if (winIndex >= 0) {
                proxy.tapWindow(winIndex);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int winIndex = windowAt(e.getX(), e.getY());
            if (winIndex >= 0) {
                proxy.doubleTapWindow(winIndex);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            movingWindow = windowAt(e.getX(), e.getY());
            if (movingWindow >= 0) {
                proxy.moveWindowBegin(movingWindow);
            }
        }
    }

    public int getSelectedWindowIndex() {
        return proxy == null ? 0 : proxy.getSelectedWindowIndex();
    }

    public int getWinPosition(int winIndex) {
        return proxy == null ? winIndex : proxy.getWinPosition(winIndex);
    }

    public boolean isWindowMaximized() {
        return proxy != null && proxy.isWindowMax(getSelectedWindowIndex()) && proxy.getSpliteMode() > 1;
    }

    public int getPlayerStatus(int winIndex) {
        return proxy == null ? PlayManagerProxy.STATUS_STOPPED : proxy.getPlayerStatus(winIndex);
    }

    public void resumeAsync(int winIndex) {
        showPlayRander(winIndex);
    }

    public void playContinuousFrame(int winIndex) {
        if (proxy != null) {
            proxy.setFrameMode(winIndex, false);
        }
    }

    public void playNextFrame(int winIndex) {
        if (proxy != null) {
            proxy.setFrameMode(winIndex, true);
            proxy.stepFrame(winIndex);
        }
    }

    public void closeAllAudio() {
        if (proxy != null) {
            for (int i = 0; i < proxy.getWindowCount(); i++) {
                proxy.closeAudio(i);
            }
        }
    }

    public void stopAudio(int winIndex) {
        if (proxy != null) {
            proxy.closeAudio(winIndex);
        }
    }

    public void addFlag(int winIndex, Object key, Object value) {
        Map<Object, Object> windowFlags = flags.get(winIndex);
        if (windowFlags == null) {
            windowFlags = new HashMap<>();
            flags.put(winIndex, windowFlags);
        }
        windowFlags.put(key, value);
    }

    public Object getFlag(int winIndex, Object key) {
        Map<Object, Object> windowFlags = flags.get(winIndex);
        return windowFlags == null ? null : windowFlags.get(key);
    }

    public void showPlayRander(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setRenderVisible(true);
        }
    }

    public void hidePlayRander(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setRenderVisible(false);
        }
    }

    // The stand-in draws no picture: zoom, PTZ arrows, decode and toolbar settings change nothing it reports.
    public void enableEZoom(int winIndex) {
    }

    public float getScale(int winIndex) {
        return 1F;
    }

    public void setIdentity(int winIndex) {
    }

    public void notifyPTZEvent(int winIndex, Direction direction) {
    }

    public boolean isOptHandleOK(int winIndex, String handleKey) {
        return proxy != null && proxy.isOptHandleOk(winIndex, handleKey);
    }

    /** Asks the proxy to keep a live stream policy; returns the window's play handle, 0 when none. */
    public long setRealPlayPolicy(int winIndex, int mask, int operateType, int delayMs) {
        if (proxy == null) {
            return 0;
        }
        long[] playHandles = new long[1];
        proxy.getPlayAndLoginHandle(winIndex, playHandles, new long[1]);
        return playHandles[0];
    }

    public void setCellWindowBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        requestLayout();
    }

    public void setDecodeEngine(int winIndex, int engine) {
    }

    public void setSEnhanceMode(int winIndex, int mode) {
    }

    public void setPlaySDKLog(int type, int level) {
    }

    public void setToolbarImage(String key, int resourceId) {
    }

    public void showToolbarImage(int winIndex, int buttonIndex, String key) {
    }

    public void setToolbarImageVisible(int winIndex, int buttonIndex, int visibility) {
    }

    public void startToolbarBtnFlash(int winIndex, int buttonIndex, FlashMode mode) {
    }

    public void stopToolbarBtnFlash(int winIndex, int buttonIndex, FlashMode mode) {
    }

    public void setCustomView(int winIndex, CustomBaseView view) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setCustomView(view);
        }
    }

    public CustomBaseView getCustomView(int winIndex) {
        CellWindow cell = cells.get(winIndex);
        return cell == null ? null : cell.getCustomView();
    }
}
