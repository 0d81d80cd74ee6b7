/*
 * Fetches one channel's blind-detect settings and an I/O control state in the background. It then
 * hands the error code, login handle, state and filled configuration to a listener.
 */
package com.mm.buss.cctv.blinddetect;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetBlindDetectTask extends BaseTask {

    private int channel;
    private OnGetBlindDetectResultListener listener;
    private CFG_SHELTER_INFO info;
    private Integer state;
    /**
     * Kept from doTask so notifyResult can pass it on; it stays null if doTask never ran.
     */
    private LoginHandle loginHandle;

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    public GetBlindDetectTask(Device device, int nChannel, OnGetBlindDetectResultListener listener) {
        this.mLoginDevice = device;
        this.channel = nChannel;
        this.listener = listener;
        // Each task gets a fresh configuration object, which BlindDetectServer fills and the
        // listener receives.
        info = new CFG_SHELTER_INFO();
        state = new Integer(0);
    }

    protected void notifyResult(Integer result) {
        if (null != listener) {
            listener.onResult(result, loginHandle, state, info);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        this.loginHandle = loginHandle;
        boolean ret = INetSDK.QueryIOControlState(loginHandle.handle, 2, null, state, 5000);
        // A failed state query only resets state to 0. It never changes the returned code, which
        // comes from the configuration read alone.
        if (!ret) {
            state = 0;
        }
        return BlindDetectServer.getInstance().getBlindDetectConfig(loginHandle.handle, channel, info);
    }

    public interface OnGetBlindDetectResultListener {
        public void onResult(int result, LoginHandle loginHandle, int state, CFG_SHELTER_INFO info);
    }

}
