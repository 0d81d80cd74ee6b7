/*
 * Presenter for a device's siren settings. It takes the device and a channel number from an Intent
 * or Bundle, then runs three device calls on a shared RxThread: read the "linkDevAlarm" link flag,
 * set that flag, and read the "device" ringtone configuration. Each result is posted with what 1
 * to its own DHBaseHandler, which updates the view. The ringtone configuration is cached locally
 * so the view can read it back or replace it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SirenConfigConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class SirenConfigPresenter<T extends SirenConfigConstract.View> extends BasePresenter<T> implements SirenConfigConstract.Presenter {

    private Device device;
    /**
     * -1 when the extra is absent. Each device call then sends an empty string as the channel, and
     * any other value is sent as its decimal text, e.g. 2 becomes "2".
     */
    private int channelNum;

    /**
     * Holds the last configuration loaded by ringtoneHandler or passed to setSirenRingtone. It is
     * null before either happens.
     */
    private RingstoneConfig ringtoneConfig;

    private RxThread rxThread = new RxThread();

    public SirenConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        if (data != null) {
            device = ((Device) data.getSerializableExtra("device"));
            // The -1 default marks "no channel" for the device calls below. A null intent leaves
            // both fields unchanged.
            channelNum = data.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        if (data != null) {
            device = (Device) data.getSerializable("device");
            channelNum = data.getInt("channelNum", -1);
        }
    }

    @Override
    public Device getSirenDevice() {
        return device;
    }

    @Override
    public int getSirenVolume() {
        // Returns channelNum as stored, so it is -1 when no channel extra was given.
        return channelNum;
    }

    @Override
    public RingstoneConfig getSirenRingtone() {
        return ringtoneConfig;
    }

    @Override
    public void setSirenRingtone(RingstoneConfig ringstoneConfig) {
        // Only replaces the local cache and sends nothing to the device.
        this.ringtoneConfig = ringstoneConfig;
    }

    @Override
    public void saveSirenConfig() {
        // Reads the current "linkDevAlarm" enable flag. alarmStatusHandler then passes it to the
        // view.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(alarmStatusHandler){
            @Override
            public void doTask() throws BusinessException {
                boolean enabled = ProviderManager.getSaasService()
                        .getLinkEnable(device.getIp(),channelNum==-1?"":String.valueOf(channelNum),"linkDevAlarm",15000);
                Handler handler = getHander();
                if (handler != null) {
                    // An exception from getLinkEnable skips this post, because doTask declares
                    // BusinessException instead of catching it.
                    handler.obtainMessage(1, enabled).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * A what of 1 carries the boolean flag, and any other what shows the empty state.
     */
    private DHBaseHandler alarmStatusHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if(msg.what == 1){
                boolean sirenEnabled = (boolean) msg.obj;
                mView.get().setSirenEnabled(sirenEnabled);
            }else {
                mView.get().showSirenEmpty();
            }
        }
    };


    @Override
    public void switchSiren(final boolean enabled) {
        // alarmSetHandler hides this dialog on every outcome.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(alarmSetHandler){
            @Override
            public void doTask() throws BusinessException {
                boolean enabledResult = ProviderManager.getSaasService()
                        .setLinkEnable(device.getIp(),channelNum==-1?"":String.valueOf(channelNum),"linkDevAlarm",enabled,15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, enabledResult).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * A true result shows the saved state. A false result or any what other than 1 shows the
     * loading state.
     */
    private DHBaseHandler alarmSetHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean result = (boolean) msg.obj;
                if(result){
                    mView.get().showSirenSaved();
                }else {
                    mView.get().showSirenLoading();
                }
            }else {
                mView.get().showSirenLoading();
            }
        }
    };

    @Override
    public void loadSirenConfig() {
        // Fetches the "device" ringtone configuration for the channel and routes it to
        // ringtoneHandler, which caches it and shows its name.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(ringtoneHandler) {
            @Override
            public void doTask() throws BusinessException {
                RingstoneConfig ringstone = ProviderManager.getSaasService()
                        .getRingstoneConfig(device.getIp(),channelNum==-1?"":String.valueOf(channelNum),"device",15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, ringstone).sendToTarget();
                }
            }

        };
        rxThread.createThread(onSubscribe);
    }

    private DHBaseHandler ringtoneHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if(msg.what == 1){
                // A what of 1 whose obj is not a RingstoneConfig, such as null, changes neither
                // the cache nor the view.
                if(msg.obj instanceof RingstoneConfig){
                    RingstoneConfig config = (RingstoneConfig) msg.obj;
                    ringtoneConfig = config;
                    mView.get().showSirenName(getRingtoneName(config));
                }
            }else {
                mView.get().showSirenError();
            }
        }
    };

    /**
     * Returns the name at the configuration's ring index, or "" when the list is null or the index
     * is out of range. Example: a list of 3 with index 3 or -1 gives "", while index 1 gives the
     * second entry's name.
     */
    private String getRingtoneName(RingstoneConfig config){
        List<RingstoneConfig.RingBean> ringList = config.getList();
        int index = config.getRingIndex();
        if(ringList!=null && ringList.size()>index && index>=0){
            return ringList.get(index).getName();
        }
        return "";
    }
}
