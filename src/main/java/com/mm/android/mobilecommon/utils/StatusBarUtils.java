/*
 * Static helpers that let an activity draw under a transparent status bar, set the status bar
 * color, and read the status and navigation bar heights in pixels from the framework's own android
 * resources.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    public static void setActivityTranslucent(Activity activity) {
        // The window's status bar color call exists only from Lollipop on, so older devices are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The dimension is looked up by name in the android package because it has no public R
        // constant. The offset form truncates the pixel size to an int.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen","android");
        return resources.getDimensionPixelOffset(resourceId);
    }

    public static void setStatusBarColor(Activity activity,int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static int getNavigationBarHeight(Activity activity){
        Resources resources = activity.getResources();
        int resourceId=resources.getIdentifier("config_showNavigationBar","bool","android");
        int height = 0;
        // The height is read only when the platform defines config_showNavigationBar and it is
        // true. Otherwise 0 is returned.
        if(resourceId !=0 && resources.getBoolean(resourceId))
        {
            //获取NavigationBar的高度
            int heightId=resources.getIdentifier("navigation_bar_height","dimen","android");
            height=resources.getDimensionPixelOffset(heightId);
        }
        return height;
    }
}
