/*
 * Writes a caller-supplied encode configuration to one channel of a logged-in device through
 * EncodeConfigServer and reports the integer result to an optional listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetEncodeInfoTask extends BaseTask {
	public interface OnSetEncodeInfoResultListener {
		public void onSetResult(int result);
	}

	private CFG_ENCODE_INFO encodeInfo;
	private int channel;
	private OnSetEncodeInfoResultListener listener;

	public SetEncodeInfoTask(Device device, int channel, CFG_ENCODE_INFO encodeInfo, OnSetEncodeInfoResultListener listener) {
		this.channel = channel;
		this.mLoginDevice = device;
		this.encodeInfo = encodeInfo;
		this.listener = listener;
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// The server's result is returned unchanged and reaches the listener through
		// onPostExecute. No capability check is made before the write.
		return EncodeConfigServer.getInstance().setEncodeConfig(handle.handle, channel, encodeInfo);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onSetResult(result);
		}
	}
}
