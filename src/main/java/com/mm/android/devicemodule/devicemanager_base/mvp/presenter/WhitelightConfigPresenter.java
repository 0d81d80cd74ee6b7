/*
 * Reads and toggles a device's linked white light and reads its brightness gear. Each action
 * builds a BaseRxOnSubscribe whose doTask makes a blocking provider call with a 15000 ms timeout
 * on the shared RxThread. It then posts message code 1 to one of three handlers fixed at
 * construction, and that handler updates the view. The device comes from the intent or the bundle
 * and must be set before any load or switch call. brightness is written by the gear query and by
 * setWhitelightLevel, and read by getWhitelightMode.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.WhitelightConfigConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhitelightConfigPresenter<T extends WhitelightConfigConstract.View> extends BasePresenter<T> implements WhitelightConfigConstract.Presenter {

    private int brightness;
    private Device device;
    /**
     * One RxThread per presenter, reused for every request.
     */
    private RxThread rxThread;
    /**
     * Handles the status query: true turns the switch on, false turns it off, and any other
     * message code shows the empty state.
     */
    private DHBaseHandler statusHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if(msg.what == 1) {
                boolean result = (boolean) msg.obj;
                mView.get().setWhitelightEnabled(result);
            } else {
                mView.get().showWhitelightEmpty();
            }
        }
    };

    private DHBaseHandler switchHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            // Only a true result shows the saved state; a false result or a failed call shows the
            // loading state.
            if(msg.what == 1) {
                boolean result = (boolean) msg.obj;
                if(result) {
                    mView.get().showWhitelightSaved();
                } else {
                    mView.get().showWhitelightLoading();
                }
            } else {
                mView.get().showWhitelightLoading();
            }
        }
    };

    private DHBaseHandler brightHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if(msg.what == 1) {
                List<GearInfo> infos = (List<GearInfo>) msg.obj;
                // Only the first gear's value is used; an empty list shows an error and leaves
                // brightness unchanged.
                if(infos.size() > 0) {
                    brightness = infos.get(0).getValue();
                    mView.get().setWhitelightBrightness(brightness);
                } else {
                    mView.get().showWhitelightError();
                }
            } else {
                mView.get().showWhitelightError();
            }
        }
    };
    public WhitelightConfigPresenter(T view) {
        super(view);
        rxThread = new RxThread();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if(intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if(bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public Device getWhitelightDevice() {
        return device;
    }

    @Override
    public int getWhitelightMode() {
        return brightness;
    }

    @Override
    public void setWhitelightLevel(int level) {
        // Stores the level locally only; no call is made to the device.
        brightness = level;
    }

    @Override
    public void loadWhitelightConfig() {
        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(statusHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> status = new ArrayList<>();
                status.add("linkageWhiteLight");
                // Asks only for the linkageWhiteLight key.
                AbilityStatusInfo abilityStatusInfo = ProviderManager.getDeviceProvider().queryAbilityStatus(device.getIp(),status, null, 15000);
                Handler handler = getHander();
                // No message is posted when the result or its map is null. A missing key reads as
                // null, which equalsIgnoreCase treats as not on, so the switch shows off.
                if(handler != null && abilityStatusInfo != null && abilityStatusInfo.getDeviceMap() != null) {
                    handler.obtainMessage(1, "on".equalsIgnoreCase(abilityStatusInfo.getDeviceMap().get("linkageWhiteLight"))).sendToTarget();
                }
            }
        };
        rxThread.createThread(subscriber);
    }

    @Override
    public void switchWhitelight(final boolean enabled) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(switchHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                HashMap<String, String> parames = new HashMap<>();
                // Sends on or off for this single key, with an empty string as the second
                // argument.
                parames.put("linkageWhiteLight", enabled ? "on":"off");
                abilityStatusInfo.setDeviceMap(parames);
                boolean result = ProviderManager.getDeviceProvider().setAbilityStatus(device.getIp(), "", abilityStatusInfo, 15000);
                Handler handler = getHander();
                if(handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(subscriber);
    }

    @Override
    public void saveWhitelightConfig() {
        // Queries the bright gear from the device; brightHandler then stores the first value in
        // the brightness field.
        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(brightHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> bright = new ArrayList<>();
                bright.add("bright");
                // This local list shadows the brightness field; the field itself is set only in
                // brightHandler.
                List<GearInfo> brightness = ProviderManager.getDeviceProvider().queryGearInfos(device.getIp(), bright, 15000);
                Handler handler = getHander();
                if(handler != null) {
                    handler.obtainMessage(1, brightness).sendToTarget();
                }
            }
        };
        rxThread.createThread(subscriber);
    }
}
