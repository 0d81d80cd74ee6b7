/*
 * Lists the wireless devices attached to the logged-in device by paging through a device state
 * query. It passes the collected list and the device's id to the listener. doTask returns 0 when
 * at least one page was read and the SDK's last error when none was.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class QueryParListTask extends BaseTask{
	
	private OnQueryParListListener listener;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	
	private List<NET_WIRELESS_DEVICE_INFO> deviceInfos;
	public QueryParListTask(Device mLoginDevice,
			OnQueryParListListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		LogHelper.i("info", "login ok", null);
		// Each page asks for 20 entries.
		deviceInfos = queryDeviceInfos(loginHandle, 20);
		if (null == deviceInfos) {
			return INetSDK.GetLastError();
		} else {
			return 0;
		}	
	
	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onParListResult(result,mLoginDevice.getId(),deviceInfos);
		}
	}
	
	private List<NET_WIRELESS_DEVICE_INFO> queryDeviceInfos(LoginHandle loginHandle, int totalnum) {

		List<NET_WIRELESS_DEVICE_INFO> deviceInfos = null;
		// 分页查询
		NET_GET_WIRELESS_DEVICE_STATE state = new NET_GET_WIRELESS_DEVICE_STATE(40);
		// The struct is built with 40 and the loop stops at index 40. With 20 per page, it reads
		// the pages starting at 0 and 20, then nStartIndex reaches 40 and the loop breaks.
		state.nStartIndex = 0;
		state.nQueryNum = totalnum;
		// 5497: wireless device state query
		while (INetSDK.QueryDevState(loginHandle.handle, 5497, state, 10 * 1000)) {
			// The list is created on the first page and collects every page read.
			if (null == deviceInfos) {
				deviceInfos = new ArrayList<>();
			}
			// Only nRetQueryNum entries are taken from each page, so a short page adds fewer than
			// 20.
			for (int i = 0; i < state.nRetQueryNum; i++) {
				deviceInfos.add(state.pstuDeviceInfo[i]);
				// The next page is read into the same struct, so each kept entry gets a fresh slot.
				state.pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
			}
			state.nStartIndex += state.nQueryNum;
			if (state.nStartIndex >= 40) {
				break;
			}
		}

		// The result is null only if the first query failed. A failure on a later page ends the
		// loop and keeps the entries already gathered.
		return deviceInfos;
	}
	
	public interface OnQueryParListListener {
		void onParListResult(int errMsg, int AlarmBoxId, List<NET_WIRELESS_DEVICE_INFO> parInfos);

	}

}
