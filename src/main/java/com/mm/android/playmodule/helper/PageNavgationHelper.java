/*
 * Opens the main screen from the given activity only when the user provider reports a non-empty
 * username; otherwise it does nothing.
 */
package com.mm.android.playmodule.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.mm.android.unifiedapimodule.ProviderManager;

public class PageNavgationHelper {
    public static void navigate(Activity activity){
        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())){
            ProviderManager.getDMSSMainProvider().navigateToMain(activity);
        }
    }
}
