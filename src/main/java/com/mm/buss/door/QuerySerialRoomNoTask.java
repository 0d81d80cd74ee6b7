/*
 * Reads the "VTOCallInfo" configuration from a logged-in device and reports the outcome together
 * with a caller-supplied output object. doTask receives the login handle and asks
 * CommonConfigServer for the config. It returns 0 on success or the server's error code on
 * failure. onPostExecute then gives that code and the same outData to the listener.
 */
package com.mm.buss.door;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class QuerySerialRoomNoTask extends BaseTask {

    public interface OnQuerySerialRoomNoListener {
        void onQueryResult(int result, Object outData);
    }

    private OnQuerySerialRoomNoListener listener;
    private Object outData;

    @Override
    protected void onPostExecute(Object result) {
        // doTask returns an Integer, which arrives here typed as Object.
        notifyResult((Integer) result);
    }

    public QuerySerialRoomNoTask(Device loginDevice, OnQuerySerialRoomNoListener listener, Object outData) {
        this.mLoginDevice = loginDevice;
        this.listener = listener;
        this.outData = outData;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... parameter) {
        IN_GetNewDevConfig query = new IN_GetNewDevConfig();
        query.nChannelID = -1;
        query.nStrCommand = "VTOCallInfo";
        OUT_GetNewDevConfig result = new OUT_GetNewDevConfig();
        // The caller's object goes to the query and later to the listener, so both work with the
        // same reference.
        result.outData = outData;

        boolean ret = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, query, result);

        if (ret) {
            return 0;
        } else {
            // On failure, the listener receives the config server's own error code rather than a
            // fixed negative value like the talk tasks use.
            return result.nErrorCode;
        }
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onQueryResult(result, outData);
        }
    }

}
