/*
 * Turns launch bundles from message pushes, alarm boxes and door calls into a device played in
 * window 0. It rings for an incoming door call and stops after about 31 seconds, and it starts or
 * stops two-way talk through the inherited talk dispatcher. Most actions read the selected window
 * from the play manager, convert it with PlayHelper.toWindowInfo, and pass it to the preview model
 * with a handler whose reply updates the view. Shared state (callType, doorCallMode,
 * isCallPending, the timer and the ring player) links push handling to the later window-opened,
 * talk-click and stop callbacks. isCallPending has to be set after playDevice, because playDevice
 * swaps windows and that swap clears it.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.velvara.mobile.utility.music.DHMusicPlayer;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPreviewPresenter<T extends DoorPreviewConstract.View, M extends IPreviewModel>
        extends BasePreviewPresenter<T, M>
        implements DoorPreviewConstract.Presenter {

    /**
     * Timer and task that drive the ring timeout. A fresh pair is built for every ringing door
     * message, because a cancelled java.util.Timer cannot be scheduled again.
     */
    Timer timer;
    TimerTask timerTask;
    private boolean doorCallMode = false;
    /**
     * Seconds counted by Task since ringing started; cancelTimer resets it to 0.
     */
    int tickCount = 0;

    /**
     * Call type and subtype parsed from fields 10 and 11 of a door message. While callType is -1,
     * refreshTalkState asks the device instead.
     */
    int callType = -1;
    int callSubType = -1;
    protected boolean talkingState = false;
    /**
     * Set when a door message asks for an immediate call. onWindowOpened then repeats startCall
     * once, and any window swap or channel change clears it.
     */
    private boolean isCallPending = false;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the presenter. Task uses it to move the timeout off the timer thread.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 0 is the ring timeout sent by Task. Cancelling the timer stops further
            // ticks, then ringing stops and the talking state returns to false.
            if (msg.what == 0) {
                if (timer != null) {
                    timer.cancel();
                    stopRingingAndRelease();
                }
            }
        }
    };
    DHMusicPlayer ringPlayer;


    public DoorPreviewPresenter(T view) {
        super(view);
        // Any failure here is only printed, so model or ringPlayer can stay null; every use of
        // ringPlayer checks for null first.
        try {
            model = (M) new PreviewModel();
            // Ring player for the door calling sound, started by startTimer and stopped by
            // stopRinging.
            ringPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), true, R.raw.doorcalling);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the base class has read the bundle, the three handlers run later on timeoutHandler,
     * delayed by the inherited lastCaptureTime. They run in a fixed order and each may call
     * playDevice, so when a bundle matches several cases the door message handler is the last to
     * pick window 0.
     */
    @Override
    public void dispatchBundleData(final Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleMessagePush(bundle);
                handleAlarmBoxPush(bundle);
                handleDoorMessage(bundle);
            }
        }, lastCaptureTime);
    }

    /**
     * The two alarm box flags are checked independently. The push event reads its id under
     * DeviceID and the other under deviceId with default -1. Each sets its play type before
     * playing, which makes onPlayModeChanged skip its own preview start.
     */
    private void handleAlarmBoxPush(Bundle bundle) {
        if (bundle != null) {
            boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
            if (isAlarmBoxPushEvent) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                playDevice(bundle.getInt("DeviceID"));
            }

            boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
            if (isPushAlarmBox) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                playDevice(bundle.getInt("deviceId", -1));
            }
        }
    }

    /**
     * Checks the cases in order and stops at the first match: message push, cloud preview type, a
     * single int under gIds, then a list under gIds. Bundle.getInt returns the -1 default when
     * gIds holds a list, which is how the list case is reached. Only the first list entry is used,
     * mapped from channel id to its device.
     */
    private void handleMessagePush(Bundle bundle) {
        //消息
        if (bundle.getBoolean("isMsgIntentPush", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            String sn = bundle.getString("deviceSN");
            // A serial with no matching cloud device plays nothing, but the method still returns
            // here.
            DeviceEntity cloudDeviceById = model.getDeviceBySN2(sn);
            if (cloudDeviceById != null) {
                playDevice(cloudDeviceById.toDevice().getId());
            }
            return;
        }

        String previewType = bundle.getString("previewType");
        if (previewType != null && previewType.equals("cloud")) {
            String sn = bundle.getString("deviceSN");
            DeviceEntity cloudDeviceById = model.getDeviceBySN2(sn);
            if (cloudDeviceById != null) {
                playDevice(cloudDeviceById.toDevice().getId());
            }
            return;
        }

        int singleId = bundle.getInt("gIds", -1);
        if (singleId != -1) {
            playDevice(singleId);
            return;
        }

        ArrayList<Integer> gIds = bundle.getIntegerArrayList("gIds");
        if (gIds != null) {
            Device device = DeviceManager.instance().getDeviceByChannelID(gIds.get(0));
            if (device != null)
                playDevice(device.getId());
        }
    }

    /**
     * Parses a door message whose fields are separated by ::, may start ringing, then plays the
     * device and possibly starts a call. For example, an on-screen message whose field 1 is 7
     * plays local door channel 7, while an off-screen one reads the channel from field 3 instead.
     */
    private void handleDoorMessage(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            return;
        }
        boolean isVtoPushFlag = bundle.getBoolean("vto_push_flag");
        boolean isBackground = bundle.getBoolean("status_background");
        boolean isOnScreen = bundle.getBoolean("door_msg");
        //播放
        if (!isBackground && isVtoPushFlag && ProviderManager.getDoorProvider().isRingEnabled() && !isOnScreen) {
            // Ringing needs all four conditions: app in the foreground, vto_push_flag set, ringing
            // enabled by the door provider, and the message not already on screen.
            setTalkingState(true);
            // Any earlier ring is cancelled first so two timers never run at once; the cancelled
            // Timer cannot be reused, hence the new instances.
            cancelTimer();
            timer = new Timer();
            timerTask = new Task();
            startTimer();
        }

        String[] split = msg.split("::");
        int channelId = -1;
        if (isOnScreen) {
            channelId = Integer.valueOf(split[1]);
        } else {
            channelId = Integer.valueOf(split[3]);
        }

        // split[4] is read for every message, so at least five fields are needed. callType and
        // callSubType are only replaced when there are twelve or more fields; otherwise they keep
        // their previous values.
        String alam = split[4];
        if (split.length > 11) {
            callType = Integer.parseInt(split[10]);
            callSubType = Integer.parseInt(split[11]);
        }
        //判断是否是云门禁的话题
        if (channelId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // Ids at or above CLOUD_DEVICE_BASE are cloud devices, so CLOUD_DEVICE_BASE + 3 looks
            // up cloud device 3. This branch returns early and skips the local sound-only handling
            // below.
            LogHelper.i("blue", "door cloud msg", null);

            if (bundle.get("CloudEncrypt") != null) {
                if (bundle.get("CloudEncrypt") instanceof Boolean) {
                    boolean b_pass = (Boolean) bundle.get("CloudEncrypt");
                    String cloud_token = (String) bundle.get("CloudPsk");
                }
            }
            DeviceEntity cloudDeviceById = model.getCloudDeviceById(channelId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (cloudDeviceById != null) {
                playDevice(cloudDeviceById.toDevice().getId());
                // Without the push flag the call starts at once. isCallPending is set after
                // playDevice because the window swap inside playDevice clears it.
                if (!isVtoPushFlag) {
                    isCallPending = true;
                    startCall(true);
                }
            }
            return;
        }

        // Local door device lookup; an unknown channel stops here without playing anything.
        DoorDevice doorDevice = model.getDoorDevice(channelId);
        if (doorDevice == null) {
            return;
        }

        boolean isStatusBack = bundle.getBoolean("status_background", false);
        // A sound-only value of 0 plays the device normally. Any other value puts its channel 0
        // camera in the window at index getChannelCount() through playDoorChannel and sets that
        // window state to NONE.
        if (doorDevice.getSoundOnly() == 0) {
            LogHelper.i("blue_door_play", "onViewCreated", null);
            playDevice(channelId);
        } else {
            playDoorChannel(doorDevice);
            refreshTalkState();
            if (isStatusBack) {
                LogHelper.i("door_blue_", " isback", null);
                playManager.updateWindowState(PlayHelper.WinState.NONE, 0, "");
            } else {
                playManager.updateWindowState(PlayHelper.WinState.NONE, 0, "");
            }
        }

        if (!isVtoPushFlag) {
            isCallPending = true;
            startCall(true);
        }
    }

    /**
     * Adds channel 0 of the door device as a camera at window index getChannelCount(), the same
     * window that refreshLightStatus, updateLightState and onDeviceSnChanged read. Only the first
     * camera of the built params is added, and the device name toast appears even when the channel
     * is missing.
     */
    protected void playDoorChannel(DoorDevice doorDevice) {
        int channelCount = getChannelCount();
        String devName = doorDevice.getDeviceName();
        Channel channel = model.getChannelByDidAndNum(doorDevice.getId(), 0);
        if (channel != null) {
            List<Integer> ids = new ArrayList<>();
            ids.add(channel.getId());
            PlayParams params = PlayHelper.buildLivePlayParams(context, channelCount,
                    playManager, ids);
            if (params != null) {
                List<Camera> cameras = params.getCameras();
                if (cameras != null && cameras.size() > 0) {
                    playManager.addCamera(channelCount, cameras.get(0));
                    if (params.getExtraParams() != null)
                        playManager.addExtendAttributes(params.getExtraParams());
                }
            }
        }
        if (!TextUtils.isEmpty(devName))
            mView.get().showToast(devName);
    }

    /**
     * Clearing isCallPending first means a call waiting for a window to open is dropped when
     * windows change; the talk level is then refreshed for the new selection.
     */
    @Override
    public void swapPreviewWindows(int srcWindow, int dstWindow) {
        isCallPending = false;
        super.swapPreviewWindows(srcWindow, dstWindow);
        refreshTalkState();
    }

    @Override
    public List<Group> getGroups() {
        return model.getGroupList(1);
    }

    /**
     * Same pending-call reset and talk refresh as swapPreviewWindows, applied to a new channel
     * list.
     */
    @Override
    public void setPreviewChannels(List<Integer> channels) {
        isCallPending = false;
        super.setPreviewChannels(channels);
        refreshTalkState();
    }

    /**
     * Like playDevice, but takes a channel id. Ids at or above CLOUD_CHANNEL_BASE map to a cloud
     * channel and then to its device by serial; other ids map to the local device that owns the
     * channel. Returns false before any window change when a lookup fails, and only cloud devices
     * update the door device view.
     */
    public boolean switchToDevice(int channelId) {
        boolean hasLight = false;
        String devName = "";
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            ChannelEntity channel = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
            if (channel == null)
                return false;
            DeviceEntity device = model.getDeviceBySN2(channel.getDeviceSN());
            if (device == null)
                return false;
            hasLight = hasLightAbility(device);
            mView.get().showDoorDevice(device, hasLight);
            devName = device.getDeviceName();
        } else {
            Device device = model.getDeviceByChannelId(channelId);
            if (device == null)
                return false;
            devName = device.getDeviceName();
        }

        // The channel id itself goes to window 0, unlike playDevice, which first resolves channel
        // 0 of the device.
        swapPreviewWindows(0, channelId);
        mView.get().showToast(devName);
        // Door auto open is shown only when the current stream type equals the secondary stream
        // type.
        mView.get().setDoorAutoOpen(StreamDispatcher.streamTypeSecondary == getStreamType());
        refreshWindowStatus();
        return true;
    }

    @Override
    public void stopRecord(int windonId) {
        super.stopRecord(windonId);
        refreshLightStatus();
    }

    /**
     * Asks the cloud device in window getChannelCount() for its light and countdown status. It
     * returns quietly unless the device is found by serial, reports isOnline as true in any letter
     * case, has light ability and has platform value 2.
     */
    public void refreshLightStatus() {
        int channelCount = getChannelCount();
        //寻找这个通道的openDoorWinInfo
        WindowInfo openDoorWinInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(channelCount));
        if (openDoorWinInfo != null) {
            //只针对云门禁处理
            DeviceEntity device = model.getDeviceBySN2(openDoorWinInfo.getDeviceSN());
            if (device == null || !("true".equalsIgnoreCase(device.getIsOnline())) || !hasLightAbility(device)
                    || device.getDevPlatform() != 2)
                return;
            DHBaseHandler handler = new DHBaseHandler(mView) {

                @Override
                protected void handleBussiness(Message msg) {
                    boolean lightTag = false;
                    if (msg.what == 1) {
                        // Reply 1 carries the status. The search light state is shown when the
                        // camera reports SearchLight ability, otherwise the white light state.
                        SoundCameraStatusInfo soundcameraStatusInfo = (SoundCameraStatusInfo) msg.obj;
                        if (soundcameraStatusInfo == null)
                            return;

                        //更新openDoor的灯光图标
                        if (PlayHelper.cameraHasAbility(context, openDoorWinInfo.getCameraInfo().getCameraParam(), "SearchLight")) {
                            lightTag = soundcameraStatusInfo.isSearchLightOn();
                        } else {
                            lightTag = soundcameraStatusInfo.isWhiteLightOn();
                        }
                        mView.get().showDoorMessage("", lightTag);
                        //更新openDoor的倒计时
                        int deltTime = (int) (System.currentTimeMillis() - soundcameraStatusInfo.getClientLocalTime()) / 1000 / 2;
                        // Half the seconds elapsed since the client local time are taken off the
                        // countdown. For example, 10000 ms elapsed gives 10 / 2 = 5, so a
                        // countdown of 60 shows 55.
                        int countDownTime = soundcameraStatusInfo.getCountDownTime() - deltTime;
                        mView.get().setDoorTip(countDownTime);
                    }
                }
            };
            //通道灯光状态
            String startTime = "%04d%02d%02dT%02d%02d%02d";
            // The pattern is converted by TimeUtils.changeTimeFormat and passed to the model along
            // with the window and handler.
            String format = TimeUtils.changeTimeFormat(startTime);
            model.startRemotePreview(openDoorWinInfo, format, handler);

        }
    }

    /**
     * Plays a device, not a channel, in window 0. Ids at or above CLOUD_DEVICE_BASE are cloud
     * device ids offset by that base; other ids are local device ids. Only channel 0 is looked up,
     * and if it is missing, -1 goes to swapPreviewWindows but true is still returned. False comes
     * only from an unknown device.
     */
    public boolean playDevice(int channelId) {
        boolean hasLight = false;
        String devName;
        Channel channel = null;
        if (channelId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity device = model.getCloudDeviceById(channelId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (device == null)
                return false;
            hasLight = hasLightAbility(device);
            mView.get().showDoorDevice(device, hasLight);
            devName = device.getDeviceName();
            ChannelEntity ch = model.getChannelBySNAndNum2(device.getSN(), 0);
            if (ch != null)
                channel = ch.toChannel();
        } else {
            Device device = model.getDeviceById2(channelId);
            if (device == null)
                return false;
            devName = device.getDeviceName();
            channel = model.getChannelByDidAndNum(channelId, 0);
        }
        int realChannelId = -1;
        if (channel != null) {
            realChannelId = channel.getId();
        }
        swapPreviewWindows(0, realChannelId);
        mView.get().showToast(devName);
        mView.get().setDoorAutoOpen(StreamDispatcher.streamTypeSecondary == getStreamType());
        refreshWindowStatus();
        return true;
    }

    /**
     * True only for app type 101 and a device with Siren or WhiteLight ability; a null device
     * gives false.
     */
    private boolean hasLightAbility(DeviceEntity device) {
        boolean hasLight = device != null && ProviderManager.getAppProvider().getAppType() == 101
                && (device.hasAbility("Siren") || device.hasAbility("WhiteLight"));
        return hasLight;
    }

    /**
     * Sets doorCallMode and door level 2 or 1, which handleTalkClick later reads. A callType from
     * the last door message decides at once, with 2 giving level 2. Otherwise the selected
     * window's device is queried: a reply level of 9001 gives level 2, and any other level or a
     * failed reply gives level 1.
     */
    public void refreshTalkState() {

        if (callType != -1) {

            if (callType == 2) {
                doorCallMode = true;
                mView.get().showDoorLevel(2);
            } else {
                doorCallMode = false;
                mView.get().showDoorLevel(1);
            }
            return;
        }
        int index = playManager.getSelectedWindowIndex();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        if (winInfo == null)
            return;

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    int level = (int) msg.obj;
                    if (level == 9001) {
                        doorCallMode = true;
                        mView.get().showDoorLevel(2);
                    } else {
                        doorCallMode = false;
                        mView.get().showDoorLevel(1);
                    }
                } else {
                    doorCallMode = false;
                    mView.get().showDoorLevel(1);
                }

            }
        };
        model.capturePicture(winInfo, handler);
    }

    /**
     * Opens the leave word screen for the selected window's channel and device, and does nothing
     * without a device. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
     */
    public void leaveWord() {
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(playManager.getSelectedWindowIndex()));
        if (winInfo == null || winInfo.getDevice() == null) {
            return;
        }
        Intent intent = new Intent(context, ProviderManager.getDMSSDeviceCompatibleProvider().getLeaveWordActivityClass());
        intent.putExtra("channelId", Integer.valueOf(winInfo.getChannelId()).intValue());
        intent.putExtra("deviceId", winInfo.getDevice().getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike leaveWord, the device detail screen opens even with no selected device, just without
     * the channelId and deviceId extras.
     */
    public void openDeviceActivity() {
        Intent intent = new Intent(context, ProviderManager.getDeviceDetailProvider().getActivityClass());
        int index = playManager.getSelectedWindowIndex();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        if (winInfo != null && winInfo.getDevice() != null) {

            intent.putExtra("channelId", Integer.valueOf(winInfo.getChannelId()).intValue());
            intent.putExtra("deviceId", winInfo.getDevice().getId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Acts only while isRecording is true for the selected window. For a cloud device whose type
     * is not 12, checkFunctionSupport returning true ends the click. Otherwise doorCallMode, set
     * by refreshTalkState, picks the door preview or area 0.
     */
    public void handleTalkClick() {
        int windonId = playManager.getSelectedWindowIndex();
        if (!isRecording(windonId)) {
            return;
        }
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windonId));
        Device device = PlayHelper.getWindowDevice(winInfo);
        if (device != null && device.getCloudDevice() != null) {
            boolean icvssRecording = device.getCloudDevice().getDeviceType() == 12;
            if (!icvssRecording)
                if (checkFunctionSupport(windonId, true))
                    return;
        }

        if (doorCallMode)
            mView.get().onDoorPreviewReady();
        else
            mView.get().onAreaSelected(0);
    }

    /**
     * Sends the given channel and the selected window to startPreviewWindow behind a wait dialog.
     * A reply of 1 shows the open door success toast; any other reply shows the failure toast.
     */
    @Override
    public void setPreviewPage(int channel) {
        int windonId = playManager.getSelectedWindowIndex();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.open_door_success, AppDefine.TOAST_COMPLETE_CODE);
                } else {
                    mView.get().showToastInfo(R.string.open_door_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windonId));
        model.startPreviewWindow(winInfo, channel, dhBaseHandler);
    }

    public void stopCurrentTalk() {
        talkDispatcher.stopTalk();
    }

    /**
     * Works only for local devices: a window whose serial matches a cloud device returns early.
     * The reply re-reads the selected window and sets the hangup state only when arg1 equals its
     * channel id, so a reply for a window swapped away in the meantime is ignored.
     */
    public void refreshWindowStatus() {
        int windowId = playManager.getSelectedWindowIndex();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowId));
        if (winInfo == null)
            return;
        //云设备不需要支持这个功能
        DeviceEntity cloudDevice = model.getDeviceBySN2(winInfo.getDeviceSN());
        if (cloudDevice != null) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {

                WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(playManager.getSelectedWindowIndex()));
                if (winInfo == null || winInfo.getChannel() == null) {
                    return;
                }
                if (msg.what == 1 && msg.arg1 == winInfo.getChannel().getId()) {
                    mView.get().setDoorHangupEnabled((boolean) msg.obj);
                }
            }
        };
        model.stopWindowRecord(winInfo, handler);
    }

    /**
     * Releases the window, then starts device talk of type talk with both flags false.
     */
    public void stopCall() {
        releaseWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    /**
     * Ringing and its timeout stop before the call begins so they do not run during talk; auto is
     * passed through to the dispatcher.
     */
    public void startCall(boolean auto) {
        stopRinging();
        releaseWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, auto);
    }


    /**
     * Marking a favourite needs the selected window to be recording; otherwise a tip toast is
     * shown and the preview status stays unchanged.
     */
    public void checkCameraFavorite() {
        if (!isRecording(playManager.getSelectedWindowIndex())) {
            mView.get().showToastInfo(R.string.no_camera_fav_tip, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().setPreviewStatus(1);
    }

    /**
     * Besides the base stop, the ring timer is cancelled and the player released and set to null,
     * so later ring calls do nothing.
     */
    @Override
    public void stopAll() {
        super.stopAll();
        cancelTimer();
        if (ringPlayer != null) {
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Does nothing when no timer exists; tickCount is reset only when one does.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            tickCount = 0;
        }
    }

    /**
     * Needs timer and timerTask already set and not yet scheduled, as handleDoorMessage arranges.
     * Ticks start at once and repeat every second, and the ring plays now and again after 200 ms.
     */
    public void startTimer() {
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ringPlayer != null)
                    ringPlayer.play(true);
            }
        }, 200);
        if (ringPlayer != null)
            ringPlayer.play(true);
    }

    public void stopRinging() {
        cancelTimer();
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }

    /**
     * Runs on the timer thread once a second. Ticks at 0 to 30 s raise tickCount from 0 to 31. At
     * about 31 s tickCount is above 30, so message 0 goes to timeoutHandler, which cancels the
     * timer and stops ringing.
     */
    public class Task extends TimerTask {
        @Override
        public void run() {
            if (tickCount > 30) {
                Message message = timeoutHandler.obtainMessage(0);
                timeoutHandler.sendMessage(message);
            } else {
                tickCount++;
            }
        }
    }

    /**
     * Parses the selected window's channel id as an int and passes it to setDoorIcon.
     */
    public void showCurrentChannel() {
        int index = playManager.getSelectedWindowIndex();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        int channel = Integer.parseInt(winInfo.getChannelId());
        mView.get().setDoorIcon(channel);
    }

    /**
     * Adds only the selected window's channel to the group found by groupId; an unknown group does
     * nothing and shows no toast.
     */
    public void addChannelToGroup(final int groupId) {

        int index = playManager.getSelectedWindowIndex();
        List<Integer> channelIdList = new ArrayList<>();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        channelIdList.add(Integer.parseInt(winInfo.getChannelId()));
        Group group = model.getGroupById(groupId);
        if (group != null) {
            GroupManager.instance().addChannelsToGroup(group, channelIdList, mView.get().getContextInfo(),
                    group.getDevType(), ProviderManager.getAccountCustomProvider().getUsername(3));
            mView.get().showToastInfo(R.string.fav_channel_success, AppDefine.TOAST_COMPLETE_CODE);
        }
    }

    /**
     * Matches the serial, ignoring case, against the window at getChannelCount() before showing
     * the light state. Unlike most methods here, the view reference is null-checked.
     */
    public void updateLightState(String sn, boolean hasOn) {
        int count = getChannelCount();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(count));
        if (winInfo == null || !(winInfo.getDeviceSN().equalsIgnoreCase(sn)))
            return;
        if (mView != null && mView.get() != null) {
            mView.get().showDoorMessage("", hasOn);
        }
    }

    /**
     * When the serial matches that same window, audio for window 0 is turned off.
     */
    public void onDeviceSnChanged(String sn) {
        int count = getChannelCount();
        WindowInfo winInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(count));
        if (winInfo == null || !(winInfo.getDeviceSN().equalsIgnoreCase(sn)))
            return;
        setWindowAudio(0, false);
    }

    public void showTalkView() {
        mView.get().hideDoorUi();
    }

    /**
     * Called on ring timeout: stops ringing and disables the door light control through
     * setTalkingState(false).
     */
    public void stopRingingAndRelease() {
        stopRinging();
        setTalkingState(false);
    }

    /**
     * talkingState also enables or disables the door light control in the view.
     */
    public void setTalkingState(boolean start) {
        talkingState = start;
        mView.get().setDoorLightEnabled(talkingState);
    }

    /**
     * These three overrides are empty, so the base class hooks for window release, restore and
     * stop do nothing in this presenter.
     */
    @Override
    protected void releaseWindow(int index) {

    }

    @Override
    protected void restoreWindow(int index) {

    }

    @Override
    protected void onWindowStopped(int index) {

    }
    /**
     * Completes a call requested before the window opened; the flag is cleared so the call starts
     * only once.
     */
    @Override
    protected void onWindowOpened(int index) {
        super.onWindowOpened(index);
        if (isCallPending) {
            startCall(true);
            isCallPending = false;
        }
    }

    /**
     * When windows already exist, playback is reloaded. When none exist, all previews are started
     * and the device of the first returned channel is played. Cloud channel ids are resolved
     * through CLOUD_CHANNEL_BASE and local ones through DeviceManager.
     */
    @Override
    public void onPlayStateChanged(boolean isMulti, boolean toSmgw) {
        super.onPlayStateChanged(isMulti, toSmgw);
        List<WindowInfo> winInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        if (winInfos != null && winInfos.size() > 0) {
            reloadPlay();
        } else {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {

                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        MemoryChannel channel = (MemoryChannel) msg.obj;
                        List<Integer> channelIdList = channel.getChannelIds();
                        if (channelIdList != null && channelIdList.size()> 0) {
                            LogHelper.i("previewdev","channid:"+channelIdList.get(0),null);
                            int firstChannelId = channelIdList.get(0);
                            Device firstDevice = null;
                            if (firstChannelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                                ChannelEntity cloudChannel = model.getCloudChannelById(firstChannelId - ChannelEntity.CLOUD_CHANNEL_BASE);
                                DeviceEntity cloudDevice = cloudChannel != null ? model.getDeviceBySN2(cloudChannel.getDeviceSN()) : null;
                                firstDevice = cloudDevice != null ? cloudDevice.toDevice() : null;
                            } else {
                                firstDevice = DeviceManager.instance().getDeviceByChannelID(firstChannelId);
                            }
                            if (firstDevice != null) {
                                playDevice(firstDevice.getId());
                            }
                        }else{
                            LogHelper.i("previewdev","channid null",null);
                        }
                    }
                }
            };

            model.startAllPreview(true, handler);

        }
    }

    /**
     * Returns early for an empty multi view, or when the play type was set by a push or alarm box.
     * Otherwise startMultiPreview runs with the current split mode and windows, and its handler
     * ignores the reply.
     */
    @Override
    public void onPlayModeChanged(boolean isMulti) {
        super.onPlayModeChanged(isMulti);
        List<WindowInfo> winInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        //空内容不播放
        if (isMulti && winInfos.size() == 0) {
            return;
        }
        PlayHelper.PlayDeviceType playDeviceType = getPlayDeviceType();
        if(playDeviceType==PlayHelper.PlayDeviceType.alarmbox_push ||
                playDeviceType == PlayHelper.PlayDeviceType.common_push ||
                playDeviceType == PlayHelper.PlayDeviceType.door_push ||
                playDeviceType == PlayHelper.PlayDeviceType.alarmbox){
            return;
        }


        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        model.startMultiPreview(true, playManager.getSplitMode(), winInfos, handler);
    }

    /**
     * stopRecord on window getChannelCount() also runs refreshLightStatus through the override
     * above; then a single-view preview start is tried.
     */
    @Override
    protected void refreshUi() {
        super.refreshUi();
        stopRecord(getChannelCount());
        onPlayModeChanged(false);
    }
}
