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
}
