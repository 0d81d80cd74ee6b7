/*
 * Reads one channel's encode configuration and then its encode capabilities from a logged-in
 * device through EncodeConfigServer. The integer result, with the config, capabilities and video
 * standard objects built in the constructor, goes through onPostExecute and notifyResult to an
 * optional listener.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class GetEncodeInfoTask extends BaseTask {
	public interface OnGetEncodeInfoResultListener {
		void onEncodeInfoResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capa,  VideoStandar videoStandard);
	}

	private int channel;
	private CFG_ENCODE_INFO encodeInfo;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandard;

	private OnGetEncodeInfoResultListener listener;

	public GetEncodeInfoTask(Device device, int channel, OnGetEncodeInfoResultListener listener) {
		this.channel = channel;
		this.mLoginDevice = device;
		this.listener = listener;

		// These objects are created once here and handed to the server calls in doTask. The
		// listener then receives them as they stand, even when the result is nonzero.
		encodeInfo = new CFG_ENCODE_INFO();
		videoStandard = new VideoStandar();
		capabilities = new EncodeCapabilities();
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		int result = EncodeConfigServer.getInstance().getEncodeConfig(handle.handle, channel, encodeInfo);
		// A nonzero result from the config read ends the task, so the capability query, which also
		// takes encodeInfo, runs only after a successful read.
		if (result != 0) {
			return result;
		}
		return EncodeConfigServer.getInstance().getEncodeCapabilities(handle.handle, channel, videoStandard, encodeInfo, capabilities);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onEncodeInfoResult(result, channel, encodeInfo, capabilities, videoStandard);
		}
	}
}
