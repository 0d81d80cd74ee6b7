/*
 * Sends one rain-brush control command to a channel in the background, building the SDK parameter
 * object that matches the command value. It reports 0 on success, or the SDK's last error code, to
 * a listener.
 */
package com.mm.buss.cctv.remotedevice;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetRainBrushControlTask extends BaseTask {

	private int command;
	private OnSetRainBrushControlListener listener;
	private int channel;
	/**
	 * Read only by the continuous-move branch; the stop and move-once branches do not use it.
	 */
	private int interval;

	public interface OnSetRainBrushControlListener {
		public void onResult(int result);
	}

	public SetRainBrushControlTask(Device mLoginDevice, int command, OnSetRainBrushControlListener listener, int channel,
			int interval) {
		this.mLoginDevice = mLoginDevice;
		this.command = command;
		this.listener = listener;
		this.channel = channel;
		this.interval = interval;
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Starts false, so any command other than the three handled ones skips the SDK call and
		// falls through to GetLastError.
		boolean suc = false;

		// 429: move continuously, 430: stop, 428: move once
		if (command == 429) {
			NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY movecontinuously = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
			movecontinuously.nChannel = channel;
			movecontinuously.nInterval = interval;
			// The command value itself is passed to ControlDevice as the control type. The same
			// number therefore selects both the parameter object and the device operation.
			suc = INetSDK.ControlDevice(loginHandle.handle, command, movecontinuously, 5000);
		} else if (command == 430) {
			NET_CTRL_RAINBRUSH_STOPMOVE stopmove = new NET_CTRL_RAINBRUSH_STOPMOVE();
			stopmove.nChannel = channel;
			suc = INetSDK.ControlDevice(loginHandle.handle, command, stopmove, 5000);
		} else if (command == 428) {
			NET_CTRL_RAINBRUSH_MOVEONCE moveonce = new NET_CTRL_RAINBRUSH_MOVEONCE();
			moveonce.nChannel = channel;
			suc = INetSDK.ControlDevice(loginHandle.handle, command, moveonce, 5000);
		}
		return suc ? 0 : INetSDK.GetLastError();
	}

}
