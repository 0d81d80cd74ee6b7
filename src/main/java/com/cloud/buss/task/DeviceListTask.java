/*
 * Refreshes the signed-in account's device and channel lists from the SaaS service on a background
 * thread and stores them through the per-user DeviceDao and ChannelDao. doInBackground posts a
 * "CODE_QUERY_DEVICE_ING" event, fetches data by paging, writes it locally and returns 20000 or
 * the errorCode of a BusinessException. onPostExecute then posts a "CODE_QUERY_DEVICE_OVER" event
 * carrying that code and passes the code to the callback. On 20000 it also registers the stored
 * devices for P2P login and may start LocalDeviceListTask. App type 101 fetches devices and
 * channels in one paged call; other app types page a base list and then request channel details.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取设备列表的异步任务
 */
public class DeviceListTask extends AsyncTask<String, String, Integer> {

	/**
	 * Context and user name pick the per-user DeviceDao and ChannelDao instances that every write
	 * in doInBackground and the read in onPostExecute go through.
	 */
	private Context mContext;
	private DeviceListCallBack mCallBack;
	private String mUserName;
	/**
	 * Read only in onPostExecute, where it is passed with the stored devices to build the P2P
	 * login parameters.
	 */
	private String mToken;
	/**
	 * Read only in onPostExecute, where it is copied onto the final event, so it must be set
	 * before the task finishes.
	 */
	private boolean mIsManualRefresh;

	public void setIsManualRefresh(boolean isManual) {
		mIsManualRefresh = isManual;
	}

	/**
	 * Gets the same code as the final event: 20000, or the errorCode of the BusinessException that
	 * ended the fetch.
	 */
	public interface DeviceListCallBack {
		public void deviceListResult(int ret);
	}

	public DeviceListTask(Context mContext, String userName, String token, DeviceListCallBack callback) {
		this.mContext = mContext;
		mCallBack = callback;
		mUserName = userName;
		mToken = token;
	}

