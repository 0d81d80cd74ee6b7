/*
 * Checks, off the main thread, whether a device described by a cloud entity accepts a test login,
 * and reports the outcome to a listener on the main thread. The background step builds a temporary
 * Device and logs in. It keeps the remaining connection count and channel count from the login
 * handle, then logs out again. onPostExecute passes those two values, the result code and the
 * constructor's DeviceAddInfo back through OnCheckDeviceP2PLoginListener.
 */
package com.cloud.buss.adddevice;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.utils.LogHelper;

public class CheckDeviceP2PLoginResultTask extends AsyncTask<String, Integer, Integer> {

	private DeviceEntity mDeviceEntity;
	private String mToken;
	private OnCheckDeviceP2PLoginListener mListener;
	private DeviceAddInfo mAddDeviceInfo;
	private Context mContext;
	private String mUserName;

	/**
	 * Both keep these defaults (-1 and 1) until doInBackground reads the login handle; they are
	 * written on the background thread and read in onPostExecute.
	 */
	private int mLeftLogTimes = -1;// 设备剩余连接数
	private int mChannelNum = 1;

	public CheckDeviceP2PLoginResultTask(DeviceEntity deviceEntity,
                                         String token, OnCheckDeviceP2PLoginListener listener,
                                         DeviceAddInfo addDeviceInfo, Context context, String userName) {
		mDeviceEntity = deviceEntity;
		mToken = token;
		mListener = listener;
		mAddDeviceInfo = addDeviceInfo;
		mContext = context;
		mUserName = userName;
	}

	@Override
	protected Integer doInBackground(String... params) {
		String pwd = mDeviceEntity.getRealPwd();
		DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
		int maxId = deviceDao.getMaxId();
		LogHelper.d("blue", "maxId : " + maxId, null);
		Device device = mDeviceEntity.toDevice();
		// Places the id past the DAO's current maximum plus twice CLOUD_DEVICE_BASE, e.g. maxId 7
		// gives 8 + 2 × CLOUD_DEVICE_BASE.
		device.setId(maxId + 1 + DeviceEntity.CLOUD_DEVICE_BASE
				+ DeviceEntity.CLOUD_DEVICE_BASE);
		device.setPassWord(pwd);
		
		String path = device.getIp();
		// The cache entry, keyed by the device's ip value, exists only around getLoginHandle and
		// is removed right after, whether or not the login succeeded.
		DeviceAddInfoCache.newInstance().setDevicAddInfo(path, true);
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		DeviceAddInfoCache.newInstance().removeDeviceAddInfo(path);
		mLeftLogTimes = loginHandle.leftLogTimes;
		mChannelNum = loginHandle.channelNumber;
		LogHelper.d("blue", "device id :"+device.getId(), null);
		LogHelper.d("blue", "device sn :"+device.getIp(), null);
		LogHelper.d("blue", "mLeftLogTimes:" + mLeftLogTimes
				+ " -mChannelNum:" + mChannelNum, null);
		// The login is only a probe, so the session is closed before the result is chosen; only
		// the values copied above are kept.
		LoginModule.instance().logOutByAddDevice(device);
		// A non-zero handle means the login succeeded and maps to 20000; otherwise the login's own
		// error code is reported.
		if (loginHandle.handle != 0) {
			return 20000;
		} else {
			return loginHandle.errorCode;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onCheckDeviceP2PLoginResult(result, mLeftLogTimes,
					mChannelNum, mAddDeviceInfo);
		}
	}

	public interface OnCheckDeviceP2PLoginListener {
		void onCheckDeviceP2PLoginResult(int result, int leftLogTimes,
				int channelNum, DeviceAddInfo addDeviceInfo);
	}

}
