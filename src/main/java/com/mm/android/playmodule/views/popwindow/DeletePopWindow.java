/*
 * Popup with no view binding of its own; it has only the base window behaviour for the content
 * view and size it is given.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

public class DeletePopWindow extends BasePopWindow {

    protected DeletePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
}

    @Override
    public void setupViews(Activity activity) {

    }
}
