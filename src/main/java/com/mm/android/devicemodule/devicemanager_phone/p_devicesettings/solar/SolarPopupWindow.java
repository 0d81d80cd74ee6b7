package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The day/month/year pick-list of the solar statistics. Shown below its anchor, it is cut to the
 * space left under the anchor so that it does not cover the anchor itself.
 */
public class SolarPopupWindow extends PopupWindow {

    public SolarPopupWindow(int width, int height) {
        super(width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        Rect visible = new Rect();
        anchor.getGlobalVisibleRect(visible);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        if (screenHeight > visible.bottom) {
            setHeight(screenHeight - visible.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
