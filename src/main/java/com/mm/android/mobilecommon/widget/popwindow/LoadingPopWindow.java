package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.view.View;

/**
 * Popup that only shows its (already inflated) waiting content; it is not closed by outside taps.
 */
public class LoadingPopWindow extends BasePopWindow {

    public LoadingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
    }

    @Override
    public void drawContent(Activity context) {
    }
}
