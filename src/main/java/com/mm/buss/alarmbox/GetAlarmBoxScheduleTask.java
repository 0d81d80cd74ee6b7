/*
 * Reads the arm schedule configuration from the logged-in device into a struct held in a field, so
 * notifyResult can hand that same object to the listener after doTask ends. doTask returns 0 on
 * success and the SDK's last error otherwise. On success it also logs the enable flag and every
 * time section. The listener gets the struct on failure too, when it is the instance created for
 * that run.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

public class GetAlarmBoxScheduleTask extends BaseTask{
	
	private OnGetAlarmBoxScheduleListener listener;
	private NET_CFG_ARMSCHEDULE_INFO scheduleInfo;
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer)result);
	}

	public GetAlarmBoxScheduleTask(Device mLoginDevice,
			OnGetAlarmBoxScheduleListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// A fresh struct is made on each run and replaces any earlier one.
		scheduleInfo = new NET_CFG_ARMSCHEDULE_INFO();
		// 2600: arm schedule config
		if (INetSDK.GetConfig(loginHandle.handle,
				2600, -1,
				scheduleInfo, 5 * 1000, null)) {
			int  i, j;
			LogHelper.i("nxw", "bEnable ："+scheduleInfo.bEnable,null);
			
            // The loop bounds are fixed, so stuTimeSection must have at least 8 rows of 6 entries.
            // Each entry is logged as begin and end hour:minute:second plus its own enable flag.
            for(i=0; i<8; i++) {
                for(j=0; j<6; j++) {
                	LogHelper.i("nxw", (scheduleInfo.stuTimeSection)[i][j].iBeginHour +
                              ":" + (scheduleInfo.stuTimeSection)[i][j].iBeginMin +
                              ":" + (scheduleInfo.stuTimeSection)[i][j].iBeginSec +
                              "-" + (scheduleInfo.stuTimeSection)[i][j].iEndHour +
                              ":" + (scheduleInfo.stuTimeSection)[i][j].iEndMin +
                              ":" + (scheduleInfo.stuTimeSection)[i][j].iEndSec +
                              " bEnable:" + (scheduleInfo.stuTimeSection)[i][j].bEnable,null);
                }
            }
			return 0;
		} else {
			// GetLastError is called twice, once for the log line and once for the returned code.
			LogHelper.i("nxw", "Get Faile"+INetSDK.GetLastError(), null);
			return INetSDK.GetLastError();
		}

	}
	
	protected void notifyResult(Integer result){
		if (null != listener) {
			listener.onScheduleResult(result, scheduleInfo);
		}
	}
	

	public interface OnGetAlarmBoxScheduleListener {
		void onScheduleResult(int errMsg, NET_CFG_ARMSCHEDULE_INFO mScheduleInfo);

	}
}
