/*
 * Keeps one progress dialog fragment in a static field and reuses it on every call. It is shown
 * only when it is not already added, visible or being removed.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;

public class DialogUtils {
    private static ProgressDialogFragment progressDialogFragment;

    public static void showProgressDialog(FragmentActivity activity, String progressTip) {
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            // The tip is applied only when the fragment is first created, so later calls keep the
            // original text.
            if (!TextUtils.isEmpty(progressTip)) {
                progressDialogFragment.setProgressTip(progressTip);
            }
        }
        if (!progressDialogFragment.isAdded() && !progressDialogFragment.isVisible() && !progressDialogFragment.isRemoving()) {
            progressDialogFragment.show(activity.getSupportFragmentManager(), "");
        }
    }
}
