/*
 * Writes a caller-supplied blind-detect configuration to one channel in the background and reports
 * only the resulting code, 0 for success, to a listener.
 */
package com.mm.buss.cctv.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetBlindDetectTask extends BaseTask {

    private int channel;
    private OnSetBlindDetectResultListener listener;
    private CFG_SHELTER_INFO info;

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        // The cast and the unboxing into the listener's int parameter need a non-null Integer; a
        // null result would throw NullPointerException.
        notifyResult((Integer) result);
    }

    public SetBlindDetectTask(Device device, int nChannel, CFG_SHELTER_INFO info, OnSetBlindDetectResultListener listener) {
        this.mLoginDevice = device;
        this.channel = nChannel;
        // Stored by reference, so any changes the caller makes before doTask runs are what gets
        // written.
        this.info = info;
        this.listener = listener;
    }

    protected void notifyResult(Integer result) {
        if (null != listener) {
            listener.onResult(result);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        return BlindDetectServer.getInstance().setBlindDetectConfig(
                loginHandle.handle, channel, info
        );
    }

    public interface OnSetBlindDetectResultListener {
        public void onResult(int result);
    }

}
