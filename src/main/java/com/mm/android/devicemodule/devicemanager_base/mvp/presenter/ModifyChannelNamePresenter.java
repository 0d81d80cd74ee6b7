/*
 * Loads and saves a channel's display name for one device. dispatchIntentData reads the device and
 * the channel number, then fills the input with the current name. Devices whose id is at or above
 * DeviceEntity.CLOUD_DEVICE_BASE are read from the cloud ChannelDao by the device's IP field and
 * saved through the cloud call; the rest use ChannelManager and the on-device call.
 * saveChannelName sends the typed name and, on success, broadcasts a DeviceManagerCommonEvent
 * carrying the device, its id, the channel number and the name.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyChannelNameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IModifyChannelNameModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ModifyChannelNameModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ModifyChannelNamePresenter<T extends ModifyChannelNameConstract.View, F extends IModifyChannelNameModel> extends BasePresenter<T> implements ModifyChannelNameConstract.Presenter  {

    private F model;
    private Device device;
    /**
     * Read from the intent, it is -1 when the extra is absent, and it is sent as a string in save
     * requests.
     */
    private int channelNum;
    private Context context;

    LCBusinessHandler businessHandler;

    public ModifyChannelNamePresenter(T mView, Context context) {
        super(mView);
        this.context = context;
        model = (F) new ModifyChannelNameModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(null != intent) {
            device = (Device) intent.getSerializableExtra("device");
            channelNum = intent.getIntExtra("channelNum", -1);
            // Requires the intent's device to be non-null, because loadChannelName reads its id at
            // once.
            loadChannelName();
        }
    }
    private void loadChannelName() {
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // The cloud lookup opens the DAO for the user name returned by the account provider
            // and matches channels by the device's IP field and the channel number.
            ChannelEntity channelEntity =
                    ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), channelNum);
            // When no channel is found, setChannelName is not called and the input keeps its
            // current text.
            if (null != channelEntity) {
                mView.get().setChannelName(channelEntity.getName());
            }
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (null != channel) {
                mView.get().setChannelName(channel.getName());
            }
        }
    }

    @Override
    public void saveChannelName() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what == 1 with obj true is a success, and what == 1 with false shows a
                // failed-save toast. Any other what turns arg1 into an error tip through
                // UniBusinessErrorTip.
                if(msg != null && msg.what == 1){
                    if ((Boolean) msg.obj) {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_success);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        bundle.putString("deviceId", String.valueOf(device.getId()));
                        bundle.putInt("channelNum", channelNum);
                        // The name in the event is read from the input again when the reply
                        // arrives, not taken from the request that was sent.
                        String channelName = mView.get().getInputChannelName();
                        bundle.putString("channelName", channelName);
                        new DeviceManagerCommonEvent("mofify_channel_name_action",bundle).notifyEvent();
                        mView.get().showNameEmptyError();
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed);
                    }
                }else if(msg != null){
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        // The same id threshold as in loadChannelName picks the path: the cloud call identifies
        // the device by its IP field, the device call by its id, and both pass the channel number
        // as a string.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            model.modifyChannelNameOnCloud(device.getIp(), String.valueOf(channelNum), mView.get().getInputChannelName(), businessHandler);
        } else {
            model.modifyChannelNameOnDevice(String.valueOf(device.getId()), String.valueOf(channelNum), mView.get().getInputChannelName(), businessHandler);
        }
    }
}
