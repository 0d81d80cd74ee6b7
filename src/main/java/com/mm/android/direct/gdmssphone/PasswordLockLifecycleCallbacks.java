/*
 * Asks for the app password when the app comes back to the foreground. The start count lives in
 * MyApplication.startedActivityCount: starts increment it and stops decrement it, so a start seen
 * at 0 means no activity was visible. Such a start is exempt on the first launch, for
 * SplashActivity and while passwordCheckSuspended is set. Otherwise, if the "dss_password"
 * preferences have isOpen equal to 1, PwdDialogActivity is launched from that activity 500 ms
 * later with the stored password and isAes flag. Starts and resumes both record the activity as
 * resumedActivity.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

class PasswordLockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final MyApplication application;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    PasswordLockLifecycleCallbacks(MyApplication application) {
        this.application = application;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(final Activity activity) {
        this.application.resumedActivity = activity;
        LogHelper.d("blue", "Current Activity = " + String.valueOf(this.application.resumedActivity), null);
        // Any exempt start clears firstLaunch. For example, returning from the background (count
        // 0) to a non-splash screen after the first launch, with no suspension, goes to the else
        // branch. A start while another activity is still started (count 1) does not.
        if (this.application.startedActivityCount != 0 || this.application.firstLaunch || (activity instanceof SplashActivity) || this.application.passwordCheckSuspended) {
            this.application.firstLaunch = false;
        } else {
            SharedPreferences sharedPreferences = this.application.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
            final String password = sharedPreferences.getString("password", null);
            final boolean isAes = sharedPreferences.getBoolean("isAes", false);
            if (sharedPreferences.getInt("isOpen", 0) == 1) {
                // The password and isAes are read now and captured, and the dialog is started 500
                // ms later through the handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        intent.putExtra("password", password);
                        intent.putExtra("isAes", isAes);
                        intent.putExtra("flag", true);
                        intent.setClass(PasswordLockLifecycleCallbacks.this.application.getApplicationContext(), PwdDialogActivity.class);
                        activity.startActivity(intent);
                    }
                }, 500);
            }
        }
        // The count is raised after the check, so the check sees the value from before this start.
        this.application.startedActivityCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        this.application.resumedActivity = activity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        // Pairs with the increment in onActivityStarted. Once every started activity has stopped,
        // the count is back at 0.
        this.application.startedActivityCount--;
    }
}
