/*
 * Sets a channel's title and then its encode configuration on a logged-in device through
 * EncodeConfigServer, and reports one integer result to an optional listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetEncodeInfoWithNameTask extends BaseTask {
	public interface OnSetEncodeInfoEXResultListener {
		public void onSetWithNameResult(int result);
	}
	
	private CFG_ENCODE_INFO encodeInfo;
	private int channel;
	private String name;

	private OnSetEncodeInfoEXResultListener listener;

	public SetEncodeInfoWithNameTask(Device device, int channel, String name, CFG_ENCODE_INFO encodeInfo,
			OnSetEncodeInfoEXResultListener listener) {
		this.channel = channel;
		this.name = name;
		this.mLoginDevice = device;
		this.encodeInfo = encodeInfo;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		int result = EncodeConfigServer.getInstance().setChannelTitle(handle.handle, channel, name);
		// The title is written first, and a nonzero result is returned at once, so the
		// configuration is written only after the title succeeds. Nothing here undoes the title if
		// the later configuration write fails.
		if (result != 0) {
			return result;
		}
		return EncodeConfigServer.getInstance().setEncodeConfig(handle.handle, channel, encodeInfo);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onSetWithNameResult(result);
		}
	}

}