	@Override
	protected Integer doInBackground(String... params) {
		LogUtil.d("DeviceListTask", "DeviceListTask doInBackground:" + this);

		// Posted from the worker thread before any request, so listeners see the query start
		// before the "CODE_QUERY_DEVICE_OVER" event from onPostExecute.
		EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING"));
		List<DHDeviceLite> tempLites = new ArrayList<DHDeviceLite>();

		// Stays 20000 unless a BusinessException is caught. Other exceptions are not caught here.
		int amExceptionCode = 20000;

		try {

			ArrayList<Boolean> reqResults = new ArrayList<Boolean>();
            long startBindId = -1;

            // App type 101 takes the else branch with getDeviceListByPage; every other type pages
            // the base list by bind id and then asks for channel details.
            if (ProviderManager.getAppProvider().getAppType() != 101) {
                // Pages of 128 are requested until a page is null or shorter. For example, 300
                // devices give pages of 128, 128 and 44. With exactly 256 devices, a third request
                // is made and returns a shorter or null page.
                while(true) {
                    List<DHDeviceLite> list = ProviderManager.getSaasService().getDeviceBaseList(reqResults, startBindId, 128, "bindAndShare", "true", 15000);
                    if (list != null) {
                        tempLites.addAll(list);
                    }
                    //等于每页数量，则认为还有数据，继续获取
                    if (list == null || list.size() != 128) {
                        break;
                    }
                    //还有数据，则将本次获取到的最后一个作为起始id获取下一次
                    startBindId = list.get(list.size() - 1).getBindId();
                }
                LogUtil.i("tempLites size: " + tempLites.size());
                // Non-empty lites lead to a channel-detail request. An empty result goes to the
                // else branch, which touches the database only when reqResults holds a true entry.
                if (tempLites.size() > 0) {
                    // Sends lites in groups of eight, with the tail sent after the loop. For
                    // example, 20 lites give requests of 8, 8 and 4. Results from each group are
                    // merged before one write.
                    if (ProviderManager.getAppProvider().getAppType() == 101  && tempLites.size() > 8) {
						LinkedList<DeviceEntity> deviceEntities = new LinkedList<DeviceEntity>();
						LinkedList<ChannelEntity> channelEntities = new LinkedList<ChannelEntity>();

						List<DHDeviceLite> subTempLites = new ArrayList<DHDeviceLite>();

						for (int count = 0; count < tempLites.size(); count++) {
							subTempLites.add(tempLites.get(count));
							if ((count + 1) % 8 == 0) {
								DeviceAndChannelEntityList subDeviceAndChannelEntityList = ProviderManager.getSaasService().getDeviceChannelList(subTempLites, 30000);
								if (subDeviceAndChannelEntityList != null) {
									deviceEntities.addAll(subDeviceAndChannelEntityList.getDeviceEntities());
									channelEntities.addAll(subDeviceAndChannelEntityList.getChannelEntities());
								}

								subTempLites.clear();
							}
						}

						if (subTempLites.size() > 0) {
							DeviceAndChannelEntityList subDeviceAndChannelEntityList = ProviderManager.getSaasService().getDeviceChannelList(subTempLites, 30000);
							if (subDeviceAndChannelEntityList != null) {
								deviceEntities.addAll(subDeviceAndChannelEntityList.getDeviceEntities());
								channelEntities.addAll(subDeviceAndChannelEntityList.getChannelEntities());
							}
						}

						// The "DMSS" type list is added to the same entity lists, so those devices
						// are written together with the bound ones.
						DeviceAndChannelEntityList nofifyList = ProviderManager.getSaasService().getDeviceListByType("DMSS", 30000);
						if (nofifyList != null) {
							deviceEntities.addAll(nofifyList.getDeviceEntities());
							channelEntities.addAll(nofifyList.getChannelEntities());
						}

						// Nothing is written when no device entity came back, so the stored list
						// stays as it was.
						if (deviceEntities.size() > 0) {
							DeviceDao mDeviceDao = DeviceDao.getInstance(mContext, mUserName);
							ChannelDao mChannelDao = ChannelDao.getInstance(mContext, mUserName);
							// Devices and channels are replaced first. getEasy4ip reads the device
							// table, so the channels of those serial numbers are deleted before
							// deleteEasy4ip removes the devices themselves.
							mDeviceDao.updateAll(deviceEntities);
							mChannelDao.updateAll(channelEntities);
							List<String> sns = mDeviceDao.getEasy4ip();
							for (String sn : sns) {
								mChannelDao.deleteBySn(sn);
							}
							mDeviceDao.deleteEasy4ip();
						}

					} else{
						LinkedList<DeviceEntity> deviceEntities = new LinkedList<DeviceEntity>();
						LinkedList<ChannelEntity> channelEntities = new LinkedList<ChannelEntity>();

						// All lites go in a single detail request; a null reply still lets the
						// "DMSS" list below be written.
						DeviceAndChannelEntityList deviceAndChannelEntityList = ProviderManager.getSaasService().getDeviceChannelList(tempLites, 30000);
						if (deviceAndChannelEntityList != null) {
							deviceEntities.addAll(deviceAndChannelEntityList.getDeviceEntities());
							channelEntities.addAll(deviceAndChannelEntityList.getChannelEntities());
						}

						DeviceAndChannelEntityList nofifyList = ProviderManager.getSaasService().getDeviceListByType("DMSS", 30000);
						if (nofifyList != null) {
							deviceEntities.addAll(nofifyList.getDeviceEntities());
							channelEntities.addAll(nofifyList.getChannelEntities());
						}

						if (deviceEntities.size() > 0) {
							DeviceDao mDeviceDao = DeviceDao.getInstance(mContext, mUserName);
							ChannelDao mChannelDao = ChannelDao.getInstance(mContext, mUserName);
							mDeviceDao.updateAll(deviceEntities);
							mChannelDao.updateAll(channelEntities);
							List<String> sns = mDeviceDao.getEasy4ip();
							for (String sn : sns) {
								mChannelDao.deleteBySn(sn);
							}
							mDeviceDao.deleteEasy4ip();
						}

					}
                } else {
                    LogHelper.d("DeviceListTask", "reqResult = " + reqResults, null);
                    // Only when reqResults, the list handed to getDeviceBaseList, holds a true
                    // entry are the stored devices replaced. Otherwise the local list is left
                    // untouched.
                    if (reqResults.contains(true)) {
                        LogHelper.d("DeviceListTask", "delete all old devices", null);
                        DeviceDao mDeviceDao = DeviceDao.getInstance(mContext, mUserName);
                        // An empty list passed to updateAll clears the stored devices before any
                        // "DMSS" devices are added back. The channel table is not cleared here.
                        mDeviceDao.updateAll(new LinkedList<DeviceEntity>());
                        LinkedList<DeviceEntity> deviceEntities = new LinkedList<DeviceEntity>();
                        LinkedList<ChannelEntity> channelEntities = new LinkedList<ChannelEntity>();
                        DeviceAndChannelEntityList nofifyList = ProviderManager.getSaasService().getDeviceListByType("DMSS", 30000);
                        if (nofifyList != null) {
                            deviceEntities.addAll(nofifyList.getDeviceEntities());
                            channelEntities.addAll(nofifyList.getChannelEntities());
                        }
                        if (deviceEntities.size() > 0) {
                            ChannelDao mChannelDao = ChannelDao.getInstance(mContext, mUserName);
                            mDeviceDao.updateAll(deviceEntities);
                            mChannelDao.updateAll(channelEntities);
                            List<String> sns = mDeviceDao.getEasy4ip();
                            for (String sn : sns) {
                                mChannelDao.deleteBySn(sn);
                            }
                            mDeviceDao.deleteEasy4ip();
                        }
                    }
                }
        	} else {
				LinkedList<DeviceEntity> deviceEntities = new LinkedList<DeviceEntity>();
				LinkedList<ChannelEntity> channelEntities = new LinkedList<ChannelEntity>();
				boolean isNext = false;
				// "-1" starts from the first page. Later pages start from the bind id of the last
				// device on the previous page.
				String lastDeviceId = "-1";

        		do {
					DeviceAndChannelEntityList entityList = ProviderManager.getSaasService().getDeviceListByPage(lastDeviceId, 30000);
					if (entityList != null) {
						deviceEntities.addAll(entityList.getDeviceEntities());
						channelEntities.addAll(entityList.getChannelEntities());
						//返回数量与每页数量相同，代表还有数据，继续获取
						if (entityList.getDeviceEntities().size() == 128)
						{
							isNext = true;
							lastDeviceId = String.valueOf(((DeviceEntity) entityList.getDeviceEntities().get(entityList.getDeviceEntities().size() - 1)).getBindId());
						}
						else
						{
							isNext = false;
						}
					}
					else
					{
						isNext = false;
					}
				} while (isNext);

				// Same write order as the other branches: devices, channels, then removal of the
				// getEasy4ip serial numbers' channels before their devices.
				if (deviceEntities.size() > 0) {
					DeviceDao mDeviceDao = DeviceDao.getInstance(mContext, mUserName);
					ChannelDao mChannelDao = ChannelDao.getInstance(mContext, mUserName);
					mDeviceDao.updateAll(deviceEntities);
					mChannelDao.updateAll(channelEntities);
					List<String> sns = mDeviceDao.getEasy4ip();
					for (String sn : sns) {
						mChannelDao.deleteBySn(sn);
					}
					mDeviceDao.deleteEasy4ip();
				}
				else {
					DeviceDao mDeviceDao = DeviceDao.getInstance(mContext, mUserName);
					// No devices came back, so the stored device list is cleared to empty.
					mDeviceDao.updateAll(new LinkedList<DeviceEntity>());
				}
			}
        } catch (BusinessException e) {
			LogUtil.i("DeviceListTask->e.errorCode：" + e.errorCode);
			// These four codes also broadcast a logout action. The code is still returned, so the
			// event and the callback carry it as well.
			if(e.errorCode == 12001 || 
					e.errorCode == 12002 || 
					e.errorCode == 2027 || 
					e.errorCode == 3){
				SendBroadcastActionUtil.sendLoginOutAction(mContext,e.errorCode);
			}
			amExceptionCode = e.errorCode;
			e.printStackTrace();
		}

		return amExceptionCode;
	}

	@Override
	protected void onPostExecute(Integer ret) {
		super.onPostExecute(ret);

		LogUtil.d("DeviceListTask", "DeviceListTask onPostExecute:" + this);

		Bundle b = new Bundle();
		b.putInt("CODE_QUERY_DEVICE_RESULT_INTEGER", ret);
		final QueryDeviceListEvent event = new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER", b);
		event.setIsManualRefresh(mIsManualRefresh);
		EventBus.getDefault().post(event);

		if (mCallBack != null) {
			mCallBack.deviceListResult(ret);
		}

		// Only a run without a BusinessException reloads every stored device and registers it for
		// P2P login with mToken.
		if (ret == 20000) {
			List<DeviceEntity> mListLocalSearchDevice = DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();
			LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(mListLocalSearchDevice, mToken));

			// Local synchronisation starts only after a successful cloud refresh and only when
			// OEMMoudle asks for it.
			if (OEMMoudle.instance().isNeedSynchronize())
			{
				LocalDeviceListTask localDeviceListTask = new LocalDeviceListTask();
				localDeviceListTask.execute();
			}
		}
	}
}
