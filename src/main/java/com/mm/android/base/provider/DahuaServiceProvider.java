package com.mm.android.base.provider;

import com.mm.buss.commonmodule.device.ResetPwdTask;

/**
 * Static entry point that builds and executes a new ResetPwdTask on every call.
 */
public class DahuaServiceProvider {
    public static void resetPassword(ResetPwdTask.ResetPwdListener listener, String password, String deviceId) {
        ResetPwdTask resetPasswordTask = new ResetPwdTask(listener, password, "DMSS");
        // The task reads its params as a String[] (its doInBackground casts them).
        resetPasswordTask.execute((Object[]) new String[0]);
    }
}
