/*
 * Backs a device settings screen. dispatchIntentData reads the Device and the channel index from
 * the launching Intent and creates the cloud and local dispatchers. initFunctionItems then decides
 * which numbered items the view shows. It uses whether the id is at or above
 * DeviceEntity.CLOUD_DEVICE_BASE, the device and cloud type codes, the platform, ability strings
 * and the app mode. Most queries and toggles pass the current device to one of the dispatchers,
 * and light settings go through the model with LCBusinessHandler callbacks. Alarm config, preview,
 * subscribe and delete flows run device logins or server calls on worker threads and report back
 * through the view. dispatchIntentData must run first, because the device and both dispatchers
 * stay null until then.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_base.diapatcher.DeviceFunctionCloudDispatcher;
import com.mm.android.devicemodule.devicemanager_base.diapatcher.DeviceFunctionLocalDispatcher;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceFunctionCombineModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceFunctionCombineModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback.DefenceCallBack;
import com.mm.android.devicemodule.devicemanager_phone.utils.DefenceStatusUtils;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.AlarmPartManager;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the view contract and the model interface. The constructor always creates a
 * DeviceFunctionCombineModel and casts it to M, so a different M type only fails when it is used.
 * The presenter also listens for UnShareConfigTask results through onShareConfigResult, which the
 * shared-device delete flow relies on.
 */
public class DeviceFunctionCombinePresenter<T extends DeviceFunctionCombineConstract.View, M extends IDeviceFunctionCombineModel> extends BasePresenter<T> implements UnShareConfigTask.OnShareConfigResultListener, DeviceFunctionCombineConstract.Presenter {

	/**
	 * Built in dispatchIntentData from the view, this presenter and cloudHandler. Every cloud
	 * query method calls it without a null check.
	 */
	private DeviceFunctionCloudDispatcher cloudDispatcher;

	/**
	 * Built alongside cloudDispatcher with localHandler, and used for the remote config, alarm
	 * box, linkage and local upgrade calls.
	 */
	private DeviceFunctionLocalDispatcher localDispatcher;

	/**
	 * The device every method works on. dispatchIntentData and refreshDevice replace it with a
	 * fresh copy from the DAO or from DeviceManager, so code must not keep an older reference.
	 */
	private Device device;

    /**
     * Selected channel index, where -1 means the whole device. It is only taken from the Intent
     * for type 0 devices with more than one channel, and getStatus exposes it to the rest of the
     * code.
     */
    private int channelNum = -1;

    /**
     * True when the Intent had no "channelNum" extra, or had it as -1. It is computed from the raw
     * extra, so it can be false while channelNum is still -1 because the type or channel-count
     * test failed.
     */
    private boolean noChannelNum;

	private M model;

	private DFCHandler dfcHandler;
	/**
	 * Created once in the constructor and used only by queryDefenceStatus, together with device
	 * and areaRooms.
	 */
	private final DefenceStatusUtils defenceStatusUtils;

    /**
     * This flag, supportRPCPush, supportFaceDB and faceDBInfo are filled by loadPushCapabilities
     * on the login thread. openAlarmDetail copies them into the local alarm detail Intent right
     * after, on that same thread.
     */
    private boolean supportPushEventSchedule = false;

    private boolean supportRPCPush = false;

    private boolean supportFaceDB = false;
    private NET_OUT_FIND_GROUP_INFO faceDBInfo = null;

