/*
 * Builds the dialog's content from the subclass's onCreateView when the dialog is first created.
 * It then pins the window to the gravity() edge and stretches it to the full screen width.
 */
package com.mm.android.mobilecommon.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose content the subclass builds in onCreateView, shown full width at the bottom of the screen.
 */
public abstract class BaseBottomDialog<T extends BaseBottomDialog<T>> extends Dialog {

    public BaseBottomDialog(Context context) {
        super(context);
    }

    public abstract View onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity());
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Package-private, so only dialogs in this package can move the window to another edge.
     */
    int gravity() {
        return Gravity.BOTTOM;
    }
}
