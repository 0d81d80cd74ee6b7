/*
 * Launches the two fingerprint screens. startIdentify opens the identify dialog activity with no
 * extras. startGuide opens the guide dialog and passes one bundle under HELP_TO_ACT. That bundle
 * holds the flag plus an icon, title, tip and two button labels chosen for that flag. The guide
 * uses the flag again to decide what its buttons do, so the case strings here must match the ones
 * it switches on.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.usermodule.R;

public class FingerAuthenticateHelper {

    public static void startIdentify(Activity activity) {
        Intent intent = new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The guide hides any title, tip or button whose string is empty, and it shows the icon
     * instead of the title when the icon is nonzero. An unknown flag matches no case, so only Flag
     * is set; the icon then reads as 0 and every text view ends up hidden. A null flag throws
     * NullPointerException at the switch, before anything is started.
     */
    public static void startGuide(Activity context,String flag){
        Intent intent = new Intent(context, FingerprintGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Flag",flag);
        switch (flag){
            case "first":
                // Icon 0 tells the guide to hide the icon view and show the title text instead.
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getResources().getString(R.string.user_fingerprint_app_fingerprint_login));
                bundle.putString("commonTips",context.getResources().getString(R.string.user_fingerprint_do_you_open_fingerprint_login));
                bundle.putString("commonLeftBtnText",context.getResources().getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText",context.getResources().getString(R.string.common_button_open));
                break;
            case "second":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.common_alert_hint));
                bundle.putString("commonTips",context.getString(R.string.user_fingerprint_open_fingerprint_login_help_hints));
                // An empty left label hides the guide's cancel button and leaves only the
                // acknowledge button.
                bundle.putString("commonLeftBtnText","");
                bundle.putString("commonRightBtnText",context.getString(R.string.common_button_know));
                break;
            case "third":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.user_touch_login_not_using_touch_id));
                bundle.putString("commonTips",context.getString(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText",context.getString(R.string.common_button_setting));
                break;
            // VERIFY_FINGERPRINT and TRY_AGAIN show the small fingerprint icon with an empty title
            // and an empty right label. The guide therefore shows only the icon, the tip and a
            // cancel button.
            case "VERIFY_FINGERPRINT":
                bundle.putInt("commonIcon",R.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle","");
                bundle.putString("commonTips",context.getString(R.string.user_touch_login_please_verify_touch_id));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText","");
                break;
            case "TRY_AGAIN":
                bundle.putInt("commonIcon",R.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle","");
                bundle.putString("commonTips",context.getString(R.string.user_account_safe_fingerprint_try_again));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText","");
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.common_alert_hint));
                bundle.putString("commonTips",context.getString(R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts));
                bundle.putString("commonLeftBtnText","");
                bundle.putString("commonRightBtnText",context.getString(R.string.common_button_confirm));
                break;
            case "FORBIT_FINGERPRINT":
                bundle.putInt("commonIcon",0);
                bundle.putString("commonTitle",context.getString(R.string.user_account_safe_fingerprint_login));
                bundle.putString("commonTips",context.getString(R.string.user_account_safe_do_you_close_fingerprint_login));
                bundle.putString("commonLeftBtnText",context.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText",context.getString(R.string.common_button_confirm));
                break;
        }
        // The whole bundle travels as a single extra; the guide reads it with getBundleExtra under
        // the same key.
        intent.putExtra("HELP_TO_ACT",bundle);
        context.startActivity(intent);
    }
}