    /**
     * Area and room list from the "allAreaDatas" extra. It may be null, and checkAreaRoomDefence,
     * queryDefenceStatus and getDefenceMode all receive or read it.
     */
    private ArrayList<AreaRoomBean> areaRooms = null;
    @Override
    public void dispatchIntentData(Intent intent) {
        // The base class handles the Intent first, and everything below assumes the "device" extra
        // is present, because device.getId() is called without a null check.
        super.dispatchIntentData(intent);
        if(intent!=null){
            areaRooms = (ArrayList<AreaRoomBean>) intent.getSerializableExtra("allAreaDatas");
            device = (Device) intent.getSerializableExtra("device");
			// Entries with ids at or above the base are reloaded from DeviceDao using the id minus
			// the base. For example, base + 7 reads row 7. The stored password is replaced by
			// getRealPwd before conversion. If no row is found, the deserialized copy from the
			// Intent is kept.
			if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(device.getId() - DeviceEntity.CLOUD_DEVICE_BASE);
                if (deviceEntity != null) {
                    deviceEntity.setPassWord(deviceEntity.getRealPwd());
                    device = deviceEntity.toDevice();
                }
            } else if (device.getType() == 2){
				// For local type 2 devices, the alarm flag is copied from the DeviceManager cache
				// so the alarm switch shows the cached state, not the one serialized into the
				// Intent.
				Device deviceCache = DeviceManager.instance().getDeviceByID(device.getId());
				if (deviceCache != null)
					device.setAlarm(deviceCache.isAlarm());
			}
            // The channel index is only honoured for type 0 devices with more than one channel. A
            // single-channel device keeps -1 even when the extra is present.
            if (device.getType() == 0 && device.getChannelCount() > 1)
                channelNum = intent.getIntExtra("channelNum", -1);
            // Reads the extra again on its own terms. A type 2 device launched with channelNum 0
            // gets noChannelNum false while channelNum stays -1.
            noChannelNum = intent.getIntExtra("channelNum", -1) != -1?false:true;
            // mView.get() is taken now, so both dispatchers hold the view object itself rather
            // than the weak reference the presenter uses.
            cloudDispatcher = new DeviceFunctionCloudDispatcher(mView.get(), this, cloudHandler);
            localDispatcher = new DeviceFunctionLocalDispatcher(mView.get(), this, localHandler);
        }
    }

    public DeviceFunctionCombinePresenter(T view) {
        super(view);
		// The unchecked cast to M always receives a DeviceFunctionCombineModel, whatever M is
		// declared as.
		this.model = (M) new DeviceFunctionCombineModel();
		defenceStatusUtils = new DefenceStatusUtils();
    }

	@Override
    public void goRemoteConfig() {
        // Hands the current device to the local dispatcher. It needs dispatchIntentData to have
        // run.
        localDispatcher.goRemoteConfig(device);
    }

    @Override
    public void queryServerIps(String sn) {
        // The progress dialog is shown before the request and hidden in the handler for both
        // outcomes, so every path through requestServerIps must end in a message.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        requestServerIps(sn, new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 means the background task posted the list of server IP values. Any other
                // what is treated as a failure and passes arg1 as the error id.
                if (msg.what == 1) {
                    List<Long> serverIps = (List<Long>) msg.obj;
                    mView.get().onServerIpsLoaded(serverIps);
                } else {
                    int errorId = msg.arg1;
                    mView.get().onServerIpsFailed(errorId);
                }
            }

        });
    }

	@Override
    public void checkAreaRoomDefence() {
        // Passes both device and areaRooms, which may be null if the Intent had no "allAreaDatas"
        // extra.
        cloudDispatcher.checkAreaRoomDefence(device, areaRooms);
    }

    @Override
    public void queryAudioEncodeState() {
        cloudDispatcher.queryAudioEncodeState(device);
    }

	@Override
    public void setAudioEncode(boolean encode) {
        cloudDispatcher.setAudioEncode(encode, device);
    }

	@Override
    public void queryLightConfig(Context context) {
		// Returns without any callback if the view is gone, so the screen gets neither loaded nor
		// failed.
		if (mView == null || mView.get() == null)
			return;
		LCBusinessHandler handler = new LCBusinessHandler(context) {
			@Override
			public void handleBusiness(Message msg) {
				// what 1 carries a FillLightLightConfigModel in obj. Every other code is reported
				// as a plain failure.
				if (msg.what == 1) {
					mView.get().onLightConfigLoaded((FillLightLightConfigModel)msg.obj);
				} else {
					mView.get().onLightConfigFailed();
				}
			}
		};
		// Local variant: the whole Device and the channel index from getStatus are passed, so -1
		// asks for the device-level configuration.
		model.getFunctionCombine(device, getStatus(), handler);
    }

	@Override
    public void fillLightModeNames(ArrayList<String> dataSource, List<Integer> modeList, String[] modes) {
		for(Integer mode : modeList) {
			int current = mode.intValue();
			if(current == 4) {
				dataSource.add(modes[0]);
			}else if(current == 1) {
				dataSource.add(modes[1]);
			}else if(current == 5) {
				dataSource.add(modes[2]);
			}
		}
	}

	@Override
    public int getSelectedOperationIndex(FillLightLightConfigModel configModel, ArrayList<String> dataSource, String[] modes) {
		int position = 0;
		if (configModel.getCurrentSelectOperation() == 4) {
			position = dataSource.indexOf(modes[0]);
		} else if (configModel.getCurrentSelectOperation() == 1) {
			position = dataSource.indexOf(modes[1]);
		} else if (configModel.getCurrentSelectOperation() == 5) {
			position = dataSource.indexOf(modes[2]);
		}
		return position;
	}

	@Override
    public int getModeByName(String item, String[] modes) {
		int ret = 0;
		if (modes[0].equals(item)) {
			ret = 5;
		} else if (modes[1].equals(item)) {
			ret = 2;
		} else if (modes[2].equals(item)) {
			ret = 4;
		}
		return ret;
	}

	@Override
    public int getOperationByName(String item, String[] modes) {
		int ret = 0;
		if (modes[0].equals(item)) {
			ret = 4;
		} else if (modes[1].equals(item)) {
			ret = 1;
		} else if (modes[2].equals(item)) {
			ret = 5;
		}
		return ret;
	}

	@Override
    public void showRestartConfirm() {
        // Needs a cloud device, because the serial number comes from getCloudDevice() without a
        // null check.
        cloudDispatcher.showRestartConfirm(device.getCloudDevice().getSN());
    }

	@Override
    public void queryBreathingLight() {
        // Query and set for the breathing light both go straight to the cloud dispatcher with the
        // current device.
        cloudDispatcher.queryBreathingLight(device);
    }

	@Override
    public void setBreathingLight(boolean status) {
        cloudDispatcher.setBreathingLight(status, device);
    }

	@Override
    public void queryDeviceFlag() {
		// The type string is "0" for cloud type 12 or when no channel is selected, and otherwise
		// the channel index as text. For example, channel 3 on a type 8 device gives "3", and
		// channel 3 on type 12 gives "0".
		String type = getDevice().getCloudDevice().getDeviceType() == 12 ? "0" : getStatus() == -1 ? "0" : String.valueOf(getStatus());
		cloudDispatcher.queryDeviceFlag(getDevice().getCloudDevice().getSN(), type);
	}

	@Override
    public void saveDeviceConfig(boolean enable) {
		// Builds the type string by the same rule as queryDeviceFlag, so the saved setting targets
		// the same channel that was queried.
		String type = getDevice().getCloudDevice().getDeviceType() == 12 ? "0" : getStatus() == -1 ? "0" : String.valueOf(getStatus());
		cloudDispatcher.saveDeviceConfig(enable, getDevice().getCloudDevice().getSN(), type);
	}

	@Override
    public void getRingtoneName() {
		// Passes the raw channel index, so -1 reaches the dispatcher unchanged here, unlike
		// queryDeviceFlag.
		cloudDispatcher.getRingtoneName(getDevice().getCloudDevice().getSN(), getStatus());
	}

	@Override
    public void queryMotionDetectLevel() {
		// In app mode 100 the motion detect page opens directly with no query. Any other mode asks
		// the cloud dispatcher for the level first.
		if (ProviderManager.getAppProvider().getAppMode() == 100) {
			if (mView == null || mView.get() == null)
				return;
			mView.get().openMotionDetectPage();
		} else {
		    cloudDispatcher.queryMotionDetectLevel(getDevice());
		}
	}

	@Override
    public void queryCloudLightConfig(Context context) {
		if (mView == null || mView.get() == null)
			return;
		LCBusinessHandler handler = new LCBusinessHandler(context) {
			@Override
			public void handleBusiness(Message msg) {
				if (msg.what == 1) {
					mView.get().onLightConfigLoaded((FillLightLightConfigModel) msg.obj);
				} else {
					mView.get().onLightConfigFailed();
				}
			}
		};
		// Without a cloud device no request is made, so neither onLightConfigLoaded nor
		// onLightConfigFailed is called.
		if(device != null && device.getCloudDevice() != null)
			model.getFunctionCombineById(device.getCloudDevice().getSN(), getStatus(), handler);
	}

	@Override
    public void setLightConfig(Context context, final int mode, final int status) {
		// Ids at or above the base use the serial-number request, and lower ids send the whole
		// Device to the model.
		if (device == null)
			return;
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
			setCloudLightConfig(context, mode, status);
		} else {
			setLocalLightConfig(context, mode, status);
		}
	}

	@Override
    public void updateLightConfigEditable() {
		// The light settings are only editable for devices below the cloud id base. A null device
		// also counts as editable.
		if (device != null && device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
			mView.get().setLightConfigEditable(false);
		} else {
			mView.get().setLightConfigEditable(true);
		}
	}

	@Override
    public boolean hasSelectedModeList(FillLightLightConfigModel configModel) {
		if (configModel.getCurrentSelectMode() == 5) {
			return configModel.getAIMixLightModeList() == null || configModel.getAIMixLightModeList().size() <= 0 ? false : true;
		} else if (configModel.getCurrentSelectMode() == 4) {
			return configModel.getInfraredLightModeList() == null || configModel.getInfraredLightModeList().size() <= 0 ? false : true;
		} else if (configModel.getCurrentSelectMode() == 2) {
			return configModel.getWhiteLightModeList() == null || configModel.getWhiteLightModeList().size() <= 0 ? false : true;
		}
		return false;
	}

	private void setCloudLightConfig(Context context, final int mode, final int status) {
		if (mView == null || mView.get() == null)
			return;
		// The dialog shown here is hidden by the handler, on success and on failure alike.
		mView.get().showProgressDialog(R.string.common_msg_wait, false);
		LCBusinessHandler handler = new LCBusinessHandler(context) {
			@Override
			public void handleBusiness(Message msg) {
				mView.get().hideProgressDialog();
				if (msg.what == 1) {
					// mode and status are captured from the call, so the view is told exactly what
					// was requested, not what the device reports.
					mView.get().onLightConfigSet(mode, status);
				} else {
					mView.get().onLightConfigSetFailed();
				}
			}
		};
		if(device != null && device.getCloudDevice() != null)
			model.setFunctionCombineById(device.getCloudDevice().getSN(), mode, status, handler);
	}

	/**
	 * Local counterpart of setCloudLightConfig. It adds a separate outcome for what 3014, which
	 * the view receives as onLightConfigUnsupported instead of the generic failure.
	 */
	public void setLocalLightConfig(Context context,int mode,int status){
		if (mView == null || mView.get() == null)
			return;
		mView.get().showProgressDialog(R.string.common_msg_wait, false);
		LCBusinessHandler handler = new LCBusinessHandler(context) {
			@Override
			public void handleBusiness(Message msg) {
				mView.get().hideProgressDialog();
				if (msg.what == 1) {
					mView.get().onLightConfigSet(mode, status);
				} else if(msg.what == 3014){
					mView.get().onLightConfigUnsupported();
				}else {
					mView.get().onLightConfigSetFailed();
				}
			}
		};
		model.setFunctionCombine(device, getStatus(), mode, status, handler);
	}

    private void requestServerIps(final String sn, final DHBaseHandler handler){
        // Runs on an RxThread. doTask may throw BusinessException, and the SaaS call is given
        // 15000 as its timeout argument.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Long> serverIps = ProviderManager.getSaasService().getDeviceServerIps(sn, 15000);
                // A successful fetch posts what 1 with the list, which queryServerIps then
                // unpacks.
                if (handler != null) {
                    handler.obtainMessage(1, serverIps).sendToTarget();
                }
            }
        };

        new RxThread().createThread(onSubscribe);
    }

	@Override
    public void initFunctionItems() {
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            mView.get().setDeviceName(device.getCloudDevice().getDeviceName());
            // The model label is the trimmed resource text followed directly by the cloud model
            // string, with no separator.
            String deviceModel = mView.get().getContextInfo().getString(R.string.dev_model).trim() + device.getCloudDevice().getDeviceModel();
            String deviceSN = mView.get().getContextInfo().getString(R.string.device_sn) + ":" + device.getCloudDevice().getSN();
            // Default icon for unlisted cloud type codes. The else-if chain below picks a drawable
            // per cloud device type, and several codes share one drawable.
            int iconRes = R.drawable.devicemanager_manual_details_wired_camera_n;
            if (device.getCloudDevice().getDeviceType() == 2) {
                iconRes = R.drawable.devicemanager_manual_details_wired_camera_n;
            } else if (device.getCloudDevice().getDeviceType() == 3) {
                iconRes = R.drawable.devicemanager_manual_details_nvr_n;
            } else if (device.getCloudDevice().getDeviceType() == 5) {
                iconRes = R.drawable.devicemanager_manual_details_doorbell_n;
            } else if (device.getCloudDevice().getDeviceType() == 6) {
                iconRes = R.drawable.devicemanager_manual_details_ds11_n;
            } else if (device.getCloudDevice().getDeviceType() == 7) {
                iconRes = R.drawable.devicemanager_manual_details_wired_camera_n;
            } else if (device.getCloudDevice().getDeviceType() == 8) {
                iconRes = R.drawable.devicemanager_manual_details_c26_n;
            } else if (device.getCloudDevice().getDeviceType() == 9) {
                iconRes = R.drawable.devicemanager_manual_details_l26_n;
            } else if (device.getCloudDevice().getDeviceType() == 10) {
                iconRes = R.drawable.devicemanager_manual_details_ivss_n;
            } else if (device.getCloudDevice().getDeviceType() == 11) {
                iconRes = R.drawable.devicemanager_manual_details_alarmbox_n;
            } else if (device.getCloudDevice().getDeviceType() == 12) {
                iconRes = R.drawable.devicemanager_manual_details_vto_n;
            } else if (device.getCloudDevice().getDeviceType() == 13) {
                iconRes = R.drawable.devicemanager_manual_details_f46f_n;
            } else if (device.getCloudDevice().getDeviceType() == 14) {
                iconRes = R.drawable.devicemanager_manual_details_f46f_n;
            } else if (device.getCloudDevice().getDeviceType() == 15) {
                iconRes = R.drawable.devicemanager_manual_details_doorbell_n;
            }
            mView.get().setDeviceInfo(deviceModel, deviceSN, iconRes);

			// The penetrate item appears for cloud devices with the "DHPenetrate" ability. It also
			// requires a single-channel device or a selected channel. The local branch below uses
			// the same channel rule with false.
			if (getDevice().getCloudDevice().hasAbility("DHPenetrate")) {
				if (device.getChannelCount() == 1 || getStatus() != -1)
					mView.get().showPenetrateItem(true);
			}

        } else {
            mView.get().setDeviceName(device.getDeviceName());
            String deviceModel = mView.get().getContextInfo().getString(R.string.dev_model).trim() + mView.get().getContextInfo().getString(R.string.push_device_type_unknown);
            // Type 3 local devices label the address with the IP/domain text. All other local
            // types use the serial number label but still show getIp().
            String deviceSN = device.getDeviceType() == 3 ? mView.get().getContextInfo().getString(R.string.ip_domian) + ":" + device.getIp() : mView.get().getContextInfo().getString(R.string.device_sn) + ":" + device.getIp();
            int iconRes = R.drawable.devicemanager_manual_details_wired_camera_n;
            if (device.getType() == 0) {
                // A local type 0 device with more than one channel gets the NVR drawable, and
                // otherwise the camera drawable.
                iconRes = device.getChannelCount() > 1 ? R.drawable.devicemanager_manual_details_nvr_n : R.drawable.devicemanager_manual_details_wired_camera_n;
            } else if (device.getType() == 1) {
                iconRes = R.drawable.devicemanager_manual_details_vto_n;
            } else if (device.getType() == 2) {
                iconRes = R.drawable.devicemanager_manual_details_alarmbox_n;
            } else if (device.getType() == 3) {
                iconRes = R.drawable.devicemanager_manual_details_alarm_host_n;
            } else if (device.getType() == 4) {
                iconRes = R.drawable.devicemanager_manual_details_access_n;
            }
            mView.get().setDeviceInfo(deviceModel, deviceSN, iconRes);

			if (device.getChannelCount() == 1 || getStatus() != -1)
				mView.get().showPenetrateItem(false);
        }
        if (getStatus() != -1) {
            // In channel mode item 100 is hidden and item 101 shown, and the channel's stored name
            // is loaded. Nothing is set if no channel row exists.
            mView.get().setItemVisibility(100, View.GONE);
            mView.get().setItemVisibility(101, View.VISIBLE);
            if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                //云设备
                ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), getStatus());
                if (channelEntity != null) {
                    mView.get().setChannelName(channelEntity.getName());
                }
            } else {
                //局域网设备
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), getStatus());
                if (channel != null)
                    mView.get().setChannelName(channel.getName());
            }
        }
        // Item 102 is hidden for the listed cloud types and for a multi-channel device viewed as a
        // whole, and shown for all other cloud devices. Local devices leave it unchanged.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getDeviceType() == 6 || (device.getCloudDevice().getChannelCount() > 1 && getStatus() == -1)
                    || device.getCloudDevice().getDeviceType() == 11 || device.getCloudDevice().getDeviceType() == 2
                    || device.getCloudDevice().getDeviceType() == 3
                    || device.getCloudDevice().getDeviceType() == 7
                    || device.getCloudDevice().getDeviceType() == 10) {
                if(device.getCloudDevice().getDeviceType() == 12) {
                    mView.get().setItemVisibility(102, View.VISIBLE);
                } else {
                    mView.get().setItemVisibility(102, View.GONE);
                }
            } else {
                mView.get().setItemVisibility(102, View.VISIBLE);
            }
        }
        // Item 105 appears only for a cloud device viewed as a whole that has at least one of the
        // three audio encode abilities. The ability values are logged before it is shown.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE &&
                getStatus() == -1 && (device.getCloudDevice().hasAbility("AudioEncodeControl") ||
                device.getCloudDevice().hasAbility("AudioEncodeControlV2") ||
                device.getCloudDevice().hasAbility("AECV3"))) {
            LogHelper.d("blue", "audio ability AudioEncodeControl = " + device.getCloudDevice().hasAbility("AudioEncodeControl"), null);
            LogHelper.d("blue", "audio ability AudioEncodeControlV2 = " + device.getCloudDevice().hasAbility("AudioEncodeControlV2"), null);
            LogHelper.d("blue", "audio ability AECV3 = " + device.getCloudDevice().hasAbility("AECV3"), null);
            mView.get().setItemVisibility(105, View.VISIBLE);
        } else {
            mView.get().setItemVisibility(105, View.GONE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // App mode 100 renames the alarm item. App mode 101 uses the multi-channel title and
            // tips only when a cloud device with several channels is viewed as a whole.
            if (ProviderManager.getAppProvider().getAppMode() == 100) {
                mView.get().setAlarmItemTitle(mView.get().getContextInfo().getString(R.string.fix_device_function_motion_setting));
            }
            if (ProviderManager.getAppProvider().getAppMode() == 101 && getStatus() == -1) {
                if (device.getCloudDevice().getChannelCount() > 1) {
                    mView.get().setAlarmItemTitle(mView.get().getContextInfo().getString(R.string.function_sub_multi));
                    mView.get().setAlarmItemTips(mView.get().getContextInfo().getString(R.string.subscribe_manager_tips));
                }
            }

			// Only called in the cloud branch, because updateSettingVisibility reads
			// getCloudDevice() directly.
			updateSettingVisibility();
			// Cloud type 5 swaps the arrow for an inline switch that is checked from
			// device.isAlarm().
			if (device.getCloudDevice().getDeviceType() == 5) {
				mView.get().setAlarmArrowVisibility(View.GONE);
				mView.get().setAlarmSwitchVisibility(View.VISIBLE);
				mView.get().setAlarmSwitchChecked(device.isAlarm());
			}
        } else if ((device.getType() == 3 || device.getType() == 2)) {
            // Local type 2 and 3 devices also use the inline switch, so this branch is only
            // entered for those two types. The switch is checked exactly when device.isAlarm() is
            // true, which for type 2 was refreshed in dispatchIntentData.
            mView.get().setAlarmArrowVisibility(View.GONE);
            mView.get().setAlarmSwitchVisibility(View.VISIBLE);
            if ((device.getType() == 3 || device.getType() == 2 || device.getType() == 4) && device.isAlarm())
                mView.get().setAlarmSwitchChecked(true);
            else if (device.getType() == 1 && ((DoorDevice)device).getSubscribe() == 1)
                mView.get().setAlarmSwitchChecked(true);
            else
                mView.get().setAlarmSwitchChecked(false);
        } else if (device.getType() == 0) {
            //局域网nvr设备需要显示警报管理
            if (device.getChannelList() != null && device.getChannelList().size() > 1) {
                // A local type 0 device with more than one channel in its list gets the
                // multi-channel title and tips. Others get the single alarm check title.
                mView.get().setAlarmItemTitle(mView.get().getContextInfo().getString(R.string.function_sub_multi));
                mView.get().setAlarmItemTips(mView.get().getContextInfo().getString(R.string.subscribe_manager_tips));
            } else {
                mView.get().setAlarmItemTitle(mView.get().getContextInfo().getString(R.string.alarmbox_alarm_check));
            }
        }

        // Item 104 is only ever made visible in this block, except for type 3 multi-channel
        // devices where it is hidden. In every other case the item keeps whatever visibility the
        // view already had.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
	    	if (device.getCloudDevice().getChannelCount() > 1) {
	    		if(device.getCloudDevice().getDeviceType() == 3) {
					mView.get().setItemVisibility(104, View.GONE);
				} else {
					if (channelNum == -1) {
						// Without a selected channel, every stored channel of the serial number is
						// scanned, and the loop stops at the first one with the "CCR" ability.
						List<ChannelEntity> result = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getCloudDevice().getSN());
						Iterator<ChannelEntity> channelEntityIterator = result.iterator();
						while (channelEntityIterator.hasNext()) {
							ChannelEntity channelEntity = channelEntityIterator.next();
							LogHelper.d("blue", "channel ability = " + channelEntity.getAbility(), null);
							if (channelEntity.hasAbility("CCR")) {
								mView.get().setItemVisibility(104, View.VISIBLE);
								break;
							}
						}
					} else {
						// With a selected channel, only that channel's row decides, and a missing
						// row leaves the item unchanged.
						ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum);
						if (channelEntity != null) {
							LogHelper.d("blue", "channel ability = " + channelEntity.getAbility(), null);
							if (channelEntity.hasAbility("CCR")) {
								mView.get().setItemVisibility(104, View.VISIBLE);
							}
						}
					}
				}
        	} else {
				// Single-channel cloud types 13 and 14 need either link alarm ability. Other types
				// need "CustomRing", except type 15.
				if (device.getCloudDevice().getDeviceType() == 13 || device.getCloudDevice().getDeviceType() == 14) {
					if (device.getCloudDevice().hasAbility("LinkDevAlarm") || device.getCloudDevice().hasAbility("LinkAccDevAlarm")) {
						mView.get().setItemVisibility(104, View.VISIBLE);
					}
				} else if (device.getCloudDevice().hasAbility("CustomRing") && device.getCloudDevice().getDeviceType() != 15) {
                	mView.get().setItemVisibility(104, View.VISIBLE);
	            }
            }
        }

		// Items 701, 106, 201, 202/203, 302 and 306 follow the same pattern: shown when every
		// condition holds, otherwise explicitly hidden. The conditions combine the cloud id range,
		// the platform value and specific type codes or abilities.
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 15) {
			mView.get().setItemVisibility(701, View.VISIBLE);
		} else {
			mView.get().setItemVisibility(701, View.GONE);
		}

		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().hasAbility("INLL") && device.getCloudDevice().getDeviceType() != 11) {
			mView.get().setItemVisibility(106, View.VISIBLE);
		} else {
			mView.get().setItemVisibility(106, View.GONE);
		}

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDevPlatform() == 2
                && (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 15)) {
            mView.get().setItemVisibility(201, View.VISIBLE);
        } else {
            mView.get().setItemVisibility(201, View.GONE);
        }

		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
			mView.get().setItemVisibility(202, View.VISIBLE);
			mView.get().setItemVisibility(203, View.VISIBLE);
		} else {
			mView.get().setItemVisibility(202, View.GONE);
			mView.get().setItemVisibility(203, View.GONE);
		}

        // Items 301 and 311 depend only on being a local type 3 device. Item 311 is never hidden
        // here, so a non-matching device keeps its current state.
        if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE && device.getType() == 3) {
            mView.get().setItemVisibility(301, View.VISIBLE);
        } else {
            mView.get().setItemVisibility(301, View.GONE);
        }
		if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE && device.getType() == 3) {
			mView.get().setItemVisibility(311, View.VISIBLE);
		}

		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDevPlatform() == 2
				&& (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 12)) {
			mView.get().setItemVisibility(302, View.VISIBLE);
		} else {
			mView.get().setItemVisibility(302, View.GONE);
		}

		// Items 303, 304, 305, 310 and 600–602 are shown when their condition holds and are never
		// hidden here. Their initial visibility is up to the view.
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 8
				|| device.getCloudDevice().getDeviceType() == 13 || device.getCloudDevice().getDeviceType() == 14 || device.getCloudDevice().getDeviceType() == 15)) {
			mView.get().setItemVisibility(303, View.VISIBLE);
		}

		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().hasAbility("SearchLight")) {
			mView.get().setItemVisibility(304, View.VISIBLE);
		}
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && (device.getCloudDevice().hasAbility("WhiteLight") || device.getCloudDevice().hasAbility("WLV2")))
			mView.get().setItemVisibility(305, View.VISIBLE);

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDevPlatform() == 2
                && device.getCloudDevice().getDeviceType() == 6) {
            mView.get().setItemVisibility(306, View.VISIBLE);
        } else {
            mView.get().setItemVisibility(306, View.GONE);
        }
        // Items 307 and 309 belong to local type 2 devices only, and are hidden for everything
        // else, including all cloud devices.
        if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE && device.getType() == 2) {
            mView.get().setItemVisibility(307, View.VISIBLE);
            mView.get().setItemVisibility(309, View.VISIBLE);
        } else {
            mView.get().setItemVisibility(307, View.GONE);
            mView.get().setItemVisibility(309, View.GONE);
        }
        if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE && device.getType() == 4) {
            mView.get().setItemVisibility(310, View.VISIBLE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDeviceType() == 11) {
            mView.get().setItemVisibility(600, View.VISIBLE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDeviceType() == 11) {
            mView.get().setItemVisibility(601, View.VISIBLE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDeviceType() == 11) {
            mView.get().setItemVisibility(602, View.VISIBLE);
        }

        // Item 401 is only ever hidden: for cloud types 6 and 11, and for local types 2 and 3.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && (device.getCloudDevice().getDeviceType() == 6
                || device.getCloudDevice().getDeviceType() == 11)) {
            mView.get().setItemVisibility(401, View.GONE);
        }

        if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE && (device.getType() == 3 || device.getType() == 2)) {
            mView.get().setItemVisibility(401, View.GONE);
        }

        // Item 402 needs a cloud device whose platform is not 0 and whose type is not 6. Local
        // devices always hide it.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getDevPlatform() != 0 && device.getCloudDevice().getDeviceType() != 6) {
                mView.get().setItemVisibility(402, View.VISIBLE);
            } else {
                mView.get().setItemVisibility(402, View.GONE);
            }
        } else {
            mView.get().setItemVisibility(402, View.GONE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // Cloud devices lose item 403 when they lack the "WLAN" ability or are type 11.
            // Otherwise the item keeps its existing state. Local devices always hide it.
            if (!device.getCloudDevice().hasAbility("WLAN") || device.getCloudDevice().getDeviceType() == 11) {
                mView.get().setItemVisibility(403, View.GONE);
            }
        } else {
            mView.get().setItemVisibility(403, View.GONE);
        }

        // Item 404 is shown for platform 2 cloud devices outside types 6, 11, 13 and 14. Its state
        // text is the "open" string when encryptMode is 1 and empty otherwise.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() != 6
                && device.getCloudDevice().getDeviceType() != 11 && device.getCloudDevice().getDeviceType() != 13
                && device.getCloudDevice().getDeviceType() != 14) {
            mView.get().setItemVisibility(404, View.VISIBLE);
            mView.get().setEncryptState(device.getCloudDevice().getEncryptMode() == 1
                    ? mView.get().getContextInfo().getString(R.string.common_button_open) : "");
        } else {
            mView.get().setItemVisibility(404, View.GONE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
                mView.get().setItemVisibility(405, View.GONE);
            } else {
                mView.get().setItemVisibility(405, View.VISIBLE);
            }
        } else {
            mView.get().setItemVisibility(405, View.GONE);
        }

        // Item 406 is hidden for cloud platform 0, shown for other cloud platforms and for local
        // type 1, and hidden for all remaining local types.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getDevPlatform() == 0) {
                mView.get().setItemVisibility(406, View.GONE);
            } else {
                mView.get().setItemVisibility(406, View.VISIBLE);
            }
        } else if (device.getType() == 1) {
            mView.get().setItemVisibility(406, View.VISIBLE);
        } else {
            mView.get().setItemVisibility(406, View.GONE);
        }

        // Items 501 and 502 use the same type lists: hidden for the listed cloud types and for
        // local types 1 to 4, shown otherwise.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getDeviceType() == 6
                    || device.getCloudDevice().getDeviceType() == 5
                    || device.getCloudDevice().getDeviceType() == 8
                    || device.getCloudDevice().getDeviceType() == 9
                    || device.getCloudDevice().getDeviceType() == 11
                    || device.getCloudDevice().getDeviceType() == 12
                    || device.getCloudDevice().getDeviceType() == 13
                    || device.getCloudDevice().getDeviceType() == 14
                    || device.getCloudDevice().getDeviceType() == 15) {
                mView.get().setItemVisibility(501, View.GONE);
            } else {
                mView.get().setItemVisibility(501, View.VISIBLE);
            }
        } else if (device.getType() == 1
                || device.getType() == 2
                || device.getType() == 3
                || device.getType() == 4) {
            mView.get().setItemVisibility(501, View.GONE);
        } else {
            mView.get().setItemVisibility(501, View.VISIBLE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // Item 504 follows isDoorbellOrLightCamera and is only decided for cloud devices.
            if (isDoorbellOrLightCamera()) {
                mView.get().setItemVisibility(504, View.VISIBLE);
            } else {
                mView.get().setItemVisibility(504, View.GONE);
            }
        }

        // This override must stay after the 501 block above, because it can only hide item 501 and
        // would otherwise be undone.
        if (ProviderManager.getDMSSLocalDataProvider().isCommonConfigHidden()) {
            mView.get().setItemVisibility(501, View.GONE);
        }

        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getDeviceType() == 6
                    || device.getCloudDevice().getDeviceType() == 5
                    || device.getCloudDevice().getDeviceType() == 8
                    || device.getCloudDevice().getDeviceType() == 9
                    || device.getCloudDevice().getDeviceType() == 11
                    || device.getCloudDevice().getDeviceType() == 12
                    || device.getCloudDevice().getDeviceType() == 13
                    || device.getCloudDevice().getDeviceType() == 14
                    || device.getCloudDevice().getDeviceType() == 15) {
                mView.get().setItemVisibility(502, View.GONE);
            } else {
                mView.get().setItemVisibility(502, View.VISIBLE);
            }
        } else if (device.getType() == 1
                || device.getType() == 2
                || device.getType() == 3
                || device.getType() == 4) {
            mView.get().setItemVisibility(502, View.GONE);
        } else {
            mView.get().setItemVisibility(502, View.VISIBLE);
        }

        // Item 503 is only for local type 0 devices.
        if(device.getId() < DeviceEntity.CLOUD_DEVICE_BASE
                && device.getType() == 0){
            mView.get().setItemVisibility(503, View.VISIBLE);
        }else{
            mView.get().setItemVisibility(503, View.GONE);
        }
		// All visibility changes above take effect through this refresh, so any new item must be
		// set before it.
		mView.get().refreshItems();
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
        	// The first argument is true when the cloud isOnline string equals "false", ignoring
        	// case. The second is true when the device is shared. The third is false, while the
        	// local result from DFCHandler passes true.
        	mView.get().setDeviceStatus("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()), device.getCloudDevice().getIsShared() == 1, false);
        } else {
            // Local devices get their status asynchronously, and DFCHandler later updates the view
            // with the result.
            requestDeviceStatus();
        }
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
			if (!TextUtils.isEmpty(device.getCloudDevice().getOwnerToken()) && device.getCloudDevice().getDeviceType() == 12)
				mView.get().showOwnerState();
		}
        if (ProviderManager.getAppProvider().getAppMode() == 101 && device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE &&
                device.getCloudDevice().hasAbility("Reboot")) {
            // In app mode 101, cloud devices with the "Reboot" ability hide the reboot entry when
            // one channel of a multi-channel device is selected, and show it otherwise.
            if(device.getChannelCount() > 1 && channelNum != -1) {
                mView.get().setRebootVisibility(View.GONE);
            }else {
                mView.get().setRebootVisibility(View.VISIBLE);
            }
        }
        // Bottom buttons are hidden in the same single-channel-of-many case, for cloud and local
        // devices alike.
        if(device.getChannelCount() > 1 && channelNum != -1) {
            mView.get().setBottomButtonVisibility(View.GONE);
        }

    }

    private void updateSettingVisibility() {
        // Item 103 is hidden for the listed cloud types and for platform 0. App mode 100 also
        // hides it when a multi-channel device is viewed as a whole. It is shown in all other
        // cases.
        if (ProviderManager.getAppProvider().getAppMode() == 100) {
			if (device.getCloudDevice().getDeviceType() == 5
					|| device.getCloudDevice().getDeviceType() == 9
					|| device.getCloudDevice().getDeviceType() == 8
					|| device.getCloudDevice().getDeviceType() == 6
					|| device.getCloudDevice().getDeviceType() == 11
					|| device.getCloudDevice().getDeviceType() == 12
					|| device.getCloudDevice().getDeviceType() == 14
					|| device.getCloudDevice().getDeviceType() == 13
					|| device.getCloudDevice().getDeviceType() == 15
					|| device.getCloudDevice().getDevPlatform() == 0
					|| (device.getCloudDevice().getChannelCount() > 1 && getStatus() == -1)) {
                mView.get().setItemVisibility(103, View.GONE);
            } else {
                mView.get().setItemVisibility(103, View.VISIBLE);
            }
        } else {
			if (device.getCloudDevice().getDeviceType() == 5
					|| device.getCloudDevice().getDeviceType() == 9
					|| device.getCloudDevice().getDeviceType() == 8
					|| device.getCloudDevice().getDeviceType() == 6
					|| device.getCloudDevice().getDeviceType() == 11
					|| device.getCloudDevice().getDeviceType() == 12
					|| device.getCloudDevice().getDeviceType() == 14
					|| device.getCloudDevice().getDeviceType() == 13
					|| device.getCloudDevice().getDeviceType() == 15
					|| device.getCloudDevice().getDevPlatform() == 0) {
                mView.get().setItemVisibility(103, View.GONE);
            } else {
                mView.get().setItemVisibility(103, View.VISIBLE);
            }
        }
    }

    private void requestDeviceStatus() {
        // Only local deviceType 4 or 0 can be queried by IP through the model. Any other value
        // shows the "get failed" text at once, with false as the second argument.
        if ((device != null && 4 == device.getDeviceType()) || device.getDeviceType() == 0) {
            if (dfcHandler == null) {
                // The handler is created once and reused, and it holds the view only through the
                // presenter's weak reference.
                dfcHandler = new DFCHandler(mView);
            }
            model.queryFunctionCombine(device.getIp(), dfcHandler);
        } else {
            mView.get().showDeviceStatusError(mView.get().getContextInfo().getResources().getString(R.string.text_get_failed), false);
        }
    }

	@Override
	public boolean isDoorbellOrLightCamera() {
		// True only for cloud type codes 5, 8, 9, 13, 14 and 15. It calls getCloudDevice()
		// directly, so it must only be used for cloud entries.
		return device.getCloudDevice().getDeviceType() == 5
				|| device.getCloudDevice().getDeviceType() == 8
				|| device.getCloudDevice().getDeviceType() == 9
				|| device.getCloudDevice().getDeviceType() == 14
				|| device.getCloudDevice().getDeviceType() == 13
				|| device.getCloudDevice().getDeviceType() == 15;
	}

	@Override
	public boolean hasConfigureFunction() {
		// A stored device of type 11 never has the configure function. For other types the answer
		// comes from channel 0's function list.
		DeviceEntity dev = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(device.getCloudDevice().getSN());
		if (dev != null && dev.getDeviceType() == 11) {
			return false;
		}
		ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
		if (channelEntity == null)
			return false;
		// Either "seniorConfigure" or "configure" is enough. A missing channel 0 row gives false.
		return channelEntity.hasFunction("seniorConfigure") || channelEntity.hasFunction("configure");
	}

    public boolean isNoChannelNum() {
        return noChannelNum;
    }

	@Override
	public Device getDevice() {
		return device;
	}

    @Override
    public int getStatus() {
        return channelNum;
    }

	@Override
	public void refreshDevice() {
		// Cloud entries are reloaded by serial number, stored in getIp(), and get their real
		// password as in dispatchIntentData. A missing row keeps the current object.
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
			DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(device.getIp());
			if (deviceEntity != null) {
				deviceEntity.setPassWord(deviceEntity.getRealPwd());
				device = deviceEntity.toDevice();
			}
		} else {
			// Local entries take whatever DeviceManager returns for the same id.
			device = DeviceManager.instance().getDeviceByID(device.getId());
		}
	}

	@Override
	public void checkShareState() {
		cloudDispatcher.checkShareState(device);
	}

	Handler localHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}

	};

	Handler cloudHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}

	};

	@Override
	public void queryUpgradeState() {
		// Only local type 1 devices use the local upgrade check. Everything else, including other
		// local types, goes through the cloud dispatcher.
		if (device.getType() == 1 && device.getId() < DeviceEntity.CLOUD_DEVICE_BASE) {
			localDispatcher.getLocalUpgrade(device, false);
		} else {
			cloudDispatcher.queryUpgradeState(device);
		}
	}

	@Override
	public void openUpgradePage() {
		// Uses the same routing rule as queryUpgradeState, so the page that opens matches the
		// state that was checked.
		if (device.getType() == 1 && device.getId() < DeviceEntity.CLOUD_DEVICE_BASE) {
			localDispatcher.checkLocalUpgradeState(device);
		} else {
			cloudDispatcher.openUpgradePage(device);
		}
	}

	@Override
	public void openAlarmOut() {
		localDispatcher.openAlarmOut(device);
	}

	@Override
	public void queryDisableLinkage() {
		localDispatcher.queryXVRProtectState(device);
	}

	@Override
	public void queryProtectStateCap() {
		localDispatcher.queryXVRProtectStateCap(device);
	}

    @Override
    public void queryWifiLinkState() {
        cloudDispatcher.queryWifiLinkState(device);
    }

    @Override
    public CurWifiInfo getCurWifiInfo() {
        return cloudDispatcher.getCurWifiInfo();
    }

	@Override
	public void openAlarmConfig() {
		// The id is copied into a final local so the worker threads below can use it after device
		// changes.
		final int deviceId = device.getId();
		if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
			DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
			if (deviceEntity == null)
				return;
            // Platform 2 cloud devices of type 0 open the detail page at once with alarmInCount 0
            // and no login. Non-type-0 devices on platform 2 do nothing.
            if (deviceEntity.getDevPlatform() == 2) {
                if (device.getType() == 0)
                    openAlarmDetail(0, deviceId);
            } else {
                if (device.getType() == 0) {
                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
                    new Thread() {

                        @Override
                        public void run() {
                            // Login runs on a plain thread. Its failure toast comes from
                            // loginDevice, and afterwards only the dialog is hidden.
                            long handle = loginDevice(deviceId);
                            if (0 != handle) {
                                Integer result = new Integer(0);
                                // The query uses a 5000 timeout. result is what reaches
                                // openAlarmDetail as alarmInCount, and it is forced to 0 when the
                                // query reports failure.
                                boolean bsucc = INetSDK.QueryIOControlState(handle, 1, null, result, 5000);
                                if (!bsucc) {
                                    result = 0;
                                }
                                // Capabilities must load before openAlarmDetail, because that
                                // method copies the flags into the Intent.
                                loadPushCapabilities(handle);
                                openAlarmDetail(result, deviceId);
                            }
                            mView.get().hideProgressDialog();
                        }

                    }.start();
                }
            }
        } else {
            // Local type 0 follows the same login, query, capability and detail sequence as the
            // cloud non-platform-2 path.
            if (device.getType() == 0) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                new Thread() {

                    @Override
                    public void run() {
                        long handle = loginDevice(deviceId);
                        if (0 != handle) {
                            Integer result = new Integer(0);
                            boolean bsucc = INetSDK.QueryIOControlState(handle, 1, null, result, 5000);
                            if (!bsucc) {
                                result = 0;
                            }
                            loadPushCapabilities(handle);
                            openAlarmDetail(result, deviceId);
                        }
                        mView.get().hideProgressDialog();
                    }

                }.start();
            } else if (device.getType() == 1) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long nLoginID = loginDevice(deviceId);
                        if (0 != nLoginID) {
                            // Type 1 devices need the pusher capabilities and, when supported, a
                            // short number for the door push config page.
                            NET_OUT_GET_MOBILE_PUSHER_CAPS stCaps = PushConfigServer.getInstance().getPusherCaps(nLoginID);
                            String vtoShortNumber = "";
                            // The short number is only requested when the channel subscribe caps
                            // support either call-no-answer or profile alarm transmit. Otherwise
                            // an empty string is sent.
                            if (stCaps.stuChannelSubscribeEvent.bIsSupportCallNoAnswered ||
                                    stCaps.stuChannelSubscribeEvent.bIsSupportProfileAlarmTransmit) {
                                vtoShortNumber = PushConfigServer.getInstance().getVtoShortNumber(nLoginID);
                                LogHelper.d("blue", "vtoShortNumber = " + vtoShortNumber, null);
                            }

                            mView.get().hideProgressDialog();
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("RPCCaps", stCaps);
                            intent.putExtra("VTOShortNumber", vtoShortNumber);
                            mView.get().startPageForResult(intent, 0, ProviderManager.getPushConfigProvider().getDoorPushConfigPage());
                        } else {
                            mView.get().hideProgressDialog();
                        }
                    }
                }).start();
            } else if (device.getType() == 4) {
                // Local type 4 opens the access push page directly with only the device id, with
                // no login and no dialog.
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                mView.get().startPage(intent, ProviderManager.getPushConfigProvider().getAccessPushConfigPage());
            }
        }
    }

    /**
     * Called on the login thread with a valid handle. It overwrites the push schedule and RPC push
     * flags each time, but supportFaceDB is only ever set to true and stays true on later calls.
     */
    public void loadPushCapabilities(long nLoginID) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS stCaps = PushConfigServer.getInstance().getPusherCaps(nLoginID);
        supportPushEventSchedule = stCaps.bPushEventSchedule;
        LogHelper.d("blue", "mSupportPushEventSchedule = " + supportPushEventSchedule, null);
        supportRPCPush = stCaps.bAddNotification;
        LogHelper.d("blue", "mSupportRPCPush = " + supportRPCPush, null);

        // faceDBInfo is replaced on every call, even when face comparison is unsupported and no
        // search is made.
        faceDBInfo = new NET_OUT_FIND_GROUP_INFO(20);
        if (stCaps.bAddNotification) {
            // The face group search is only attempted when notifications can be added and the
            // device supports the "FaceComparision" event on its channel count. A failed search is
            // only logged, and supportFaceDB stays true.
            boolean supportFaceComparision = PushConfigServer.getInstance().isEventSupported(nLoginID, device.getChannelCount(), "FaceComparision");
            if (supportFaceComparision) {
                supportFaceDB = true;
                boolean faceResult = PushConfigServer.getInstance().findFaceGroup(nLoginID, faceDBInfo);
                if (faceResult)
                    LogHelper.d("blue", "face db get success", null);
                else
                    LogHelper.d("blue", "face db get failed", null);
                LogHelper.d("blue", "mSupportFaceDB = " + supportFaceDB, null);
            }
        }
    }

	@Override
	public void setSubscribe(boolean open) {
		// The dialog is hidden in onSubscribeResult when the matching result arrives. This method
		// only starts the request for the device's type.
		mView.get().showProgressDialog(R.string.common_msg_wait, false);
		if (device.getType() == 1) {
			if (open) {
                // Type 1 cloud entries toggle a cloud subscription by id, while local type 1
                // entries subscribe or unsubscribe the door device with a new IN_PushAlarm.
                if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    ProviderManager.getPushConfigProvider().setCloudSubscribe(device.getId(), open);
                } else {
                    ProviderManager.getPushConfigProvider().subscribeDoorDevice(device.getId(), new IN_PushAlarm(), "");
                }
			} else {
                if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    ProviderManager.getPushConfigProvider().setCloudSubscribe(device.getId(), open);
                } else {
                    ProviderManager.getPushConfigProvider().unsubscribeDoorDevice(device.getId(), new IN_PushAlarm());
                }

			}
		} else if (device.getType() == 2 || device.getType() == 3) {
			if (open == true) {
				ProviderManager.getPushConfigProvider().subscribeAlarmDevice(device.getId());
			} else {
				ProviderManager.getPushConfigProvider().unsubscribeAlarmDevice(device.getId());
			}

		} else if (device.getType() == 4) {
			if (open == true) {
				ProviderManager.getPushConfigProvider().subscribeAccessDevice(device.getId());
			} else {
				ProviderManager.getPushConfigProvider().unsubscribeAccessDevice(device.getId());
			}
		}
	}

	@Override
	public void onSubscribeResult(String action, Bundle extras) {

		// Results for other devices are ignored, and a missing "deviceId" extra becomes -1 so it
		// never matches a device.
		int deviceId = extras.getInt("deviceId", -1);
		if (deviceId == device.getId()) {
			mView.get().hideProgressDialog();

			// Success actions update the switch state, and failure actions only show a toast. An
			// unknown action still hides the dialog.
			if ("message_subscribe_success".equals(action)) {
				mView.get().showToastInfo(R.string.push_push_success);
				mView.get().setSubscribed(true);
			} else if ("message_subscribe_failed".equals(action)) {
				mView.get().showToastInfo(R.string.push_push_failed);
			} else if ("message_cancel_subscribe_success".equals(action)) {
				mView.get().showToastInfo(R.string.push_cancel_push);
				mView.get().setSubscribed(false);
			} else if ("message_cancel_subscribe_failed".equals(action)) {
				mView.get().showToastInfo(R.string.push_cancel_push_failed);
			}
		}
	}

	@Override
	public void openWiredCommon(int travelType) {
		localDispatcher.openWiredCommon(travelType, device);
	}

	@Override
	public void startPreview() {
        // Type 3 always opens the wired alarm zones view, whatever the id range. Other types
        // choose cloud or local preview by id.
        if (getDevice().getType() == 3) {
			openWiredAlarmZones(getDevice());
		} else {
            if (getDevice().getId() >= DeviceEntity.CLOUD_DEVICE_BASE)
                openCloudPreview(getDevice());
            else
                startLocalPreview(getDevice());
        }
	}

	@Override
	public void deleteDevice() {
		// Shared cloud devices are unshared, owned cloud devices are unbound, and local devices
		// are deleted locally. Each path first asks for confirmation.
		if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (device.getCloudDevice().getIsShared() == 1) {
                confirmDeleteDevice(device);
            } else {
                confirmUnbindDevice(device);
            }
        } else {
            confirmDeleteLocalDevice(device);
        }
	}

	/**
	 * Returns a login handle, or 0 on failure, in which case a toast with the mapped error text is
	 * shown. It is called from worker threads, and the cloud path logs in with the user token.
	 */
	private long loginDevice(int id) {
		if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
			String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
			// The DAO row is found with the id minus the base, and the entity is passed to the
			// cloud login as it is.
			DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), userName).getDeviceById(id - DeviceEntity.CLOUD_DEVICE_BASE);
			LoginHandle handle = LoginModule.instance().getLoginCloudHandle(deviceEntity, ProviderManager.getUserProvider().getUserToken());
			if (handle.handle == 0L) {
				LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null);
				LogHelper.i("blue", "login devcie failed:"+id, null);
				mView.get().showToastInfo(ProviderManager.getAppProvider().getErrorMessage(handle.errorCode, ProviderManager.getAppProvider().getAppContext()));
			}
			return handle.handle;
		} else {
			Device device = DeviceManager.instance().getDeviceByID(id);
			LoginHandle handle = LoginModule.instance().getLoginHandle(device);
			if (handle.handle == 0L) {
				LogHelper.i("blue", "login devcie failed:"+id, null);
				mView.get().showToastInfo(ProviderManager.getAppProvider().getErrorMessage(handle.errorCode, ProviderManager.getAppProvider().getAppContext()));
			}
			return handle.handle;
		}
	}

	/**
	 * isSupport is the alarm input count from the IO control query. Cloud entries in app mode 101
	 * go to the subscribe info flow instead of a page.
	 */
	private void openAlarmDetail(int isSupport, int id) {
		if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
			DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(id - DeviceEntity.CLOUD_DEVICE_BASE);
			if (ProviderManager.getAppProvider().getAppMode() == 101) {
				// Single-channel devices always use channel 0. Others use the selected index,
				// which may be -1.
				int ch = device.getChannelCount() == 1 ? 0 : getStatus();
				cloudDispatcher.loadSubscribeInfo(ch, deviceEntity);
			} else {
				Intent intent = new Intent();
                intent.putExtra("isDirectVTO", false);
				intent.putExtra("name", deviceEntity.getDeviceName());
				// The DAO id is shifted back up by the base so the page gets an id in the same
				// range as Device.getId().
				intent.putExtra("deviceId", deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
				intent.putExtra("uid", device.getUid());
				intent.putExtra("alarmInCount", isSupport);
                intent.putExtra("channelNum", channelNum);
				mView.get().startPageForResult(intent, 0, ProviderManager.getPushConfigProvider().getCloudAlarmDetailPage());
			}
		} else {
			// The local branch loads the device by id from DeviceManager, but the uid still comes
			// from the presenter's field.
			Device device = DeviceManager.instance().getDeviceByID(id);
			Intent intent = new Intent();
            // isDirectVTO is true only for a local device that has a VTO and exactly one channel.
            intent.putExtra("isDirectVTO", device.isHasVTO() && device.getChannelCount() == 1 ? true : false);
			intent.putExtra("name", device.getDeviceName());
			intent.putExtra("deviceId", device.getId());
			intent.putExtra("uid", this.device.getUid());
			intent.putExtra("alarmInCount", isSupport);

            // These extras carry what loadPushCapabilities stored just before on the same thread.
            intent.putExtra("supportPushEventSchedule", supportPushEventSchedule);
            intent.putExtra("supportRPCPush", supportRPCPush);
            intent.putExtra("supportFaceDB", supportFaceDB);
            intent.putExtra("faceDBInfo", faceDBInfo);
            intent.putExtra("channelNum", channelNum);
			mView.get().startPageForResult(intent, 0, ProviderManager.getPushConfigProvider().getLocalAlarmDetailPage());
		}
	}

	@Override
	public void setDisableLinkage(boolean enable) {
		localDispatcher.setXVRProtectState(enable, device);
	}

	@Override
	public void getAlarmBoxSchedule() {
		localDispatcher.getAlarmBoxSchedule(device);
	}

	@Override
	public void getAlarmBoxSound() {
		localDispatcher.getAlarmBoxSound(device);
	}

	@Override
	public void setAlarmBoxSound(int index) {
		localDispatcher.setAlarmBoxSound(index, device);
	}

	/**
	 * Every preview started here hides the settings and sets "play_show_none" before the play
	 * provider takes the bundle.
	 */
	private void startPlay(Bundle bundle, int playType) {
		bundle.putBoolean("play_show_settings", false);
		bundle.putBoolean("play_show_none", true);
		ProviderManager.getDMSSPlayCompatibleProvider().startPlay(bundle, playType);
	}

	/**
	 * Collects at most four distinct channel ids from the configured zones, in key order. For
	 * example, zones _1→5, _2→5 and _3→7 give [5, 7]. An empty list is still sent to the player.
	 */
	private void openWiredAlarmZones(Device device) {
		ArrayList<Integer> gIds = new ArrayList<>();
		Map<String, Integer> zoneInfos = getWiredAlarmZones(device);
		if (zoneInfos != null && zoneInfos.entrySet().size() != 0) {
			Iterator<Map.Entry<String, Integer>> iterator = zoneInfos.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				if (!gIds.contains(entry.getValue())) {
					gIds.add(entry.getValue());
				}
				if (gIds.size() >= 4) {
					break;
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("gIds", gIds);
		bundle.putSerializable("alarm_device", device);
		bundle.putBoolean("isPushWireAlarm", true);
		startPlay(bundle, AppDefine.PlayType.preview.ordinal());
	}

	/**
	 * Reads the preferences file named after the device IP. It keeps only keys containing the
	 * channel id prefix whose value is not -1, and returns them ordered by key as strings.
	 */
	private Map<String, Integer> getWiredAlarmZones(final Device device) {
		Map<String, Integer> zoneInfos = new TreeMap<>();
		SharedPreferences zoneSp = mView.get().getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
		if (zoneSp == null) {
			return null;
		}
		Map<String, ?> map = zoneSp.getAll();
		if (map != null) {
			Set<? extends Map.Entry<String, ?>> entrySet = map.entrySet();
			for (Map.Entry<String, ?> objectEntry : entrySet) {
				if (objectEntry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
					// Matching values must be Integers, which clearWiredAlarmZones writes with
					// putInt. A key cleared there holds -1 and is skipped.
					int channelId = ((Integer) objectEntry.getValue()).intValue();
					if (channelId != -1) {
						zoneInfos.put(objectEntry.getKey(), channelId);
					}
				}
			}
		}
		List<Map.Entry<String, Integer>> list = new ArrayList<>(zoneInfos.entrySet());
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry) o1, (Map.Entry) o2);
			}

			public int compareEntries(Map.Entry<String, Integer> mapEntry1, Map.Entry<String, Integer> mapEntry2) {
				// Keys compare as strings, so a zone key ending in 10 would sort before one ending
				// in 2. clearWiredAlarmZones only uses zones 1 to 8.
				return mapEntry1.getKey().compareTo(mapEntry2.getKey());
			}
		});
		zoneInfos.clear();
		for (Map.Entry<String, Integer> zoneEntry : list) {
			zoneInfos.put(zoneEntry.getKey(), zoneEntry.getValue());
		}
		return zoneInfos;
	}


	private void openCloudPreview(final Device device) {
		Bundle bundle = new Bundle();
		bundle.putString("previewType", "cloud");
		// For cloud entries getIp() holds the serial number, which the player reads as "deviceSN".
		bundle.putString("deviceSN", device.getIp());
		// Cloud type 5 uses the door play type. All others use preview, with a single window when
		// there is at most one channel.
		if (device.getCloudDevice().getDeviceType() == 5) {
			int playType = AppDefine.PlayType.door.ordinal();
			startPlay(bundle, playType);
		} else {
			if (device.getChannelCount() <= 1) {
				bundle.putBoolean("play_with_single_window", true);
			}
			int playType = AppDefine.PlayType.preview.ordinal();
			startPlay(bundle, playType);
		}
	}

	/**
	 * Logs in on a worker thread. On failure it shows an error dialog or toast on the UI thread,
	 * chosen by error code. On success it starts the play type that matches the device type.
	 */
	protected void startLocalPreview(final Device device) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogHelper.d("blue", "startPreviewByLocal", null);
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
				LogHelper.d("blue", "get handle over", null);
                if (loginHandle.handle == 0L) {
					LinkedList<Device> devList = new LinkedList<>();
					devList.add(device);
					// For error code 199 the device is re-added with the login mode parameters.
					// The UI switch below shows nothing for that code.
					if (loginHandle.errorCode == 199) {
						addDevicesWithLoginMode(loginHandle, devList);
					}
					mView.get().getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mView.get().hideProgressDialog();
							switch (loginHandle.errorCode) {
								case -2147483548:
								case -2147483547:
								case -2147483531:
								case 201:
								case 202:
								case 217: {
									// A remaining attempt count from 1 to 5 fills both
									// placeholders of the count message. For example, 3 gives the
									// message with 3 and 3. Other counts fall back to the
									// provider's generic login error text.
									if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
										String errStr = String.format(mView.get().getActivity().getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
										new CommonAlertDialog.Builder(mView.get().getActivity())
												.setMessage(errStr)
												.setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
													@Override
													public void onClick(CommonAlertDialog dialog, int which) {
														dialog.dismiss();
													}
												})
												.setCancelable(false).show();
									} else {
										String errStr = ProviderManager.getDMSSMainProvider().getLoginErrorMessage(mView.get().getActivity(), loginHandle.errorCode, "");
										new CommonAlertDialog.Builder(mView.get().getActivity())
												.setMessage(errStr)
												.setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
													@Override
													public void onClick(CommonAlertDialog dialog, int which) {
														dialog.dismiss();
													}
												})
												.setCancelable(false).show();
									}
									break;
								}
								// These codes show the lock message with only a cancel button.
								case -2147483544:
								case 205:
									new CommonAlertDialog.Builder(mView.get().getActivity())
											.setMessage(R.string.device_add_lock_tag)
											.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
												@Override
												public void onClick(CommonAlertDialog dialog, int which) {
													dialog.dismiss();
												}
											})
											.setCancelable(false).show();
									break;
								case 199:
									break;
								// Code 220 gets its own compatible-mode failure dialog, shown
								// through show(true) and not left non-cancelable like the others.
								case 220: {
									new CommonAlertDialog.Builder(mView.get().getActivity())
											.setMessage(R.string.gx_login_with_compatible_mode_fail)
											.setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
												@Override
												public void onClick(CommonAlertDialog dialog, int which) {
													dialog.dismiss();
												}
											})
											.show(true);
									break;
								}
								// Any other code shows the provider's login error text as a short
								// toast, with no dialog.
								default:
									String errStr = ProviderManager.getDMSSMainProvider().getLoginErrorMessage(mView.get().getActivity(), loginHandle.errorCode, "");
									mView.get().showToastInfo(errStr, Toast.LENGTH_SHORT);
									break;
							}
						}
					});
				} else {
					// An alarm box refreshes its parts through the login handle and saves them
					// only when some are returned. It then posts an AlarmboxEvent and opens the
					// alarm box preview with mode 4.
					if (device.getType() == 2 && device instanceof AlarmBoxDevice) {
						ArrayList<AlarmPart> partList = AlarmBoxHelper.queryAlarmParts(mView.get().getActivity(), loginHandle, (AlarmBoxDevice) device);
						if(partList != null && partList.size() > 0) {
							AlarmPartManager.getInstance().savePartsWithState(partList);
						}
						EventBus.getDefault().post(new AlarmboxEvent(""));
						Bundle playBundle = new Bundle();
						playBundle.putSerializable("alarmBoxInfo", device);
						playBundle.putBoolean("play_show_settings", false);
						playBundle.putBoolean("play_show_none", true);
                        ProviderManager.getDMSSMainProvider().startAlarmBoxPreview(mView.get().getActivity(), playBundle, 4);
					} else if (device.getType() == 1) {
						Bundle bundle = new Bundle();
						bundle.putInt("gIds", device.getId());
						int playType = AppDefine.PlayType.door.ordinal();
						startPlay(bundle, playType);
					} else if (device.getType() == 4) {
						Bundle bundle = new Bundle();
						bundle.putInt("gIds", device.getId());
						int playType = AppDefine.PlayType.access.ordinal();
						startPlay(bundle, playType);
					} else if (device.getType() == 0){
						// Channel names are refreshed from the device, with -1 passed as the
						// channel argument. The stored names are only updated when the call
						// returns 0.
						LogHelper.d("blue", "update channel name start", null);
						List<String> chStrList = new ArrayList<>();
						int iRet = ChannelNameModule.instance().getChannelNames(loginHandle, -1, chStrList);
						if(iRet == 0) {
							ChannelManager.instance().updateChannelNames(device.getId(), chStrList.toArray(new String[chStrList.size()]));
						}
						LogHelper.d("blue", "update channel name over", null);

						// Only normal channels are sent as ids, and a single window is used when
						// there is at most one.
						ArrayList<Integer> ids = new ArrayList<>();
						List<Channel> list = ChannelManager.instance().getNormalChannelsByDid(device.getId());
						for (Channel channel : list) {
							ids.add(channel.getId());
						}
						Bundle bundle = new Bundle();
						if (ids.size() <= 1) {
							bundle.putBoolean("play_with_single_window", true);
						}
						bundle.putIntegerArrayList("gIds", ids);
						int playType = AppDefine.PlayType.preview.ordinal();
						startPlay(bundle, playType);
					} else if (device.getType() == 3){
						// Repeats openWiredAlarmZones for the local login path.
						ArrayList<Integer> gIds = new ArrayList<>();
						Map<String, Integer> zoneInfos = getWiredAlarmZones(device);
						if (zoneInfos != null && zoneInfos.entrySet().size() != 0) {
							Iterator<Map.Entry<String, Integer>> iterator = zoneInfos.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, Integer> entry = iterator.next();
								if (!gIds.contains(entry.getValue())) {
									gIds.add(entry.getValue());
								}
								if (gIds.size() >= 4) {
									break;
								}
							}
						}
						Bundle bundle = new Bundle();
						bundle.putIntegerArrayList("gIds", gIds);
                        bundle.putSerializable("alarm_device", device);
                        bundle.putBoolean("isPushWireAlarm",true);
						int playType = AppDefine.PlayType.preview.ordinal();
						startPlay(bundle, playType);
                    }

					// Only the success path hides the dialog here. The failure path hides it
					// inside the UI runnable.
					mView.get().hideProgressDialog();
				}
			}
		}).start();
	}

	private void addDevicesWithLoginMode(LoginHandle loginHandle, LinkedList<Device> devList) {
        // Converts the local devices to login parameters and re-adds them with the common login
        // type. It does nothing unless the error code is 199.
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> list = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devList);
            LoginSAASModule.instance().addDeviceWithNewMode(list, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

	private void notifyDeviceDeleted() {
        // Broadcasts DEVICE_DELETED, and every delete path below calls it after removing its data.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
	}

	/**
	 * Confirmation for shared cloud devices. The unshare task runs on a new cached thread pool,
	 * and its result arrives in onShareConfigResult.
	 */
	protected void confirmDeleteDevice(final Device device) {
		new CommonAlertDialog.Builder(mView.get().getActivity())
				.setMessage(R.string.dev_msg_delete)
				.setCancelable(false)
				.setNegativeButton(R.string.common_cancel, null)
				.setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						mView.get().showProgressDialog(R.string.common_msg_wait, false);
						List list = new ArrayList<>();
						list.add(device.getCloudDevice());
						// The user identifier is the numeric user id in app mode 100 and the open
						// user id in other modes.
						new UnShareConfigTask(ProviderManager.getAppProvider().getAppMode() == 100 ? String.valueOf(ProviderManager.getUserProvider().getUserId()) : ProviderManager.getUserProvider().getUserInfo().getOpenUserId(), list, DeviceFunctionCombinePresenter.this).executeOnExecutor(Executors.newCachedThreadPool());
					}
				})
				.show();
	}

	@Override
	public void onShareConfigResult(int result) {
		mView.get().hideProgressDialog();
		if (result == 20000) {
			// This lookup uses the logic account provider's username, while the unbind path uses
			// the account provider's username.
			DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getLogicAccountCustomProvider().getUsername(3)).deleteById(getDevice().getCloudDevice().getId());
            if (getDevice().getCloudDevice().getDeviceType() == 11) {
                AlarmPartDao.getInstance(mView.get().getActivity(), ProviderManager.getLogicAccountCustomProvider().getUsername(3)).delAllArcDeviceGateWayPartsByDeviceSn(getDevice().getCloudDevice().getSN());
            }
			notifyDeviceDeleted();
			Bundle bundle = new Bundle();
			bundle.putString("sn", getDevice().getCloudDevice().getSN());
			new DeviceManagerCommonEvent("device_delete_cloud_action", bundle).notifyEvent();
			mView.get().onDeviceDeleted();
		} else {
			mView.get().showToastInfo(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Confirmation for owned cloud devices. It shows the progress dialog before the unbind task
	 * starts, and unbindCloudDevice's result handler hides it.
	 */
	protected void confirmUnbindDevice(final Device device) {
		new CommonAlertDialogWithTitle.Builder(mView.get().getActivity())
				.setTile(R.string.message_linkage_devicenotfound)
				.setCancelable(false)
				.setMessage(R.string.function_delete_with_deposit2)
				.setPositiveButton(R.string.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialogWithTitle dialog, int which) {
						mView.get().showProgressDialog(R.string.common_msg_wait, false);
						unbindCloudDevice(device);
					}
				})
				.setNegativeButton(R.string.common_cancel, null)
				.show();
	}

	private void unbindCloudDevice(final Device device) {
		new UnBindDeviceTask(device.getCloudDevice().getSN(), device, new UnBindDeviceTask.OnUnBindDeviceResultListener() {
			@Override
			public void onUnBindDeviceResult(int result) {
				// Any code other than 20000 hides the dialog and shows the delete error, leaving
				// all local data in place.
				if (result != 20000) {
					mView.get().hideProgressDialog();
					mView.get().showToastInfo(R.string.cloud_delete_device_error, Toast.LENGTH_SHORT);
                } else {
                    // The server-side delete runs on its own thread without waiting. The local
                    // cleanup below only runs when a user token is present.
                    deleteCloudDeviceBySn(device.getCloudDevice().getSN());
                    if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                        LoginModule.instance().logOut(device.getId());
                        String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
                        DeviceDao.getInstance(mView.get().getActivity(), userName).deleteById(device.getCloudDevice().getId());
                        ChannelDao.getInstance(mView.get().getActivity(), userName).deleteBySn(device.getCloudDevice().getSN());
                        if(device.getCloudDevice().getDeviceType() == 11) {
                            AlarmPartDao.getInstance(mView.get().getActivity(), userName).delAllArcDeviceGateWayPartsByDeviceSn(device.getCloudDevice().getSN());
                        }
                        ProviderManager.getDMSSLocalDataProvider().deleteDeviceCache(device.getId(), 0);
                        ProviderManager.getMessageProvider().removeChannelMessages(device.getCloudDevice().getSN());
                        Bundle bundle = new Bundle();
                        bundle.putString("sn", device.getCloudDevice().getSN());
                        new DeviceManagerCommonEvent("device_delete_cloud_action", bundle).notifyEvent();
                    }
                    // The view is told the device is gone even when the token was empty and local
                    // records were not removed.
                    mView.get().hideProgressDialog();
                    notifyDeviceDeleted();
                    mView.get().onDeviceDeleted();
                }
			}
		}).executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Synced local devices are deleted on the server first, and only a true result removes them
	 * locally and clears the login mode. Other devices are removed locally at once.
	 */
	protected void confirmDeleteLocalDevice(final Device device) {
		new CommonAlertDialog.Builder(mView.get().getActivity())
				.setMessage(R.string.function_delete_with_deposit1)
				.setCancelable(false)
				.setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {

						String username = ProviderManager.getUserProvider().getUserToken();
						// Server deletion applies only when the device came from cloud sync (value
						// 1), OEM sync is required and a user token exists. The variable named
						// username holds that token.
						if(device.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(username)) {
							mView.get().showProgressDialog(R.string.common_msg_wait, false);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										final boolean result = ProviderManager.getSaasService().deleteSyncDevice(getEncryptedDeviceKey(device), 15000);
										LogHelper.d("blue", " delete result = " + result, null);

										// The result is handled on the UI thread, because
										// deleteLocalDevice and the view calls are started from
										// there.
										mView.get().getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(result) {
													deleteLocalDevice(device);
													DeviceManager.instance().clearLoginMode(device.getId());
												} else {
													mView.get().showToastInfo(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
												}
												mView.get().hideProgressDialog();
											}
										});
									} catch (BusinessException e) {
										e.printStackTrace();
										mView.get().getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mView.get().showToastInfo(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
												mView.get().hideProgressDialog();
											}
										});
									}
								}
							}).start();
						} else {
							deleteLocalDevice(device);
						}
					}
				})
				.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						// Do nothing
					}
				})
				.show();
	}

	/**
	 * Fire-and-forget server delete with a 15000 timeout. Failures are only printed, and the
	 * caller has already moved on.
	 */
	private void deleteCloudDeviceBySn(final String sn) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ProviderManager.getSaasService().deleteCloudDevice(sn, 15000);
				} catch (BusinessException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds the plain key from getIp(), plus getPort() for deviceType 3, followed by a type
	 * label, then encrypts it with the user's key. For example, type 2 with deviceType 3, IP
	 * "host" and port 80 gives "host_80_ALARM".
	 */
	protected String getEncryptedDeviceKey(Device device) {
		String txt = "";
		String deviceTypeStr = "CCTV";
		// Types 0, 1 and 2 map to their own labels. Any other type keeps the default "CCTV".
		switch (device.getType()) {
			case 0:
				deviceTypeStr = "CCTV";
				break;
			case 1:
				deviceTypeStr = "DOOR";
				break;
			case 2:
				deviceTypeStr = "ALARM";
				break;
		}
		switch (device.getDeviceType()) {
			case 0:
				txt = device.getIp() + "_" + deviceTypeStr;
				break;
			case 1:
				txt = device.getIp() + "_" + deviceTypeStr;
				break;
			case 2:
				txt = device.getIp() + "_" + deviceTypeStr;
				break;
			case 3:
				txt = device.getIp() + "_" + device.getPort() + "_" + deviceTypeStr;
				break;
			case 4:
				txt = device.getIp() + "_" + deviceTypeStr;
				break;
			case 5:
				txt = device.getIp() + "_" + deviceTypeStr;
				break;
		}
		return SynchronizeLocalDeviceHelper.getEncryptStr(ProviderManager.getUserProvider().getEncryptKey(), txt);
	}

	/**
	 * Removes a local device on a worker thread. A subscribed device is first unsubscribed through
	 * a fresh login, then its channels, pushes, type-specific caches and push messages are
	 * removed. The view is notified on the UI thread only if it still exists.
	 */
	protected void deleteLocalDevice(final Device device) {
		if (PushManager.instance().isDeviceSubscribed(device.getId())) {
			new Thread() {
				public void run() {
					DeviceManager.instance().delDeviceById(device.getId());
					Bundle bundle = new Bundle();
					bundle.putString("uid", device.getUid());
					new DeviceManagerCommonEvent("device_delete_local_action", bundle).notifyEvent();
					String gid = ProviderManager.getDMSSMainProvider().getPushRegisterId();
					// Login uses the in-memory device object, so it still works after
					// delDeviceById above. The logout at the end of this path releases the handle.
					LoginHandle handle = LoginModule.instance().getLoginHandle(device);
					if (device.getType() == 2) {
						// The app id is the package name with dots replaced by underscores plus
						// "_alarmbox". For example, "a.b.c" becomes "a_b_c_alarmbox".
						ProviderManager.getDMSSMainProvider().unsubscribeAlarmBox(handle.handle, gid, mView.get().getActivity().getPackageName().replace(".", "_") + "_alarmbox", 1000L, 3, device.getUid(), device.getDeviceName(), "");
					} else {
                        // Non-alarm-box types stop push alarms for this register id instead of
                        // unsubscribing.
                        IN_PushAlarmStop stPushAlarmStopIn = new IN_PushAlarmStop();
                        stPushAlarmStopIn.strRegisterID = gid;
                        PushConfigServer.getInstance().stopPushAlarm(handle.handle, stPushAlarmStopIn);
					}

					ChannelManager.instance().deleteChannelsByDid(device.getId());
					PushManager.instance().delPushByDeviceId(device.getId());
					if (device.getType() == 0) {
						ProviderManager.getDMSSLocalDataProvider().deleteDeviceCache(device.getId(), device.getType());
					} else if (device.getType() == 1) {
						ProviderManager.getDMSSLocalDataProvider().deleteDeviceCache(device.getId(), device.getType());
					} else if (device.getType() == 2) {
						AlarmPartManager.getInstance().deleteDefaultPartsByBoxSn(device.getIp());
						MessagesManager.getInstance().deleteMessagesBySn(device.getIp());
					} else if (device.getType() == 3) {
						clearWiredAlarmZones(device);
					}
					// Types 2 and 3 store push messages by uid, and all others by device id, so
					// the delete key must match.
					if (device.getType() == 2 || device.getType() == 3) {
						PushMsgManager.getInstance().deleteByUid(device.getUid());
					} else {
						PushMsgManager.getInstance().deleteByDeviceId(device.getId());
					}
					LoginModule.instance().logOut(device.getId());
                    if (mView != null && mView.get() != null) {
						mView.get().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDeviceDeleted();
								mView.get().onDeviceDeleted();
							}
						});
                    }
				}

			}.start();
		} else {
			// Unsubscribed devices need no device call, so logout happens first, followed by the
			// same data cleanup.
			new Thread() {
				public void run() {

					LoginModule.instance().logOut(device.getId());
					DeviceManager.instance().delDeviceById(device.getId());
					ChannelManager.instance().deleteChannelsByDid(device.getId());
					PushManager.instance().delPushByDeviceId(device.getId());
					Bundle bundle = new Bundle();
					bundle.putString("uid", device.getUid());
					new DeviceManagerCommonEvent("device_delete_local_action", bundle).notifyEvent();
					if (device.getType() == 0) {
						ProviderManager.getDMSSLocalDataProvider().deleteDeviceCache(device.getId(), device.getType());
					} else if (device.getType() == 1) {
						ProviderManager.getDMSSLocalDataProvider().deleteDeviceCache(device.getId(), device.getType());
					} else if (device.getType() == 2) {
						AlarmPartManager.getInstance().deleteDefaultPartsByBoxSn(device.getIp());
						MessagesManager.getInstance().deleteMessagesBySn(device.getIp());
					} else if (device.getType() == 3) {
						clearWiredAlarmZones(device);
					}
					if (device.getType() == 2 || device.getType() == 3) {
						PushMsgManager.getInstance().deleteByUid(device.getUid());
					} else {
						PushMsgManager.getInstance().deleteByDeviceId(device.getId());
					}
                    if (mView != null && mView.get() != null) {
						mView.get().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDeviceDeleted();
								mView.get().onDeviceDeleted();
							}
						});
                    }
				}

			}.start();
		}
	}


	/**
	 * Resets zones 1 to 8 in the device's zone preferences: serial and name become empty and the
	 * channel id becomes -1, so getWiredAlarmZones skips them afterwards. Each zone is committed
	 * inside the loop.
	 */
	private void clearWiredAlarmZones(Device device) {
		Context context = ProviderManager.getAppProvider().getAppContext();
		SharedPreferences zoneSp = context.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
		if (zoneSp == null) {
			return;
		}
		SharedPreferences.Editor editor = zoneSp.edit();
		for (int zone = 1; zone < 9; zone++) {
			editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + zone, "");
			editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zone, -1);
			editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zone, "");
			editor.commit();
		}
	}

	public void queryDefenceStatus(DefenceCallBack callBack) {
		// Hands the current device and areaRooms to the shared utility, which reports through the
		// callback.
		defenceStatusUtils.queryDefenceStatus(device, areaRooms, callBack);
	}

	/**
	 * Returns unKnown when there are no rooms. It returns defence as soon as any enabled room has
	 * mode "p1" or "T", ignoring case, and otherwise unDefence. For example, a disabled "p1" room
	 * followed by an enabled "t" room gives defence.
	 */
	public AppConstant.Defence getDefenceMode(){
		AppConstant.Defence defence = AppConstant.Defence.unKnown;
		if (areaRooms != null && areaRooms.size() != 0) {
			for (AreaRoomBean areaRoomBean : areaRooms) {
				if (areaRoomBean.isEnable() && ("p1".equalsIgnoreCase(areaRoomBean.getMode()) || "T".equalsIgnoreCase(areaRoomBean.getMode()))) {
					defence = AppConstant.Defence.defence;
					break;
				} else defence = AppConstant.Defence.unDefence;
			}
		}
		return defence;
	}

	/**
	 * Static handler holding the view only weakly, so it drops results once the view is collected.
	 * what 0 and 1 become the first setDeviceStatus argument false and true, and any other code
	 * shows the "get failed" text.
	 */
	static class DFCHandler<T extends DeviceFunctionCombineConstract.View> extends LCBusinessHandler {

		WeakReference<T> viewRef;

		public DFCHandler(WeakReference<T> viewRef) {
			this.viewRef = viewRef;
		}

		@Override
		public void handleBusiness(Message msg) {
			Log.e("DFCHandler", "mView = " + viewRef);
			if (viewRef == null || viewRef.get() == null)
				return;
			if (msg.what == 0) {
				viewRef.get().setDeviceStatus(false, false, true);
			} else if (msg.what == 1){
				viewRef.get().setDeviceStatus(true, false, true);
			} else {
				viewRef.get().showDeviceStatusError(viewRef.get().getContextInfo().getResources().getString(R.string.text_get_failed), true);
			}
		}

	}


}
