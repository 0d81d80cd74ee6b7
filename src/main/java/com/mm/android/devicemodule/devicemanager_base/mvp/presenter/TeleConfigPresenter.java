/*
 * Drives a device's storage screen. It reads the device and launch flags from the intent or
 * bundle, queries disk state through the DiskModule singleton, and fetches a list of channel ids
 * on a background RxThread, then passes each result to the view. loadTeleConfig registers this
 * presenter as the DiskModule callback before it queries, so disk state comes back through
 * onDiskStateReceived. saveTeleConfig gives fetchChannelList a handler, and the worker posts
 * message code 1 with the id list to it. Both calls show a wait dialog first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.TeleConfigConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.disk.DiskModule;

import java.util.List;

public class TeleConfigPresenter<T extends TeleConfigConstract.View> extends BasePresenter<T> implements TeleConfigConstract.Presenter, DiskModule.DiskCallBack {

    /**
     * -1 means no channel has been chosen; it is overwritten only for type-0 devices that have
     * more than one channel.
     */
    private int channelNum=-1;
    private boolean fromPlayPage;
    private boolean noChannelNum;
    private Device device;

    public TeleConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            fromPlayPage = intent.getBooleanExtra("is_from_play_page", false);
            // The channel number is kept only when the device type is 0 and it has more than one
            // channel; for any other device channelNum stays -1, even if the extra was sent.
            if(device.getType() == 0 && device.getChannelCount() > 1) {
                channelNum = intent.getIntExtra("channelNum", -1);
            }
            // Set from the raw extra whatever the device type, so noChannelNum can be false while
            // channelNum is still -1, for example when a single-channel device is opened with
            // channelNum 2.
            noChannelNum = intent.getIntExtra("channelNum", -1)==-1;
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle != null) {
            device =(Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void saveTeleConfig(final String deviceId) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        // Runs on the handler's thread. Code 1 carries the id list posted by fetchChannelList; any
        // other code is shown as a status taken from arg1.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    List<Long> channelIds = (List<Long>) msg.obj;
                    mView.get().showChannelIds(channelIds);
                } else {
                    mView.get().showTeleStatus(msg.arg1);
                }
            }
        };
        fetchChannelList(deviceId, handler);
    }

    @Override
    public void loadTeleConfig() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The callback is set on the shared singleton before the query so that the disk results
        // reach this presenter.
        DiskModule.getInstance().setCallBack(this);
        DiskModule.getInstance().queryDiskInfo(device);
    }

    @Override
    public Device getTeleDevice() {
        return device;
    }


    private void fetchChannelList(final String deviceId, final DHBaseHandler handler) {
        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe (handler){

            @Override
            public void doTask() throws BusinessException {
                // A blocking call with a 15000 ms timeout, run on the worker thread; if a
                // BusinessException is thrown here, no message is posted.
                List<Long> channelIds = ProviderManager.getDeviceProvider().queryChannelIds(deviceId, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, channelIds).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread (subscriber);
    }

    @Override
    public void onDiskInfoReceived(int diskCount, NET_OUT_STORAGE_DEV_INFOS infos) {

    }

    @Override
    public void onDiskStateReceived(int diskCount, SDK_HARDDISK_STATE stateInfo) {
        mView.get().showHardDiskState(diskCount, stateInfo);
    }
}
