/*
 * Placeholder popup with no content view, zero width and height, and an empty initContent.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;

/**
 * 弹窗
 */

public class LoadingPopWindow extends BasePopWindow {

    protected LoadingPopWindow() {
        super(null, 0, 0);
    }

    @Override
    public void initContent(Activity activity) {

    }
}
