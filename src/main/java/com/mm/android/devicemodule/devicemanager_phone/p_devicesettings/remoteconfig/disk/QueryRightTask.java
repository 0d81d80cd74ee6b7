/*
 * Asks a device whether its logged-in user holds a given right, on a background thread, and
 * delivers an OUT_QueryRights on the main thread. The first string passed to execute is the right
 * to check, and an optional second string is sent as an extra right. queryRights2 fills the shared
 * result field, and notifyResult hands it to the listener, creating one with the error code if
 * none exists.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;

public class QueryRightTask extends AsyncTask<String, Void, Integer> {

    public interface OnQueryRightListener {
        public void onResult(OUT_QueryRights outQueryRights);
    }

    private OnQueryRightListener listener;
    protected Device device;
    /**
     * Written on the background thread and read in notifyResult on the main thread after
     * doInBackground has returned.
     */
    private OUT_QueryRights result;

    @Override
    protected Integer doInBackground(String... params) {
        return queryRights2(params);
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        notifyResult(errorCode);
    }

    public QueryRightTask(Device device, OnQueryRightListener listener) {
        this.listener = listener;
        this.device = device;
    }

    protected Integer queryRights2(String... ps) {
        IN_QueryRights in = new IN_QueryRights();
        in.nUserName = device.getUserName();
        // execute must be given at least one string; only the first two are used.
        in.right = ps[0];
        if (ps.length>1) {
            String[] rs1 = {ps[1]};
            in.rights = rs1;
        }

        result = new OUT_QueryRights();

        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            result.nErrorCode = handle.errorCode;
            // The error goes both into result and into the return value; nHasRight is not set on
            // this path.
            return handle.errorCode;
        }
        boolean bool = CommonConfigServer.instance().queryRights(handle.handle, in, result);

        // The query's outcome is carried only in nHasRight; the returned code stays 0 whenever a
        // login handle exists.
        result.nHasRight = bool;
        return 0;
    }
    protected  void notifyResult(Integer errorCode) {
        if (listener != null) {
            // Makes sure the listener always receives a non-null object carrying the error code.
            if (result==null) {
                result = new OUT_QueryRights();
                result.nErrorCode = errorCode;
            }
            listener.onResult(result);
        }
    }

}
