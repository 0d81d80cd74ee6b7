/*
 * Static helpers for the base screens: they show or hide the soft keyboard for whichever view has
 * focus in an activity, and they turn a dialog's window into a full-width panel at the bottom of
 * the screen. The keyboard calls do nothing unless both the input method service and a focused
 * view exist, so calling them before any view has focus is harmless.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard and dialog-window helpers the MVP base screens share.
 */
public final class MvpActivityHelper {

    private MvpActivityHelper() {
    }

    static void showSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    static void hideSoftKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            // The focused view's window token names the window whose keyboard should close, and
            // the flag value 0 asks for no special hiding mode.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Full-width dialog anchored to the bottom of the screen. */
    public static void setDialogAttribute(Dialog dialog) {
        Window window = dialog.getWindow();
        // With no window there is nothing to size, so the dialog is left as it is.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // The current attributes are changed and written back, so settings other than width, such
        // as height and the gravity just set, are kept.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
