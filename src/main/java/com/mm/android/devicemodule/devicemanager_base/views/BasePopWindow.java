/*
 * Base for popup windows that take focus, close on an outside touch, and let the soft keyboard
 * resize their content.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {

    protected BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Fully transparent background; with focus and outside touch set, a touch outside the
        // popup closes it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
