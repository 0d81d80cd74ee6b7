/*
 * Handles an incoming door-station call. dispatchBundleData splits the broadcast message on "::"
 * and resolves the device. Ids at or above CLOUD_DEVICE_BASE are looked up as cloud entities;
 * lower ids are looked up as local door devices. After 10 ms it starts video, or for sound-only
 * door devices the door channel plus talk. Ringtone queries and call replies run as RxThread tasks
 * and report back through LCBusinessHandler messages, where what 1 means success.
 * handleIgnoreInvite and stopCall hide the call UI, and saveCallRecord stores a record for local
 * calls only.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorCallingConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Timer;

public class DoorCallingPresenter<T extends DoorCallingConstract.View, M extends IPreviewModel> extends DoorPreviewPresenter<T, M> implements DoorCallingConstract.Presenter {
    String callId;
    private int deviceId;
    String dateTime;
    private String deviceName;
    private DeviceEntity deviceEntity;
    DoorDevice doorDevice;
    Bundle bundle;

    public DoorCallingPresenter(T view) {
        super(view);
        // The presenter starts in talking state and calling mode, and its timer runs from
        // construction, before any bundle arrives.
        talkingState = true;
        setPlayMode(PlayHelper.PlayMode.calling);
        timer = new Timer();
        timerTask = new Task();
        startTimer();
    }

    @Override
    public void dispatchBundleData(final Bundle bundle) {
        // The event is posted before the message is checked, so rejected bundles still post it.
        new PlayEvent(PlayEvent.landAddGroup).post();
        String reveiveBroadCastMsg = bundle.getString("msg");
        if (reveiveBroadCastMsg == null) {
            doorDevice = null;
            mView.get().hideCallUi();
            return;
        }
        // The bundle is kept only when it carries a message.
        this.bundle = bundle;
        String[] infos = reveiveBroadCastMsg.split("::");
        // The message needs at least seven fields; e.g. "c1::a::b::42::d::e::t" gives call id c1,
        // device id 42 and date time t.
        if (infos.length < 7) {
            doorDevice = null;
            mView.get().hideCallUi();
            return;
        }
        // The id is parsed into a local first, so a bad number leaves callId, dateTime and
        // deviceId unchanged.
        int parsedDeviceId;
        try {
            parsedDeviceId = Integer.valueOf(infos[3]);
        } catch (NumberFormatException e) {
            doorDevice = null;
            mView.get().hideCallUi();
            return;
        }
        callId = infos[0];
        dateTime = infos[6];
        deviceId = parsedDeviceId;
        // ids from 1000000 on refer to cloud devices
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // The base is subtracted to get the cloud id, e.g. base + 5 looks up 5; if nothing is
            // found, deviceName keeps its previous value.
            deviceEntity = model.getCloudDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity != null) {
                this.deviceName = deviceEntity.getDeviceName();
            }
        } else {
            // Clearing the entity sends the ringtone, reply, speaker and mute code down their
            // local (no-entity) paths.
            deviceEntity = null;
            doorDevice = model.getDoorDevice(deviceId);
            if (doorDevice == null) {
                mView.get().hideCallUi();
                return;
            }
            deviceName = doorDevice.getDeviceName();
        }
        // The runnable reads deviceId and doorDevice when it runs, not when it is posted, so a
        // later bundle can change what plays.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    playDevice(deviceId);
                } else {
                    // A sound-only value of 0 plays the device as video; any other value reloads
                    // the door device and plays its channel with talk.
                    if (doorDevice.getSoundOnly() == 0) {
                        playDevice(deviceId);
                    } else {
                        DoorDevice doorDevice = model.getDoorDevice(deviceId);
                        if (doorDevice != null) {
                            playDoorChannel(doorDevice);
                            refreshTalkState();
                        }
                        // The window state is reset even when the reload returns null.
                        playManager.updateWindowState(PlayHelper.WinState.NONE, 0, "");
                    }
                }
            }
        }, 10);
        setPlayDeviceType(PlayHelper.PlayDeviceType.door_push);
        mView.get().showToast(deviceName);
    }

    public void answerCall() {
        stopRinging();
        releaseWindow();
        // Ringing stops and the preview window is released before the device talk starts in call
        // mode.
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
    }

    public void saveCallRecord() {
        // Records are saved only when a call id exists and the call came from a local device.
        if (!TextUtils.isEmpty(callId) && deviceId < DeviceEntity.CLOUD_DEVICE_BASE) {
            LogHelper.d("blue", "uid = " + doorDevice.getUid() + ", mStrDateTime = " + dateTime, null);
            ProviderManager.getDoorMessageProvider().addCallRecord(doorDevice.getUid(), dateTime);
            ProviderManager.getMessageProvider().refreshMessages();
        }
    }

    /**
     * The deviceId parameter is a serial (cloud) or UID (local) string and shadows the numeric
     * field, which is reached through this.deviceId.
     */
    public void handleIgnoreInvite(String deviceId, boolean isCloudDevice, String type) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (isCloudDevice) {
            LogHelper.d("blue", "call fragment is cloud", null);
            DeviceDao daoBySN = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = daoBySN.getDeviceBySN(deviceId);
            if (null == deviceEntity) {
                return;
            }
            Device device = deviceEntity.toDevice();
            // The event is acted on only when the resolved device is the one currently calling.
            if (device.getId() == this.deviceId) {
                LogHelper.d("blue", "call fragment receive IgnoreInvite, alarmType = " + type, null);
                // "callhangup" closes even during a talk, "transfer_IgnoreInvite" closes only when
                // no talk channel is active (-1), and any other type does nothing.
                if (type.equalsIgnoreCase("callhangup")) {
                    LogHelper.d("blue", "callhangup close anyway", null);
                    stopAll();
                    mView.get().hideCallUi();
                } else if (type.equalsIgnoreCase("transfer_IgnoreInvite")) {
                    int talkState = talkDispatcher.getTalkChannel();
                    if (talkState == -1) {
                        LogHelper.d("blue", "now is not talking", null);
                        stopAll();
                        mView.get().hideCallUi();
                    }
                }
            }
        } else {
            LogHelper.d("blue", "call fragment is local", null);
            Device device = DeviceManager.instance().getDeviceByUID(deviceId);
            if (null == device) {
                return;
            }
            if (device.getId() == this.deviceId) {
                LogHelper.d("blue", "call fragment receive IgnoreInvite", null);
                int talkState = talkDispatcher.getTalkChannel();
                // On the local path the type is not checked; the page closes only when no talk
                // channel is active.
                if (talkState != -1) {
                    LogHelper.d("blue", "but now is talking, so not closePage()", null);
                } else {
                    LogHelper.d("blue", "now is not talking, so closePage()", null);
                    stopAll();
                    mView.get().hideCallUi();
                }
            }
        }
    }

    public void requestRingtone() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                // The task can finish after the view is gone, so a missing view drops the result.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Message 1 carries the config to show; any other result falls back to onCallRing.
                if (message.what == 1) {
                    RingstoneConfig data = (RingstoneConfig) message.obj;
                    mView.get().setRingtone(data);
                } else {
                    mView.get().onCallRing();
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                if (deviceEntity != null) {
                    RingstoneConfig ringtoneConfig = ProviderManager.getDeviceProvider().getRingstoneConfig(deviceEntity.getSN(), "", Device.RelateType.reply.name(), 15 * 1000);
                    // A null config, a null list or an empty list all count as failure (message
                    // 2).
                    if (ringtoneConfig == null || ringtoneConfig.getList() == null || ringtoneConfig.getList().size() <= 0) {
                        handler.obtainMessage(2).sendToTarget();
                    } else {
                        handler.obtainMessage(1, ringtoneConfig).sendToTarget();
                    }
                } else {
                    // Without a cloud entity the task always reports failure, so local devices get
                    // onCallRing.
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        final RxThread rxTask = new RxThread();
        addRxSubscription(rxTask.createThread(onSubscribe));
    }

    public void replyCall(final int answer) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Message 1 means setRingstone returned true.
                if (message.what == 1) {
                    mView.get().onCallAnswered();
                } else {
                    // The codes 17000 and 17001 are passed to showCallState; any other non-success
                    // result ends the call.
                    if (message.arg1 == 17000 || message.arg1 == 17001) {
                        mView.get().showCallState(message.arg1);
                    } else {
                        mView.get().onCallEnded();
                    }
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                // With no cloud entity no message is sent, so the handler never runs and the view
                // gets no result.
                if (deviceEntity != null) {
                    boolean result = ProviderManager.getDeviceProvider().setRingstone(deviceEntity.getSN(), "", answer, Device.RelateType.reply.name(), 15 * 1000);
                    if (result) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };
        final RxThread rxTask = new RxThread();
        addRxSubscription(rxTask.createThread(onSubscribe));
    }

    public void updateSpeakerState() {
        // Both speaker and mute depend on the same "OBOD" ability and are set only for app type
        // 101 with a cloud entity.
        if (deviceEntity != null && ProviderManager.getAppProvider().getAppType() == 101) {
            mView.get().setSpeakerEnabled(deviceEntity.hasAbility("OBOD"));
        }
    }

    public void updateMuteState() {
        if (deviceEntity != null && ProviderManager.getAppProvider().getAppType() == 101) {
            mView.get().setMuteEnabled(deviceEntity.hasAbility("OBOD"));
        }
    }

    @Override
    public void stopCall() {
        // Only the call UI is hidden here; playback and talk are left untouched.
        mView.get().hideCallUi();
    }


    @Override
    protected void onWindowStopped(int windowId) {

    }
}
