/*
 * Base popup that is focusable, closes on outside touches, has a transparent background and
 * resizes for the soft keyboard; subclasses fill their content view in initContent.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗
 */

public abstract class BasePopWindow extends PopupWindow{
    BasePopWindow(View connectPopup, int width, int height) {
        super(connectPopup, width, height);
        setFocusable(true);
        setOutsideTouchable(true);

        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    /**
     * Called after construction to bind the content view's widgets for the given activity.
     */
    public abstract void initContent(Activity activity);
}
