package com.mm.android.phone.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import android.widget.TextView;

/** Test aid (no test): the taps and reads of the start, account, Me and app pages, made on the laid-out screen. */
public final class Taps {

    private Taps() {
    }

    /** Presses the view of the screen as a person does and returns the activity it starts. */
    public static Intent pressed(Activity screen, int id) {
        press(screen.findViewById(id));
        return MainScreen.started();
    }

    /** Swipes the view's page to it and presses it as a person does. */
    public static void press(View view) {
        swipeTo(view);
        MainScreen.press(view);
    }

    /** The text of a view that lies whole on the laid-out screen. */
    public static String shown(View view) {
        MainScreen.placeOnScreen(view);
        return ((TextView) view).getText().toString();
    }

    /** Holds a finger on the list's row at that position as a person does (a long press of the row the list shows). */
    public static void longPressRow(android.widget.AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertNotNull("row " + position + " not on the screen", row);
        MainScreen.placeOnScreen(row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the page the view lies in up as a person does, until the view is wholly on the screen (a page longer than the screen scrolls). */
    public static void swipeTo(View view) {
        View page = view;
        while (page != null && !(page instanceof ScrollView)) {
            page = page.getParent() instanceof View ? (View) page.getParent() : null;
        }
        Rect shown = new Rect();
        for (int swipes = 0; page != null && swipes < 10; swipes++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!view.isShown() || view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) {
                return;
            }
            float x = page.getWidth() / 2f;
            float y = page.getHeight() * 3 / 4f;
            float step = page.getHeight() / 20f;
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
            }
            // held still before the finger lifts, so the page does not fling on
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - step * 10, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, y - step * 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger drags the bar's thumb from where it stands to the value (with a BubbleSeekBar's offset; a VerticalSeekBar
     * upwards), on the laid-out screen; returns the value the bar then holds (a finger lands on whole pixels: the nearest
     * value a pixel gives).
     */
    public static int drag(SeekBar bar, int value) {
        swipeTo(bar);
        MainScreen.placeOnScreen(bar);
        int min = bar instanceof BubbleSeekBar ? ((BubbleSeekBar) bar).getProgressWithOffset() - bar.getProgress() : 0;
        boolean vertical = bar instanceof VerticalSeekBar;
        float track = vertical ? bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()
                : bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = vertical ? bar.getPaddingTop() + track * (bar.getMax() - bar.getProgress()) / bar.getMax()
                : bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax();
        float to = Math.round(vertical ? bar.getPaddingTop() + track * (bar.getMax() - value) / bar.getMax()
                : bar.getPaddingLeft() + track * (value - min) / bar.getMax());
        float across = (vertical ? bar.getWidth() : bar.getHeight()) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            float at = i == 0 ? from : from + (to - from) * Math.min(i, 10) / 10;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, vertical ? across : at, vertical ? at : across, 0));
        }
        MainScreen.idle();
        int got = bar.getProgress() + min;
        if (Math.abs(got - value) > bar.getMax() / track + 1) {
            throw new AssertionError("the bar holds " + got + " after a drag to " + value);
        }
        return got;
    }
}
