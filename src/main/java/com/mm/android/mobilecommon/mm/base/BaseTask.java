package com.mm.android.mobilecommon.mm.base;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * A device task: logs in to mLoginDevice in the background and runs doTask with the handle. When
 * the login fails, its error code is the result and doTask is not run.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, Object> {
    protected Device mLoginDevice;

    @Override
    protected Object doInBackground(String... params) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
        if (loginHandle == null) {
            return -1;
        }
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        return doTask(loginHandle, params);
    }

    protected abstract Object doTask(LoginHandle loginHandle, String... params);
}
