/*
 * Queries the device's hard-disk state in the background and reports one of three codes. It
 * returns -1 when the query fails, 0 when it succeeds but lists no disks, and 1 when the first
 * disk's sizes were read. usedSpace and freeSpace stay 0 unless the last case runs.
 */
package com.mm.buss.cctv.remotedevice;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QuerySDCardStateTask extends BaseTask {

	private OnQuerySDCardListener listener;
	private int freeSpace;
	private int usedSpace;

	public interface OnQuerySDCardListener {
		public void onResult(int result, int usedSpace, int freeSpace);
	}

	public QuerySDCardStateTask(Device mLoginDevice, OnQuerySDCardListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

	protected void deliverResult(Integer result) {
		if (listener != null) {
			listener.onResult(result, usedSpace, freeSpace);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		SDK_HARDDISK_STATE harddiskState = new SDK_HARDDISK_STATE();
		boolean suc = INetSDK.QueryDevState(loginHandle.handle, 4, harddiskState, 5000);
		if (!suc) {
			return -1;
		}
		int nDisk = harddiskState.dwDiskNum;
		if (nDisk <= 0) {
			return 0;
		}

		// only the first disk is reported
		NET_DEV_DISKSTATE stuDev = harddiskState.stDisks[0];
		freeSpace = stuDev.dwFreeSpace;
		// Used space is total volume minus free space; for example, volume 1000 and free 300 give
		// 700 used.
		usedSpace = stuDev.dwVolume - freeSpace;
		return 1;
	}

}
