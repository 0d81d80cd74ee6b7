/*
 * Drives a door-call preview screen. Launch bundles pick a device and open its first channel in
 * window 0, incoming video-talk pushes ring a bell with a timeout, and access state is reported to
 * the view. dispatchBundleData posts the three handle*Bundle paths on handler2, and each of them
 * ends in openPreviewByDeviceId, which swaps window 0, shows the device name and, for local
 * devices, reads the AccessControl config on a background thread. Ringing uses a java.util.Timer
 * whose Task counts seconds and hands the timeout to handler2, and stopCall, onCallTimeout and
 * stopAll tear it down. Every window swap clears pendingCall and refreshes access state through
 * initJoinPoints.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.velvara.mobile.utility.music.DHMusicPlayer;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.AccessPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the generic preview presenter with door-call behaviour; the model is created here as a
 * PreviewModel and cast to M, so M must accept that type.
 */
public class AccessPreviewPresenter<T extends AccessPreviewConstract.View, M extends IPreviewModel> extends
        BasePreviewPresenter<T, M> implements AccessPreviewConstract.Presenter {

    /**
     * Mirrors the last state pushed by initJoinPoints: true whenever state 2 was shown, false for
     * state 1.
     */
    private boolean accessDenied = false;
    Timer timer;
    /**
     * Seconds counted by Task since ringing began; it is reset to 0 only in stopTimer.
     */
    int timerTicks = 0;
    TimerTask timerTask;
    /**
     * Both stay -1, meaning "not reported", until a push message with more than eleven fields sets
     * them; initJoinPoints then uses accessStatus instead of capturing a picture.
     */
    int accessStatus = -1;
    int accessExtra = -1;
    DHMusicPlayer doorBellPlayer;
    /**
     * True while a video-talk push is ringing; it also makes initJoinPoints skip the picture
     * capture.
     */
    protected boolean loading = false;
    /**
     * Set when a cloud push must start a call; cleared by every window swap and consumed by
     * onWindowOpened.
     */
    private boolean pendingCall = false;

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that built the
     * presenter; Task's timer-thread message and the posted runnables therefore execute there, not
     * on the Timer thread.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // stopTimer cancels the Timer but keeps the reference, so after a timeout this
                    // check still passes and cancel is simply repeated.
                    if (timer != null) {
                        timer.cancel();
                        onCallTimeout();
                    }
                    break;
            }
        }
    };

    /**
     * Scheduled every 1000 ms from startTimer. Ticks rise from 0 to 31 over the runs at 0 s to 30
     * s, and the run at about 31 s sees 31 > 30 and posts message 0, which ends the ring.
     */
    public class Task extends TimerTask {

        public void run() {
            if (timerTicks > 30) {
                Message greyMsg = handler2.obtainMessage(0);
                handler2.sendMessage(greyMsg);
            } else {
                timerTicks++;
            }
        }
    }

    /**
     * Exceptions are printed and swallowed, so doorBellPlayer may stay null; every later use
     * checks it first.
     */
    public AccessPreviewPresenter(T view) {
        super(view);
        try {
            model = (M) new PreviewModel();
            doorBellPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), true, R.raw.doorcalling);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchBundleData(final Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }

        // The bundle work is delayed by the inherited lastCaptureTime milliseconds, and the three
        // handlers always run in this order, so a later openPreviewByDeviceId call replaces the
        // window chosen by an earlier one.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleDeviceBundle(bundle);
                handleAlarmBoxBundle(bundle);
                handleMessageBundle(bundle);
            }
        }, lastCaptureTime);
    }

    private void handleAlarmBoxBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The two flags are checked independently, so a bundle carrying both opens two previews.
        // They also read different keys: "DeviceID" defaults to 0, while "deviceId" defaults to
        // -1.
        if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            int devId = bundle.getInt("DeviceID");
            openPreviewByDeviceId(devId);
        }
        if (bundle.getBoolean("isPushAlarmBox", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
            int deviceId = bundle.getInt("deviceId", -1);
            openPreviewByDeviceId(deviceId);
        }
    }

    private void handleDeviceBundle(Bundle bundle) {
        if (bundle.getBoolean("isPushEvent", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            String sn = bundle.getString("deviceSN");
            DeviceEntity dev = model.getDeviceBySN2(sn);
            if (dev != null) {
                openPreviewByDeviceId(dev.toDevice().getId());
            }
        } else {

            String previewType = bundle.getString("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String sn = bundle.getString("deviceSN");
                DeviceEntity dev = model.getDeviceBySN2(sn);
                if (dev != null) {
                    openPreviewByDeviceId(dev.toDevice().getId());
                }
            } else {
                // Bundle.getInt returns the default when "gIds" holds a list instead of an int, so
                // -1 here means a list (or nothing) was passed.
                int gId = bundle.getInt("gIds", -1);
                if (gId != -1) {
                    openPreviewByDeviceId(gId);
                } else {
                    List<Integer> gIdList = bundle.getIntegerArrayList("gIds");
                    if (gIdList != null) {
                        // Only the first channel id of the list is used to find the device.
                        Device dev = DeviceManager.instance().getDeviceByChannelID(gIdList.get(0));
                        if (dev != null) {
                            openPreviewByDeviceId(dev.getId());

                            queryAccessEventInfo(dev, false);
                        }
                    }
                }
            }

        }
    }

    private void handleMessageBundle(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            return;
        }

        // Missing booleans read as false, so a message without these keys never rings.
        boolean dShowVideoTalk = bundle.getBoolean("vto_push_flag");
        boolean dIsBackGroundCall = bundle.getBoolean("status_background");
        boolean doorOpenBell = bundle.getBoolean("door_msg");

        // Ringing starts only for a foreground video-talk push, with call ringing enabled, that is
        // not a door-open message. A cancelled java.util.Timer cannot be rescheduled, so a fresh
        // Timer and Task are built each time.
        if (!dIsBackGroundCall && dShowVideoTalk && ProviderManager.getCallSettingProvider().isCallRingEnabled() && (!doorOpenBell)) {
            setLoadingState(true);
            stopTimer();
            timer = new Timer();
            timerTask = new Task();
            startTimer();
        }

        // the message is a "::" separated list of fields
        String[] items = msg.split("::");
        // The device id sits in field 1 for door-open messages and in field 3 otherwise; a
        // non-numeric field throws NumberFormatException.
        int deviceId = doorOpenBell ? Integer.valueOf(items[1]) : Integer.valueOf(items[3]);
        String sn = items[4];
        // accessStatus and accessExtra stay -1 unless the message has more than eleven fields.
        if (items.length > 11) {
            accessStatus = Integer.parseInt(items[10]);
            accessExtra = Integer.parseInt(items[11]);
        }
        // Ids at or above the cloud base are cloud devices. Subtracting the base gives the cloud
        // id, e.g. base + 7 gives cloud device 7.
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            LogHelper.i("blue", "door cloud msg", null);
            if (bundle.get("CloudEncrypt") != null) {
                if (bundle.get("CloudEncrypt") instanceof Boolean) {
                    boolean isCloudEncrypt = (boolean) bundle.get("CloudEncrypt");
                    String cloudPsk = (String) bundle.get("CloudPsk");
                }
            }
            int devId = deviceId - DeviceEntity.CLOUD_DEVICE_BASE;
            DeviceEntity dev = model.getCloudDeviceById(devId);

            if (dev != null) {
                openPreviewByDeviceId(dev.toDevice().getId());
                // pendingCall is set after openPreviewByDeviceId, whose swap would otherwise clear
                // it. The call is started now, and onWindowOpened starts it once more and clears
                // the flag.
                if (!dShowVideoTalk) {
                    pendingCall = true;
                    startCall(true);
                }
            }
        } else {
            Device dev = model.getDeviceById2(deviceId);

            if (dev == null) {
                return;
            }
            openPreviewByDeviceId(dev.getId());

        }
    }

    @Override
    public void swapPreviewWindows(int srcIndex, int dstChannelId) {
        pendingCall = false;
        super.swapPreviewWindows(srcIndex, dstChannelId);
        initJoinPoints();
    }

    @Override
    public void setPreviewChannels(List<Integer> channels) {
        pendingCall = false;
        super.setPreviewChannels(channels);
        initJoinPoints();
    }

    /**
     * Resolves a channel id to its device name, cloud ids by subtracting the cloud channel base,
     * then shows that channel in window 0. It returns false without touching the window when any
     * lookup fails.
     */
    public boolean takeSnapshot(int id) {
        String name = null;
        if (id >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            ChannelEntity channel = model.getCloudChannelById(id - ChannelEntity.CLOUD_CHANNEL_BASE);
            if (channel == null) {
                return false;
            }

            DeviceEntity dev = model.getDeviceBySN2(channel.getDeviceSN());
            if (dev == null) {
                return false;
            }
            name = dev.getDeviceName();
        } else {
            Device dev = model.getDeviceByChannelId(id);
            if (dev == null) {
                return false;
            }

            name = dev.getDeviceName();
        }

        swapPreviewWindows(0, id);
        mView.get().showAccessMessage(name);
        // The access control is visible only while the primary stream is selected.
        mView.get().setAccessVisible(getStreamType() == StreamDispatcher
                .streamTypePrimary ? true : false);
        return true;
    }

    public boolean openPreviewByDeviceId(int id) {
        String name = null;

        Channel channel = null;
        // ids from 1000000 up refer to cloud devices
        if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
            id = id - DeviceEntity.CLOUD_DEVICE_BASE;

            DeviceEntity dev = model.getCloudDeviceById(id);
            if (dev == null) {
                return false;
            }

            name = dev.getDeviceName();
            // Always opens channel number 0 of the device. If no channel is found, window 0 is
            // swapped with -1.
            ChannelEntity chan = model.getChannelBySNAndNum2(dev.getSN(), 0);
            if (chan != null) {
                channel = chan.toChannel();
            }
        } else {
            Device dev = model.getDeviceById2(id);
            if (dev == null) {
                return false;
            }

            name = dev.getDeviceName();
            channel = model.getChannelByDidAndNum(id, 0);
            // Only local devices get the access-config query; cloud devices skip it.
            queryAccessEventInfo(dev, false);
        }

        swapPreviewWindows(0, channel != null ? channel.getId() : -1);
        mView.get().showAccessMessage(name);
        mView.get().setAccessVisible(getStreamType() == StreamDispatcher
                .streamTypePrimary ? true : false);
        return true;
    }

    public void initJoinPoints() {
        // A pushed status or an active ring decides the state without a capture. Status 2 shows
        // state 2, and any other value, including -1 while loading, shows state 1.
        if (accessStatus != -1 || loading) {
            if (accessStatus == 2) {
                accessDenied = true;
                mView.get().showAccessState(2);
            } else {
                accessDenied = false;
                mView.get().showAccessState(1);
            }
            return;
        }
        int window = playManager.getSelectedWindowIndex();
        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(window));
        if (info == null) {
            return;
        }
        // The capture result arrives as msg.what 1 with an Integer in obj. Only obj 9001 maps to
        // state 2, and every other result maps to state 1.
        DHBaseHandler captureHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(android.os.Message msg) {
                int window = msg.what;
                if (window == 1) {
                    int intValue = ((Integer) msg.obj).intValue();
                    if (intValue == 9001) {
                        accessDenied = true;
                        mView.get().showAccessState(2);
                    } else {
                        accessDenied = false;
                        mView.get().showAccessState(1);
                    }
                } else {
                    accessDenied = false;
                    mView.get().showAccessState(1);
                }
            }
        };
        model.capturePicture(info, captureHandler);
    }

    /**
     * Does nothing unless the selected window is recording; otherwise it switches that window's
     * stream with value 254 and toggles the access loading flag by the result.
     */
    public void isRegionEnabled() {
        int windowIndex;
        windowIndex = playManager.getSelectedWindowIndex();

        if (!isRecording(windowIndex)) {
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.open_access_success, AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().setAccessLoading(true);
                } else {
                    mView.get().showToastInfo(R.string.open_access_failed, Toast.LENGTH_SHORT);
                    mView.get().setAccessLoading(false);
                }
            }
        };

        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        model.switchStream(info, 254, handler);
    }

    @Override
    public void setPreviewPage(int equipId) {
        // Starts the preview for equipId in the selected window, showing a wait dialog until the
        // model replies with msg.what 1 for success.
        int windowIndex = playManager.getSelectedWindowIndex();

        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.open_access_success, AppDefine.TOAST_COMPLETE_CODE);
                } else {
                    mView.get().showToastInfo(R.string.open_access_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        model.startPreviewWindow(info, equipId, handler);
    }

    public void stopTalk() {
        talkDispatcher.stopTalk();
    }

    @Override
    public void startChannelTalk() {
        // Releases the window before talk starts; unlike startCall, ringing is left running.
        releaseWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper
                .TalkType.talk, false, false);
    }

    public void startCall(boolean flag) {
        // The ring is stopped first so the bell and timeout do not outlast the answered call.
        stopCall();
        releaseWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper
                .TalkType.call, true, flag);
    }

    /**
     * Empty override: no per-window restore happens in this presenter.
     */
    @Override
    protected void restoreWindow(int windowIndex) {

    }

    /**
     * Empty override: no per-window release happens in this presenter.
     */
    @Override
    protected void releaseWindow(int windowIndex) {

    }

    @Override
    protected void onWindowOpened(int window) {
        super.onWindowOpened(window);
        // Completes a cloud call requested in handleMessageBundle once a window has opened.
        if (pendingCall) {
            startCall(true);

            pendingCall = false;
        }
    }

    @Override
    protected void onWindowStopped(int window) {

    }

    @Override
    public List<Group> getGroups() {
        // Callers always receive null here.
        return null;
    }

    @Override
    public void stopAll() {
        super.stopAll();
        stopTimer();
        if (doorBellPlayer != null) {
            // The player is set to null after release so the null checks in startTimer and
            // stopCall skip it afterwards.
            doorBellPlayer.release();
            doorBellPlayer = null;
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timerTicks = 0;
        }
    }

    /**
     * Requires timer and timerTask to be freshly created, since a cancelled Timer or an already
     * scheduled TimerTask throws IllegalStateException. The bell is played now and again 200 ms
     * later.
     */
    public void startTimer() {
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (doorBellPlayer != null) {
                    doorBellPlayer.play(true);
                }
            }
        }, 200);
        if (doorBellPlayer != null) {
            doorBellPlayer.play(true);
        }
    }

    public void stopCall() {
        stopTimer();
        if (doorBellPlayer != null) {
            doorBellPlayer.stop();
        }
    }

    /**
     * Runs on handler2's thread after about 31 s of ringing; it silences the bell and disables the
     * access control through setLoadingState(false).
     */
    public void onCallTimeout() {
        stopCall();
        setLoadingState(false);
    }

    public void setLoadingState(boolean state) {
        loading = state;
        // The view's access control is enabled exactly while loading is true.
        mView.get().setAccessEnabled(state);
    }

    public void queryAccessEventInfo(final Device dev, final boolean isShowGuide) {
        // what 1 carries the door state in arg1 and the unlock hold interval in arg2. Any other
        // result hides the progress dialog and passes the SDK error code, or -1 when obj is not an
        // Integer.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showAccessDevice(dev, msg.arg1, msg.arg2);
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof Integer) {
                        mView.get().onAreaSelected((int) msg.obj);
                    } else {
                        mView.get().onAreaSelected(-1);
                    }

                }
            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the thread created by RxThread. A login handle of 0 means no session, so
                // the last SDK error is reported instead of querying.
                long lHandle = LoginModule.instance().getLoginHandle(dev).handle;
                if (lHandle == 0) {
                    if (handler != null) handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();

                    return;
                }

                CFG_ACCESS_EVENT_INFO accessInfo = new CFG_ACCESS_EVENT_INFO();
                // Uses channel 0 and a 5120-char buffer for the AccessControl config.
                if (queryDevConfig("AccessControl", accessInfo, lHandle, 0, 5120)) {
                    handler.obtainMessage(1, accessInfo.emState, accessInfo.nUnlockHoldInterval).sendToTarget();
                } else {
                    if (handler != null) handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }

            }
        };
        new RxThread().createThread(onSubscribe);
    }

    public boolean queryDevConfig(String cmd, Object out, long m_hLoginHandle, int channel, int size) {
        char[] szOutBuffer = new char[size];
        Integer error = new Integer(0);
        // Fetches the raw config text into szOutBuffer with a wait argument of 10000. ParseData
        // fills out only when the fetch succeeded, because && skips it on failure.
        boolean ret = INetSDK.GetNewDevConfig(m_hLoginHandle, cmd, channel, szOutBuffer, size, error, 10000);
        ret = ret && INetSDK.ParseData(cmd, szOutBuffer, out, null);
        return ret;
    }
}
