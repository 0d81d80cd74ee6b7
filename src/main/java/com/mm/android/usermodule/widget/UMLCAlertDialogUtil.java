package com.mm.android.usermodule.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.mm.android.usermodule.R;

/**
 * Dialogs the account screens show when the cloud refuses an operation for the account (error 2026:
 * the operation named by type - Login, GetValidCodeToPhone, GetValidCodeToEmail - is limited for now).
 */
public class UMLCAlertDialogUtil {

    public static void showAlertDialog(Activity activity, String type) {
        show(activity, type);
    }

    public static void showErrorDialog(Activity activity, String type) {
        show(activity, type);
    }

    public static void showTipDialog(Activity activity, String type) {
        show(activity, type);
    }

    public static void showValidCodeErrorDialog(Activity activity, String type) {
        show(activity, type);
    }

    private static void show(Activity activity, String type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int msg = "Login".equals(type) ? R.string.user_module_login_limited_tip : R.string.user_module_valid_code_limited_tip;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.user_module_dialog_confirm, null)
                .show();
    }
}
