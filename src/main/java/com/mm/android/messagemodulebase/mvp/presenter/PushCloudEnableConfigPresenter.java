/*
 * Loads a cloud device and one of its channels from the local DAOs using the intent extras, asks
 * the cloud service which motion and smart-detection switches are on, and shows them in the view;
 * toggling a switch writes the new on/off state back. Queries and saves both run a
 * BaseRxOnSubscribe on RxThread, whose doTask posts a message with what 1 to an LCBusinessHandler.
 * The handler treats any other what as a failure. device, channel and channelNum are set in
 * dispatchIntentData and read by the later calls, so it has to run before setupAbilityViews,
 * setPushEnabled or setAlarmEnabled. updateSwitchView sends each switch name to one of two view
 * rows.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.PushCloudEnableConfigConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushCloudEnableConfigPresenter<T extends PushCloudEnableConfigConstract.View> extends BasePresenter<T>
        implements PushCloudEnableConfigConstract.Presenter {
    private DeviceEntity device;
    private ChannelEntity channel;
    /**
     * Channel index used as the key in ability requests and for matching replies; forced to 0 for
     * single-channel devices.
     */
    private int channelNum;
    private Context context;

    public PushCloudEnableConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (intent != null) {
            int deviceId = intent.getIntExtra("deviceId", -1);
            channelNum = intent.getIntExtra("channel_id", -1);

            // The deviceId extra is offset by DeviceEntity.CLOUD_DEVICE_BASE, so an extra of
            // CLOUD_DEVICE_BASE + 7 looks up DAO id 7.
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            mView.get().showErrorMessage(device.getDeviceName());
            // A single-channel device uses channel 0 whatever the extra held, so a missing extra
            // of -1 becomes 0.
            if (device.getChannelCount() <= 1) {
                channelNum = 0;
            }
            channel = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(), channelNum);

            setupAbilityViews();
        }
    }

    /**
     * The two checks are independent. A channel with both motion and VideoMotionSMD abilities
     * starts two concurrent queries, and each reports back through updateSwitchView.
     */
    private void setupAbilityViews() {
        //AlarmMD / MobileDetect
        if (isAbilitySupported("AlarmMD") || isAbilitySupported("MobileDetect")) {
            mView.get().showSaveSuccess();
            List<String> types = new ArrayList<String>();
            types.add(getMotionSwitchName());
            queryAbilityStatus(types);
        }

        //VideoMotionSMD
        if (isAbilitySupported("VideoMotionSMD")) {
            mView.get().showLoading();
            List<String> types = new ArrayList<String>();
            types.add(DeviceEntity.AbilitysSwitch.smdHuman.name());
            types.add(DeviceEntity.AbilitysSwitch.smdVehicle.name());
            queryAbilityStatus(types);
        }
    }

    /**
     * 是否支持 mobileDetect
     * @return 支持：mobileDetect；不支持：motionDetect
     */
    private String getMotionSwitchName() {
        // Defaults to motionDetect, and MobileDetect wins when both abilities are present.
        String motion = DeviceEntity.AbilitysSwitch.motionDetect.name();
        if (isAbilitySupported("MobileDetect")) {
            motion = DeviceEntity.AbilitysSwitch.mobileDetect.name();
        }
        return motion;
    }

    /**
     * 查询 是否设备配置具有某个特性能力
     *
     * @param abilityType
     * @return true: 具备， false： 不具备
     */
    private boolean isAbilitySupported(String abilityType) {
        // On a single-channel device, a device-level or a channel-level ability counts. On a
        // multi-channel device, only the channel's ability counts, and a null channel gives false.
        if (device != null && device.getChannelCount() <= 1) {
            return device.hasAbility(abilityType) || (channel != null && channel.hasAbility(abilityType));
        }
        return channel != null && channel.hasAbility(abilityType);
    }

    @Override
    public void setPushEnabled(boolean enable) {
        List<String> types = new ArrayList<>();
        types.add(getMotionSwitchName());
        saveAbilitySwitch(types, enable);
    }

    @Override
    public void setAlarmEnabled(boolean enable) {
        List<String> types = new ArrayList<>();
        // Both smart-detection switches are written with the same value, because the view shows
        // them as one row.
        types.add(DeviceEntity.AbilitysSwitch.smdHuman.name());
        types.add(DeviceEntity.AbilitysSwitch.smdVehicle.name());
        saveAbilitySwitch(types, enable);
    }

    /**
     * 获取云端设备对应的特性能力信息
     *
     * @param types
     */
    private void queryAbilityStatus(final List<String> types) {
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                LogHelper.d("blue", "type = " + types.get(0), null);

                // what 1 means doTask returned a result. Any other code marks the first requested
                // switch as errored and shows it off.
                if (msg.what == 1) {
                    AbilityStatusInfo infoList = (AbilityStatusInfo) msg.obj;
                    if (infoList != null) {
                        SparseArray<HashMap<String, String>> sparseArray = infoList.getChannelArray();
                        if (sparseArray != null && sparseArray.size() > 0) {
                            // Only the entry whose key equals channelNum is applied, and the loop
                            // stops after it. Entries for other channels are ignored.
                            for (int i = 0; i < sparseArray.size(); i++) {
                                int key = sparseArray.keyAt(i);
                                if (key == channelNum) {
                                    HashMap<String, String> hashMap = sparseArray.valueAt(i);
                                    for (String switchName : hashMap.keySet()) {
                                        updateSwitchView(switchName, "on".equalsIgnoreCase(hashMap.get(switchName)), false);
                                    }
                                    break;
                                }
                            }
                        }

                        // Device-level values are applied after the channel values, so a switch
                        // present in both ends up showing the device-level state.
                        HashMap<String, String> map = infoList.getDeviceMap();
                        if (map != null && !map.isEmpty()) {
                            for (String switchName : map.keySet()) {
                                updateSwitchView(switchName, "on".equalsIgnoreCase(map.get(switchName)), false);
                            }
                        }
                    }
                } else {
                    updateSwitchView(types.get(0), false, true);
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {

            @Override
            public void doTask() throws BusinessException {
                Map<String, List<String>> objAbilitys = new HashMap<>();
                // The request maps the channel number as a string to the switch names, e.g. {"0":
                // ["mobileDetect"]}.
                objAbilitys.put(String.valueOf(channelNum), types);
                AbilityStatusInfo infoList = ProviderManager.getSaasService().getAbilityStatus(
                        device.getSN(), null, objAbilitys, 15 * 1000);
                // No message is posted when the handler is gone.
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, infoList).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Names are compared case-insensitively and unknown names are ignored. Because smdHuman and
     * smdVehicle share one row, the one processed last sets its state.
     */
    private void updateSwitchView(String switchName, boolean isOpen, boolean isError) {
        if (DeviceEntity.AbilitysSwitch.motionDetect.name().equalsIgnoreCase(switchName)
                || DeviceEntity.AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(switchName)) {
            mView.get().showSwitchState(isOpen, isError);

        } else if (DeviceEntity.AbilitysSwitch.smdHuman.name().equalsIgnoreCase(switchName)
                || DeviceEntity.AbilitysSwitch.smdVehicle.name().equalsIgnoreCase(switchName)) {
            mView.get().updateSwitchState(isOpen, isError);
        }
    }

    private void saveAbilitySwitch(final List<String> types, final boolean enable) {
        // The progress dialog shown here is hidden in handleBusiness for every outcome.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                LogHelper.d("blue", "set type = " + types.get(0), null);

                if (msg.what == 1) {
                    // On success only the first type is passed on. That is enough because the
                    // types saved together map to the same view row.
                    if ((boolean) msg.obj) {
                        updateSwitchView(types.get(0), enable, false);
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_success);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed);
                    }
                } else {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed);
                }
            }
        };

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The payload puts every type under channelNum with the same value;
                // setAlarmEnabled(true) on channel 0 gives {0: {smdHuman: "on", smdVehicle:
                // "on"}}.
                AbilityStatusInfo infoList = new AbilityStatusInfo();
                SparseArray<HashMap<String, String>> channels = new SparseArray<>();
                HashMap<String, String> map = new HashMap<>();

                for (String ability : types) {
                    map.put(ability, enable ? "on" : "off");
                }

                channels.put(channelNum, map);
                infoList.setChannelArray(channels);

                // A 30 second timeout, twice the one used for queries.
                boolean result = ProviderManager.getSaasService().setAbilityStatus(
                        device.getSN(), String.valueOf(channelNum), infoList, 30 * 1000);

                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

}
