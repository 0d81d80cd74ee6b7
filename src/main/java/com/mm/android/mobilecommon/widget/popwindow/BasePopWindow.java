package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup over a screen that a tap outside closes; subclasses fill their content in drawContent.
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public abstract void drawContent(Activity context);

    /** Lays the content out again after the screen turned; the content stays as it is by default. */
    public void updateContent(Activity context, boolean isLandscape) {
    }
}
