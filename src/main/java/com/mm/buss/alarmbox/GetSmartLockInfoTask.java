/*
 * Fetches the smart lock register list for one serial number from the logged-in device, starting
 * at offset 0, and keeps the output struct in a field for the listener. Unlike the tasks that
 * return an SDK error, doTask reports 1 on success and -1 on failure, so a listener must test for
 * 1 rather than 0. On success it logs the returned and total counts, then every entry's name and
 * type.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;

public class GetSmartLockInfoTask extends BaseTask {
	
	private OnGetSmartLockInfoListener listener;
	private String serialNumber;
	private NET_OUT_GET_SMART_LOCK_REGISTER_INFO lockInfo;

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}
	
	public GetSmartLockInfoTask(Device mLoginDevice,
			OnGetSmartLockInfoListener listener, String serialNumber) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.serialNumber = serialNumber;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		NET_IN_GET_SMART_LOCK_REGISTER_INFO inParam = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
		inParam.nOffset = 0;
		try {
			// The full UTF-8 byte length of the serial number is copied. If encoding fails, the
			// field stays as created and the query still runs.
			System.arraycopy(serialNumber.getBytes("UTF-8"), 0,
					inParam.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		lockInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();
		
		if (INetSDK.GetSmartLockRegisterInfo(loginHandle.handle, inParam,
				lockInfo, 5 * 1000)) {
			LogHelper.i("nxw_smart_lock1", "GetSmartLockRegisterInfo returnCount:"+lockInfo.nReturnCount+";totalCount:"+lockInfo.nTotalCount, null);
			StringBuilder s = new StringBuilder();
			int index;
			// Both logging loops cover the whole stuRegisterInfo array rather than only
			// nReturnCount entries, so slots past the returned count are logged as well.
			for(index = 0; index < lockInfo.stuRegisterInfo.length; index++){
				try {
					s.append(new String(lockInfo.stuRegisterInfo[index].szName, "UTF-8")+"  ;");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			LogHelper.i("nxw_smart_lock2", s.toString(), null);
			
			StringBuilder s1 = new StringBuilder();
			for(index = 0; index < lockInfo.stuRegisterInfo.length; index++){
				s1.append(lockInfo.stuRegisterInfo[index].emType+"  ;");
			}
			LogHelper.i("nxw_smart_lock22", s1.toString(), null);
			
			return 1;
		} else {
			// The masked error code goes only to the log; the caller sees just -1.
			int errorCode = 0x7FFFFFFF & INetSDK.GetLastError();
			LogHelper.i("nxw_smart_lock3", "GetSmartLockRegisterInfo failed:"+errorCode, null);
			return -1;
		}
	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onLockInfoResult(result, lockInfo);
		}
	}
	
	public interface OnGetSmartLockInfoListener {
		void onLockInfoResult(int errMsg, NET_OUT_GET_SMART_LOCK_REGISTER_INFO mRegisterInfo);

	}
}
