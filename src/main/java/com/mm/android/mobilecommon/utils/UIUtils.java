/*
 * Static helpers shared across screens. They cover pixel sizes from the context's display metrics,
 * app name and version from the package manager, and bulk enable, alpha and visibility changes
 * that skip null views. They also edit margins and find the visible fragment. The two click guards
 * keep their timestamps in static fields and synchronize on the class, so every caller in the
 * process shares them; they are not kept per view.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Screen sizes, unit conversion, view state and click throttling.
 */
public class UIUtils {

    private static final long FAST_DOUBLE_CLICK_MS = 500;
    private static final long FAST_CLICK_MS = 1000;
    /**
     * Updated on every isFastDoubleClick call, blocked or not; it starts at 0, so a first call is
     * far past any ordinary interval.
     */
    private static long sLastDoubleClick;
    /**
     * Only updated when isFastClick lets a call through.
     */
    private static long sLastClick;

    private UIUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px, while 10 dp gives 15.5, cut to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** True when called again within half a second of the last call (a click to ignore). */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_DOUBLE_CLICK_MS);
    }

    /** True when called again within intervalMs of the last call. */
    public static synchronized boolean isFastDoubleClick(long intervalMs) {
        long now = System.currentTimeMillis();
        long last = sLastDoubleClick;
        sLastDoubleClick = now;
        // The >= 0 test treats a clock that moved backwards as not fast. With 500 ms, calls at
        // 1000, 1300 and 1700 give false, true, true: each call moves the reference even when it
        // returns true, so steady tapping stays blocked.
        return now - last >= 0 && now - last < intervalMs;
    }

    /** True when called again within a second of the last call that was let through. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Measured from the last let-through call only: taps at 0, 600 and 1100 ms give false,
        // true, false, because the blocked tap at 600 does not reset the reference.
        if (now - sLastClick >= 0 && now - sLastClick < FAST_CLICK_MS) {
            return true;
        }
        sLastClick = now;
        return false;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getWindowWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such system dimension exists, and 0 is then reported.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both a failed package lookup and a missing version name give an empty string, so
            // callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /** Enables the views and dims the disabled ones to half opacity. */
    public static void setEnabledEX(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : 0.5f);
            }
        }
    }

    public static void setEnabledWithAlpha(boolean enabled, View... views) {
        setEnabledEX(enabled, views);
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left as they are. requestLayout is needed
        // because editing the params object in place does not lay the view out again.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** The last added fragment of the activity that is shown, or null. */
    public static Fragment getVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the end so the most recently added visible fragment wins; null entries in the
        // list are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
