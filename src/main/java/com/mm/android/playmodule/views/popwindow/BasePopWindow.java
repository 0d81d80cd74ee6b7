/*
 * Base class for the play module's popups. It makes each popup focusable, dismissible by touches
 * outside it, transparent in background and resized for the soft keyboard. Subclasses bind their
 * views in setupViews, and a drop-down is sized to fit below its anchor.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.playmodule.R;

public abstract class BasePopWindow extends PopupWindow {
    protected BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);

        // A non-null background is set so that outside touches can dismiss the window on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public abstract void setupViews(Activity activity);

    /**
     * Optional variant that takes a flag; it does nothing unless a subclass overrides it.
     */
    public void setupViews(Activity activity, boolean visibility) {
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Android 7.0+ 下拉高度按锚点以下的可见区域计算
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            Rect visibleRect = new Rect();
            anchor.getWindowVisibleDisplayFrame(visibleRect);
            // Height is the distance from the anchor's bottom edge to the bottom of the visible
            // display frame; for example, anchor bottom 400 and frame bottom 1900 gives 1500.
            int visibleHeight = visibleRect.bottom - rect.bottom;
            setHeight(visibleHeight);
        }
        super.showAsDropDown(anchor);

        // The animation style is set after showing, so it only takes effect the next time the
        // window is shown or updated.
        setAnimationStyle(R.style.pop_animation);
    }
}
