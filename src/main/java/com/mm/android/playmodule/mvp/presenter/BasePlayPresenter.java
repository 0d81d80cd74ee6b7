/*
 * Runs the shared presenter logic behind the live-preview and playback screens, driving a
 * multi-window player through a play manager built in bindPlayWindow. Every window operation
 * resolves the invalid-value index to the selected window, then works on the play manager, its
 * per-window custom views and the view interface. Page-wide operations walk the positions of the
 * current page, page times cells-per-page up to the next page, and map each position to a window
 * index. The presenter also keeps shared state: window and fisheye mode, the window whose audio is
 * open, the snapshot burst timer and the last saved file. Subclasses fill in record notifications,
 * window release, restore and UI refresh through abstract hooks.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.FunctionMode;
import com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType;
import com.mm.android.playmodule.helper.PlayHelper.PlayMode;
import com.mm.android.playmodule.helper.PlayHelper.PlayState;
import com.mm.android.playmodule.helper.PlayHelper.ScreenMode;
import com.mm.android.playmodule.helper.PlayHelper.SpliteMode;
import com.mm.android.playmodule.helper.PlayHelper.WinState;
import com.mm.android.playmodule.helper.PlayHelper.WindowMode;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the view contract and M the model. bindPlayWindow has to run before any method that reads
 * playManager, because that field stays null until then. Only stopAll tolerates the unbound state.
 */
public abstract class BasePlayPresenter<T extends BasePlayConstract.View, M extends IBasePlayModel> extends BasePresenter<T> implements BasePlayConstract.Presenter {

    private static final String TAG = "BasePlayPresenter";

    /**
     * Backing model: stores the preview split count, device passwords and login mode, answers
     * memory-channel queries and performs device login.
     */
    protected M model;

    protected PlayDispatcher playDispatcher;

    protected WindowOperationDispatcher windowDispatcher;

    protected NetSDKDispatcher netSdkDispatcher;

    /**
     * Built by bindPlayWindow and shared with the special manager and all three dispatchers, so
     * every component drives the same player instance.
     */
    protected DMSSPlayManager playManager;

    protected DeviceSpecialManager specialManager;

    /**
     * Decides threading for opening, starting and closing windows: in preview these run through
     * the view's postOnUi, in other modes they run on the caller's thread.
     */
    protected PlayMode playMode = PlayMode.preview;

    protected PlayDeviceType deviceType = PlayDeviceType.common;

    protected FunctionMode functionMode = FunctionMode.camera;

    /**
     * Switched to fisheye by toggleFishEye and back to common by stopFishEye. It is a single
     * field, so at most one window is tracked as being in fisheye view at a time.
     */
    protected WindowMode windowMode = WindowMode.common;

    protected WindowMode subWindowMode = WindowMode.common;

    protected ScreenMode screenMode = ScreenMode.port;

    /**
     * Created in the constructor with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the presenter.
     */
    protected Handler handler;

    /**
     * Set by startCaptureTimer and cleared by stopCaptureTimer or by the timer task itself. All
     * three touch it while holding the presenter's monitor. While it is true, startCapture ignores
     * new requests.
     */
    private boolean capturing = false;

    private Timer captureTimer;

    private TimerTask captureTask;

    /**
     * Written by the CaptureTimerTask constructor, so it holds the window of the most recent
     * snapshot burst.
     */
    protected int captureWindowIndex = 0;

    /**
     * True when fisheye started in an already single-window layout. stopFishEye then leaves the
     * layout alone instead of restoring the window it maximized.
     */
    protected boolean singleWindow = false;
    /**
     * record video status
     */
    protected boolean recording = false;

    protected static long lastCaptureTime = 0;
    /**
     * Updated by notifySnapshotResult after each snapshot or finished recording, and returned by
     * the public takeSnapshot().
     */
    private String lastSnapshotPath;

    /**
     * Refreshed in changeSpliteMode from the play manager's split count before the new mode is
     * applied. It therefore holds the layout that was in effect when the change began.
     */
    protected SpliteMode spliteMode = SpliteMode.one;

    protected Context context;

    /**
     * Index of the window whose audio this presenter opened, or -1 when none. pauseWindow uses it
     * so that only one window plays sound.
     */
    protected int audioWindow = -1;
    /**
     * The fisheye install type and correct mode default to ceiling mount and the
     * original-plus-three-ePTZ calibration. setFishEyeMode overwrites both.
     */
    private int fishEyeInstallType;
    private int fishEyeCorrectMode;
    private FishEyeComputeHelper fishEyeHelper;

    @Override
    public void bindPlayWindow(int playerNum, int channelCount, PlayWindow playWindow) {
        // The player uses the application context instead of the view's, then is sized for
        // playerNum players and channelCount channels before any collaborator receives it.
        playManager = new DMSSPlayManager(ProviderManager.getAppProvider().getAppContext(), playWindow);
        playManager.initPlayer(playerNum, channelCount);
        specialManager = new DeviceSpecialManager(mView, this, playManager, model);
        // fishEyeHelper already exists here because the constructor creates it, and the dispatcher
        // receives the same instance that toggleFishEye and setFishEyeMode update.
        playDispatcher = new PlayDispatcher<T, M>(mView, model, playManager, specialManager, this, fishEyeHelper);
        windowDispatcher = new WindowOperationDispatcher<T, M>(mView, model, playManager, specialManager, this);
        netSdkDispatcher = new NetSDKDispatcher(mView, model, playManager, specialManager, this);
        // Wired last, after the manager is initialised, so the helper drives the manager's proxy.
        fishEyeHelper.setPlayManager(playManager.getPlayManagerProxy());
    }

    public BasePlayPresenter(T view) {
        super(view);
        // The context is read from the view at construction time. The view reference must
        // therefore already resolve when a subclass calls super.
        context = mView.get().getContextInfo();
        handler = new Handler();
        fishEyeInstallType = InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL);
        fishEyeCorrectMode = CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION);
        fishEyeHelper = new FishEyeComputeHelper();
    }

    public void changeSpliteMode(SpliteMode mode) {
        // Reads the current layout first. A switch from four to one therefore records four, leaves
        // singleWindow false, and only then maximizes.
        spliteMode = PlayHelper.getSpliteModeByCount(playManager.getSplitMode());
        singleWindow = spliteMode == SpliteMode.one;
        switch (mode) {
            case one:
                // The one-window case maximizes the selected window inside the existing grid. It
                // does not change the split count or persist anything to the model.
                playManager.maximizeWindow(playManager.getSelectedWindowIndex());
                break;
            case four:
                // The grid modes both resize the player and save the count through the model. Any
                // other enum value falls to default and changes nothing.
                playManager.setSplitMode(4);
                model.setPreviewSplitCount(4);
                break;
            case nine:
                playManager.setSplitMode(9);
                model.setPreviewSplitCount(9);
                break;
            case sixteen:
                playManager.setSplitMode(16);
                model.setPreviewSplitCount(16);
                break;
            default:
                break;
        }
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    @Override
    public PlayMode getPlayMode() {
        return playMode;
    }

    public FishEyeComputeHelper getFishEyeComputeHelper(){
        return fishEyeHelper;
    }

    public void setPlayDeviceType(PlayDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public PlayDeviceType getPlayDeviceType() {
        return deviceType;
    }

    @Override
    public WindowMode getWindowMode() {
        return windowMode;
    }

    public WindowMode getSubWindowMode() {
        return subWindowMode;
    }

    @Override
    public float getWindowSpeed(int index) {
        return playManager.getScale(index);
    }

    public void setWindowMode(WindowMode mode) {
        windowMode = mode;
    }

    public void setSubWindowMode(WindowMode mode) {
        subWindowMode = mode;
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    @Override
    public ScreenMode getScreenMode() {
        return screenMode;
    }

    @Override
    public boolean isRecording(int windowIndex) {
        // Despite its name, this returns true whenever the window has channel info that converts
        // to a WindowInfo, meaning a camera is bound to it. It does not check for an active
        // recording. Many guards below use it as "window has a camera".
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;

        return PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex)) != null;
    }

    @Override
    public boolean isPlaying() {
        // Returns the flag that notifySnapshotResult last set: true after a recording stopped,
        // false after a snapshot was saved.
        return recording;
    }

    @Override
    public boolean isAudioOn() {
        // Always reads the selected window's player status, whatever window the caller is dealing
        // with. It is true only when that status equals the playing state's ordinal.
        int status = playManager.getPlayerStatus(playManager.getSelectedWindowIndex());
        return status == PlayState.STATUS_PLAYING.ordinal();
    }

    public boolean isWindowStopped(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        // The player reports status as an int that is compared with the PlayState ordinal, so the
        // enum order must match the player's codes.
        return playManager.getPlayerStatus(windowIndex) == PlayState.STATUS_STOPED.ordinal();
    }

    @Override
    public boolean isWindowPlaying(int windowIndex) {
        return playManager.isStreamPlayed(windowIndex);
    }

    @Override
    public void closeWindow(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        // Windows without a bound camera only show a tip. For bound windows the index is copied
        // into a final local so that the posted Runnable can capture it.
        if (!isRecording(windowIndex)) {
            mView.get().showToastInfo(R.string.no_camera_play_tip, Toast.LENGTH_SHORT);
            return;
        }
        final int index = windowIndex;
        // In preview the call to playSingle is posted to the UI thread. In every other mode it
        // runs on the caller's thread.
        if (playMode == PlayMode.preview) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    playManager.playSingle(index);
                }
            };
            mView.get().postOnUi(runnable);
        } else {
            playManager.playSingle(windowIndex);
        }
    }

    public void openPlayParams(final PlayParams playParams) {
        // Preview defers the whole open through postOnUi. Other modes open synchronously.
        if (playMode == PlayMode.preview) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    realOpenPlayParams(playParams);
                }
            };
            mView.get().postOnUi(runnable);
        } else {
            realOpenPlayParams(playParams);
        }

    }

    private void realOpenPlayParams(PlayParams playParams) {

        // refresh first resets every window on the current page and stops all playback, so the new
        // cameras start from an idle grid.
        refresh();

        List<Camera> cameras = playParams.getCameras();
        // Cameras are added in bulk, and extra attributes only when cameras were given. A null or
        // empty list adds nothing.
        if (cameras != null && cameras.size() > 0) {
            playManager.addCameras(cameras);
            if (playParams.getExtraParams() != null) {
                playManager.addExtendAttributes(playParams.getExtraParams());
            }
        }

        // With exactly one camera, only the window at position 0 plays. Zero, null or several
        // cameras all fall through to releaseAll, which plays the whole current page.
        if (cameras != null && cameras.size() == 1) {
            int index = playManager.getWindowIndexByPosition(0);
            playManager.playSingle(index);
        } else {
            releaseAll();
        }

        refreshUi();
    }

    @Override
    public void startPlay(final int windowIndex, final PlayParams playParams) {
        // Preview posts the start to the UI thread and calls onWindowOpened afterwards. The
        // synchronous path for other modes never calls onWindowOpened.
        if (playMode == PlayMode.preview) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    realStartPlay(windowIndex, playParams);
                    onWindowOpened(windowIndex);
                }
            };
            mView.get().postOnUi(runnable);
        } else {
            realStartPlay(windowIndex, playParams);
        }
    }

    @Override
    public int addRecordFiles(int windowIndex, String url) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        return playManager.appendRecFile(windowIndex, url);
    }

    private void realStartPlay(int windowIndex, PlayParams playParams) {
        // stopWindow runs first so that any recording, capture burst and fisheye session on the
        // window is closed before the camera is replaced.
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;

        // stop play first
        stopWindow(windowIndex);

        List<Camera> cameras = playParams.getCameras();
        if (cameras != null && cameras.size() > 0) {
            // Only the first camera of the list is bound to the window, and any further cameras
            // are ignored.
            playManager.addCamera(windowIndex, cameras.get(0));
            if (playParams.getExtraParams() != null) {
                playManager.addExtendAttributes(playParams.getExtraParams());
            }
        }

        // start play
        playManager.playSingle(windowIndex);

        refreshUi();
    }

    @Override
    public void playOnWindowWithFlag(WindowInfo info, String psk, boolean needPlay) {
        // Does nothing when info is null or carries no camera. Otherwise the encryption settings
        // are written into the camera object before it is bound again.
        if (info != null && info.getChannelInfo().cameraParam != null) {
            int windowIndex = info.getChannelInfo().getWinIndex();
            Camera cameraParam = info.getChannelInfo().cameraParam;
            if (cameraParam instanceof DirectRTCamera) {
                // Direct cameras are encrypted only when psk is non-empty. An empty or null psk
                // turns encryption off and stores an empty key.
                if (!TextUtils.isEmpty(psk)) {
                    ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                    ((DirectRTCamera) cameraParam).getCameraParam().setPsk(psk);
                } else {
                    ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(false);
                    ((DirectRTCamera) cameraParam).getCameraParam().setPsk("");
                }
            } else if (cameraParam instanceof DirectPBCamera) {
                if (!TextUtils.isEmpty(psk)) {
                    ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                    ((DirectPBCamera) cameraParam).getCameraParam().setPsk(psk);
                } else {
                    ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(false);
                    ((DirectPBCamera) cameraParam).getCameraParam().setPsk("");
                }
            } else {
                // RTSP, HTTP and cloud playback cameras are always marked encrypted with psk
                // exactly as passed, even when it is empty. Other camera types keep their
                // settings.
                if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof RTSPRTCamera ||
                        cameraParam instanceof CloudPBCamera ||
                        cameraParam instanceof HttpPBCamera || cameraParam instanceof HttpRTCamera) {
                    if (cameraParam instanceof RTSPRTCamera) {
                        ((RTSPRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((RTSPRTCamera) cameraParam).getCameraParam().setPsk(psk);
                    } else if (cameraParam instanceof RTSPPBCamera) {
                        ((RTSPPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((RTSPPBCamera) cameraParam).getCameraParam().setPsk(psk);
                    } else if (cameraParam instanceof HttpPBCamera) {
                        ((HttpPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((HttpPBCamera) cameraParam).getCameraParam().setPsk(psk);
                    } else if (cameraParam instanceof HttpRTCamera) {
                        ((HttpRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((HttpRTCamera) cameraParam).getCameraParam().setPsk(psk);
                    } else {
                        ((CloudPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((CloudPBCamera) cameraParam).getCameraParam().setPsk(psk);
                    }
                }
            }
            // The camera and the window's extend attributes are bound again in every case, but
            // playback restarts only when needPlay is set.
            playManager.addCamera(windowIndex, cameraParam);
            playManager.addExtendAttributes(info.getExtendAttributes());
            if (needPlay) {
                playManager.playSingle(windowIndex);
            }
        }
    }

    @Override
    public void releasePage(int page) {
        int cellNum = playManager.getPageCellNumber();

        // Covers positions [page*cells, (page+1)*cells). For example, page 1 with 4 cells covers
        // positions 4 to 7.
        int starter = page * cellNum;
        int ender = (page + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int windowIndex = playManager.getWindowIndexByPosition(i);
            BaseCustomView customView = getWindowView(windowIndex);
            if (customView != null && customView.isRecording()) {
                customView.hideRecord();
                // A window that is recording while its page is released gets its indicator hidden
                // and the same 2001 status and saved-path callback as a normal stop. The path
                // comes from the window's recordSnapshotPath flag.
                notifyRecordStatus(2001);
                notifySnapshotResult((String) playManager.getFlag(windowIndex, "recordSnapshotPath"), true);

            }
            releaseWindow(windowIndex);
        }
        // getChannelCount returns the selected window index, so fisheye is stopped for the
        // selected window after the loop.
        stopFishEye(getChannelCount());
    }

    @Override
    public void stopRecord(int windowIndex) {

    }

    @Override
    public void swapWindow(int windowIndex, int excludeWindowIndex) {
        // Uses the split count as cells per page, and the windowIndex argument serves as the page
        // number. For example, windowIndex 2 with a split of 4 covers positions 8 to 11.
        int cellNum = playManager.getSplitMode();

        // Positions are converted to window indexes, and excludeWindowIndex is skipped. Each other
        // window has its recording indicator cleared and is then passed to onWindowStopped.
        int starter = windowIndex * cellNum;
        int ender = (windowIndex + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            if (index == excludeWindowIndex) {
                continue;
            }
            BaseCustomView customView = getWindowView(index);
            if (customView != null && customView.isRecording()) {
                customView.hideRecord();
                notifyRecordStatus(2001);
                notifySnapshotResult((String) playManager.getFlag(index, "recordSnapshotPath"), true);
            }
            onWindowStopped(index);
        }
    }

    @Override
    public void refresh() {
        // Resets every window on the current page and stops recording and fisheye for each one,
        // then stops all players together.
        int cellNum = playManager.getPageCellNumber();

        int index = playManager.getCurrentPage();
        int starter = index * cellNum;
        int ender = (index + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int windowIndex = playManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).resetWindow();
            }
            stopRecord2(windowIndex);
            // Called once per window even though a single call cancels the one shared burst. Extra
            // calls find the task and timer already null.
            stopCaptureTimer();
            stopFishEye(windowIndex);
        }
        // stopAll runs after the loop, so the per-window recording stop and fisheye teardown
        // happen while streams still exist.
        playManager.stopAll();
    }

    @Override
    public void releaseAll() {
        // Despite its name, this first plays the whole current page, then hides the help overlay
        // on every window of that page.
        playManager.playCurrentPage();
        int cellNum = playManager.getPageCellNumber();

        int index = playManager.getCurrentPage();
        int starter = index * cellNum;
        int ender = (index + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int windowIndex = playManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).updateHelpVisible(false);
            }
        }
    }

    @Override
    public void resume() {
        // Despite its name, this pauses every window on the current page after resetting its view
        // and stopping recording and the capture burst. The toolbar is hidden at the end.
        int cellNum = playManager.getPageCellNumber();

        int index = playManager.getCurrentPage();
        int starter = index * cellNum;
        int ender = (index + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            final int windowIndex = playManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).resetWindow();
            }

            stopRecord2(windowIndex);
            stopCaptureTimer();

            playManager.pauseSingle(windowIndex);

        }
        mView.get().setToolbarVisible(false);
    }

    @Override
    public void stopWindow(int windowIndex) {
        // The view is reset before the player stops. stopRecord2 runs before stopSingle so that
        // the record indicator and the 2001 callback fire for a recording that is being closed.
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        if (getWindowView(windowIndex) != null) {
            getWindowView(windowIndex).resetWindow();
        }

        stopRecord2(windowIndex);
        playManager.stopSingle(windowIndex);
        stopCaptureTimer();
        stopFishEye(windowIndex);
        // The view callbacks run after every stop step, even when the window was already idle.
        mView.get().setToolbarVisible(false);
        mView.get().onWindowsReady();
        mView.get().onSurfaceReady();
    }

    public void startCapture(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        // The index is resolved before the capturing guard, and a request that arrives during a
        // running burst is dropped.
        if (capturing) return;

        // The maximum local channel count is passed as the burst size. A positive value starts the
        // timed burst, and zero or less takes a single snapshot immediately.
        int channelNum = model.getMaxLocalChannelCount();
        if (channelNum > 0) {
            startCaptureTimer(channelNum, windowIndex);
        } else {
            takeSnapshot(windowIndex);
        }
    }

    /**
     * Synchronized on the presenter so that it cannot interleave with a running CaptureTimerTask.
     * Cancelling both task and timer stops further ticks, and nulling them lets startCaptureTimer
     * begin a new burst.
     */
    public synchronized void stopCaptureTimer() {
        capturing = false;
        if (captureTask != null) {
            captureTask.cancel();
            captureTask = null;
        }
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
        }
    }

    @Override
    public void startRecord(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        int status = playManager.getPlayerStatus(windowIndex);
        // Recording needs a played stream that is not paused. A paused stream gets a tip instead,
        // and a stream that has not started is ignored.
        if (playManager.isStreamPlayed(windowIndex) && status != PlayState.STATUS_PAUSE.ordinal()) {
            if (!playManager.isRecording(windowIndex)) {
                long time = System.currentTimeMillis();
                // The start time is stored as a window flag so that stopRecord2 can refuse to stop
                // within the first second.
                playManager.addFlag(windowIndex, "startTime", time);
                WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
                boolean isFishEyeStream = specialManager.isFishEye(windowIndex);
                LogHelper.i("4x8","fisheye stream ? "+isFishEyeStream, null);
                // Passes whether the stream is fisheye and the device type name, and receives a
                // status code. 2002 and 2003 each show their own SD card toast.
                int recordStatus = specialManager.startRecording(windowIndex, windowInfo, deviceType.name(), isFishEyeStream);
                if (recordStatus == 2002) {
                    mView.get().showToastInfo(R.string.common_msg_no_sdcard, Toast.LENGTH_SHORT);
                } else if (recordStatus == 2003) {
                    mView.get().showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                }
                // The status is reported to the subclass even when recording failed to start. Only
                // other codes show the record indicator.
                notifyRecordStatus(recordStatus);
                if (recordStatus != 2002 && recordStatus != 2003 && getWindowView(windowIndex) != null) {
                    getWindowView(windowIndex).showRecord();
                }
            } else {
                // When the window is already recording, the same action acts as a toggle and stops
                // it.
                stopRecord2(windowIndex);
            }
        } else if (status == PlayState.STATUS_PAUSE.ordinal()) {
            // Reached only when the stream is paused. A stream that was never played falls through
            // both branches without feedback.
            mView.get().showToastInfo(R.string.playback_stop_record_tips, Toast.LENGTH_SHORT);
        }
    }

    public boolean isCurrentRecording() {
        // Asks the player about the selected window. Unlike isRecording(int), this reports a real
        // recording state.
        return playManager.isRecording(playManager.getSelectedWindowIndex());
    }

    public void stopRecord2(int windowIndex) {
        // Does nothing unless the player reports the window as recording.
        if (playManager.isRecording(windowIndex)) {
            if (playManager.getFlag(windowIndex, "startTime") != null) {
                long startTime = (Long) playManager.getFlag(windowIndex, "startTime");
                // Recordings younger than one second are left running. For example, with startTime
                // T, a call at T+600 ms returns early and the recording continues.
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
            }
            // The indicator is hidden and 2001 is reported only after the player has stopped. The
            // saved path is then read from the recordSnapshotPath flag.
            playManager.stopRecord(windowIndex);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).hideRecord();
            }
            notifyRecordStatus(2001);
            notifySnapshotResult((String) playManager.getFlag(windowIndex, "recordSnapshotPath"), true);
        }
    }

    private void notifySnapshotResult(String snapPath, boolean isVideoRecord) {
        // Records whether the saved file was a video. isPlaying reports this flag.
        recording = isVideoRecord;
        lastSnapshotPath = snapPath;
        // The title is always shown on the selected cell window, even when the file came from
        // another window.
        mView.get().showCellWindowTitle(playManager.getSelectedCellWindow(), snapPath, recording);
    }

    /** The file of the last snapshot or recording saved, which the saved-file thumbnail opens. */
    public String takeSnapshot() {
        // Returns null until the first snapshot or recording finishes.
        return lastSnapshotPath;
    }

    @Override
    public void pauseWindow(int windowIndex) {

        // index is the resolved window, while windowIndex keeps the raw argument, so later checks
        // can tell an explicit window from a request for the selected one.
        int index = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;

        // Audio that is open on another window is closed first. For an explicit window the method
        // stops there, so that window's audio is not opened as a side effect.
        if (audioWindow != -1 && audioWindow != index) {
            playManager.closeAudio(audioWindow);

            if (windowIndex != PlayConstantHelper.invalidValue) {
                return;
            }
        }

        // When this window holds audio that is not open, audio is reopened if the selected
        // window's player is playing. Otherwise the audio window is cleared.
        if (index == audioWindow && !playManager.isAudioOpen(index)) {
            if (isAudioOn()) {
                playManager.openAudio(index);
                audioWindow = index;
            } else {
                audioWindow = -1;
            }
        } else if (windowIndex == PlayConstantHelper.invalidValue) {
            // A request for the selected window acts as a toggle. Open audio is closed, while
            // closed audio first runs the subclass's prepareSwitch and is then opened if the
            // selected player is playing.
            boolean isOpen = playManager.isAudioOpen(index);

            if (isOpen) {
                playManager.closeAudio(index);
                audioWindow = -1;
            } else {
                prepareSwitch();
                if (isAudioOn()) {
                    playManager.openAudio(index);
                    audioWindow = index;
                } else {
                    audioWindow = -1;
                }
            }
        }
    }

    public boolean isCurrentAudioOn() {
        return playManager.isAudioOpen(playManager.getSelectedWindowIndex());
    }

    public void closeAudio(int windowIndex) {
        // With the invalid index this targets the window holding audio. It only clears the
        // channel's open-audio flag and audioWindow, and never calls the player's closeAudio.
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? audioWindow : windowIndex;
        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        if (info != null) {
            info.getChannelInfo().setOpenAudio(false);
        }
        // Cleared on every call, even when the chosen window had no channel info.
        audioWindow = -1;
    }

    public void stopAudioIfCurrent(int stopWindowIndex) {
        // Closes the player's audio only when the window being stopped holds it. audioWindow
        // itself is left as it was.
        if (audioWindow == stopWindowIndex) {
            playManager.closeAudio(stopWindowIndex);
        }
    }

    public void toggleFishEye(int windowIndex, boolean close) {

        // Each guard returns silently: the window must have a camera bound, must not be a direct
        // channel with a preview number, and must have a played stream.
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;

        if (!isRecording(windowIndex)) {
            return;
        }
        if (PlayHelper.isDirectChannelWithPreviewNo(playManager.getWindowChannelInfo(windowIndex))) {
            return;
        }

        if (playManager.isStreamPlayed(windowIndex)) {
            // Fisheye starts only when it is not active and close is true. Any other combination,
            // including an active fisheye session, ends fisheye.
            if (!windowMode.equals(WindowMode.fisheye) && close) {
                boolean fishEyeStream = playManager.isFishEyeStream(windowIndex);
                LogUtil.d(TAG, "fishEyeStream:" + fishEyeStream);
                if (fishEyeStream) {


                    Bundle bundle = new Bundle();
                    // The add-view event carries 19 under integer_param. The screen resolution is
                    // applied before setIdentity so that the helper already knows the display
                    // size.
                    bundle.putInt("integer_param", 19);
                    PlayHelper.postPlayEventWithBundle(PlayEvent.addFishEyeViewAction, bundle);
                    applyScreenResolution();

                    playManager.setIdentity(windowIndex);
                    mView.get().showToastInfo(R.string.fisheye_start, AppDefine.TOAST_COMPLETE_CODE);
                    //maxWindow now
                    if (playManager.getDisplaySplitMode() != 1) {
                        // In a multi-window layout the window is maximized and marked for resume,
                        // so stopFishEye can restore the grid. A layout that already has one
                        // window is left unchanged.
                        singleWindow = false;
                        playManager.maximizeWindow(windowIndex);

                        playManager.setResumeFlag(windowIndex, true);
                    } else {
                        singleWindow = true;
                    }

                    // Freeze mode is turned on through setAudioEnabled, and windowMode changes
                    // only after that, so stopFishEye acts only once setup has reached this point.
                    setAudioEnabled(true);
                    windowMode = WindowMode.fisheye;
                    mView.get().setTalkEnabled(true);
                } else {
                    mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                }
            } else {
                // Also shows the end toast when fisheye was never active, because stopFishEye
                // itself ignores that case.
                stopFishEye(windowIndex);
                mView.get().showToastInfo(R.string.fisheye_end, AppDefine.TOAST_COMPLETE_CODE);
            }
        }
    }

    public void updateScreenResolution() {
        applyScreenResolution();
    }

    private void applyScreenResolution() {
        // In portrait the height is three quarters of the screen width, for example 1080 wide
        // gives 810. In landscape the full screen height is used.
        int screenHeight = DisplayUtil.getScreenHeight(mView.get().getContextInfo());
        int screenWidth = DisplayUtil.getScreenWidth(mView.get().getContextInfo());
        int height;
        if (getScreenMode() == ScreenMode.port) {
            height = screenWidth * 3 / 4;
        } else {
            height = screenHeight;
        }
        // When the local data provider enables measured height, the player's measured height
        // replaces either figure.
        if (ProviderManager.getDMSSLocalDataProvider().isMeasuredHeightEnabled()) {
            height = playManager.getMeasuredHeight();
        }
        fishEyeHelper.setScreenResolution(height, screenWidth, true);
    }

    protected void setFishEyeMode(int winIndex, int installType, int correctMode) {
        this.fishEyeInstallType = installType;
        this.fishEyeCorrectMode = correctMode;
        // Fisheye is enabled on the window before the option info is set. Only the boolean result
        // of setting the options is logged.
        playManager.enableFishEye(winIndex);

        boolean res = playManager.setFishEyeOptInfo(winIndex, installType, correctMode);
        LogUtil.d(TAG, "selectFishEyeMode optInfo:" + res);
        // The helper gets the same type and mode and is then told that the mode changed.
        fishEyeHelper.setFishEyeType(installType, correctMode);
        fishEyeHelper.setFishEyeModeChange();
    }

    public void stopFishEye(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        // Teardown happens only in fisheye mode and returns windowMode to common. A second call
        // therefore skips it.
        if (windowMode.equals(WindowMode.fisheye)) {
            playManager.disableFishEye(windowIndex);
            mView.get().setTalkEnabled(false);
            windowMode = WindowMode.common;
            // Only a window that toggleFishEye maximized from a grid is restored and has its
            // resume flag cleared.
            if (!singleWindow) {
                playManager.resumeWindow(windowIndex);
                playManager.setResumeFlag(windowIndex, false);
            }
            setAudioEnabled(false);
            fishEyeHelper.clearFishEyeModeChange();
        }
        // The exit event is posted on every call, fisheye or not. Page loops such as refresh
        // therefore post one per window.
        PlayHelper.postPlayEvent(PlayEvent.exitFishEyeViewAction);
    }

    @Override
    public int getWindowCount() {
        // Returns the current page index from the play manager.
        return playManager.getCurrentPage();
    }

    public int getAudioWindow() {
        // Returns the play manager's page count. It does not return the audioWindow field.
        return playManager.getPageCount();
    }

    @Override
    public int getCurrentWindow() {
        // Returns the play manager's split count.
        return playManager.getSplitMode();
    }

    public void stopAllWindows() {
        // The player releases everything first. The views on the current page are then fully reset
        // and each window is stopped.
        playManager.releaseAll();
        int cellNum = playManager.getPageCellNumber();

        int index = playManager.getCurrentPage();
        int starter = index * cellNum;
        int ender = (index + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int windowIndex = playManager.getWindowIndexByPosition(i);
            if (getWindowView(windowIndex) != null) {
                getWindowView(windowIndex).resetAll();
            }

            playManager.stopSingle(windowIndex);
        }
        // The flag reset covers positions 0 to 15 on every call, not only the current page.
        isRegionEnabled();
    }

    private void isRegionEnabled() {
        // For each of the first 16 positions, clears the record index and full-screen guide flags,
        // sets waiting_preview to false and returns the window state to NORMAL with empty text.
        for (int i = 0; i < 16; i++) {
            int windowIdx = playManager.getWindowIndexByPosition(i);
            playManager.addFlag(windowIdx, "record_current_index", null);
            playManager.addFlag(windowIdx, "waiting_preview", false);
            playManager.addFlag(windowIdx, "full_screen_guide", null);
            playManager.updateWindowState(WinState.NORMAL, windowIdx, "");
        }
    }

    public void stopWindow2(int windowIndex) {
        // Stops recording, subject to the one-second guard, before the window is closed.
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        stopRecord2(windowIndex);
        playManager.closeWindow(windowIndex);
    }

    public boolean isCameraSupported(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        // Unbound windows answer false. For bound windows the platform check on the window's
        // camera decides.
        if (!isRecording(windowIndex)) {
            return false;
        }
        // getWindowChannelInfo is not null-checked here, because isRecording already proved it
        // converts to a WindowInfo.
        return PlayHelper.isDevPlatformTwoCamera(playManager.getWindowChannelInfo(windowIndex).cameraParam, context);
    }

    public boolean isWindowSupported(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        if (!isRecording(windowIndex)) {
            return false;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        return PlayHelper.isCloudDeviceWindow(windowInfo, context);
    }

    public void seekWindow(int windowIndex, long times) {

        // The status is read before any change, so a window that was paused before the seek is
        // resumed afterwards.
        int playerStatus = playManager.getPlayerStatus(windowIndex);
        // A seek always resets speed to 1.0 and clears the frame-by-frame flag.
        playManager.setPlaySpeed(windowIndex, 1.0F);
        playManager.addFlag(windowIndex, "framePlay", false);
        playManager.seekByTime(windowIndex, times);
        if (playerStatus == PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumeSingle(windowIndex);
        }
    }

    @Override
    public void toggleFullScreen() {
        int cellNum = playManager.getPageCellNumber();

        int index = playManager.getCurrentPage();
        int starter = index * cellNum;
        int ender = (index + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int windowIndex = playManager.getWindowIndexByPosition(i);
            // A window without a custom view gets a new one. An existing view is fully reset only
            // when no camera is bound.
            BaseCustomView windowView = playManager.getCustomView(windowIndex);

            if (windowView == null) {
                windowView = new BaseCustomView(context);
                playManager.setCustomView(windowIndex, windowView, new int[]{0});

            } else {
                if (!isRecording(windowIndex)) {
                    windowView.resetAll();
                }
            }

            // In nine or sixteen splits the help overlay is disabled and hidden. Smaller splits
            // only enable it, and its visibility is left to the view.
            SpliteMode mode = PlayHelper.getSpliteModeByCount(playManager.getSplitMode());

            if (mode == SpliteMode.nine || mode == SpliteMode.sixteen) {
                windowView.setNeedShowHelp(false);
                windowView.updateHelpVisible(false);
            } else {
                windowView.setNeedShowHelp(true);
            }

            if (playMode == PlayMode.file) {
                windowView.setBitrateVisible(false);
            }

            // Receives the page position i, not the mapped window index.
            playManager.resetRefreshViews(i);
        }
    }

    // Stops windows whose device or channel no longer exists
    public void stopInvalidWindows() {
        // Only direct, RTSP and HTTP cameras are checked. Cloud cameras are never stopped here.
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo info : windowInfos) {
                if (info.getChannelInfo().cameraParam instanceof DirectRTCamera || info.getChannelInfo().cameraParam instanceof RTSPRTCamera ||
                        info.getChannelInfo().cameraParam instanceof HttpRTCamera ||
                        info.getChannelInfo().cameraParam instanceof DirectPBCamera || info.getChannelInfo().cameraParam instanceof RTSPPBCamera ||
                        info.getChannelInfo().cameraParam instanceof HttpPBCamera) {
                    Device device = PlayHelper.getWindowDevice(info);
                    Channel channel = PlayHelper.getWindowChannel(info);
                    if (device == null || channel == null) {
                        int windowIndex = info.getChannelInfo().getWinIndex();
                        stopWindow2(windowIndex);
                    }
                }
            }
        }
    }

    @Override
    public void stopPlayWithName(int UID, String userName, boolean needPlay) {
        // Despite its name, the userName argument becomes the stream key, and every bound window
        // of the matching device is rebound with it.
        String uid = String.valueOf(UID);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo info : windowInfos) {
                if (info == null || info.getChannelInfo().cameraParam == null) {
                    continue;
                }
                // Windows with no info or camera, and windows of other devices, are skipped. The
                // comparison ignores case.
                if (!uid.equalsIgnoreCase(info.getDeviceId())) {
                    continue;
                }
                int windowIndex = info.getChannelInfo().getWinIndex();
                Camera cameraParam = info.getChannelInfo().cameraParam;
                //直连先修改密码
                if (cameraParam instanceof DirectRTCamera) {
                    if (!TextUtils.isEmpty(userName)) {
                        ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((DirectRTCamera) cameraParam).getCameraParam().setPsk(userName);
                    } else {
                        ((DirectRTCamera) cameraParam).getCameraParam().setEncrypt(false);
                        ((DirectRTCamera) cameraParam).getCameraParam().setPsk("");
                    }
                } else if (cameraParam instanceof DirectPBCamera) {
                    if (!TextUtils.isEmpty(userName)) {
                        ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                        ((DirectPBCamera) cameraParam).getCameraParam().setPsk(userName);
                    } else {
                        ((DirectPBCamera) cameraParam).getCameraParam().setEncrypt(false);
                        ((DirectPBCamera) cameraParam).getCameraParam().setPsk("");
                    }
                } else {
                    if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof RTSPRTCamera ||
                            cameraParam instanceof HttpPBCamera || cameraParam instanceof HttpRTCamera) {
                        if (cameraParam instanceof RTSPRTCamera) {
                            ((RTSPRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                            ((RTSPRTCamera) cameraParam).getCameraParam().setPsk(userName);
                        } else if (cameraParam instanceof RTSPPBCamera) {
                            ((RTSPPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                            ((RTSPPBCamera) cameraParam).getCameraParam().setPsk(userName);
                        } else if (cameraParam instanceof HttpPBCamera) {
                            ((HttpPBCamera) cameraParam).getCameraParam().setEncrypt(true);
                            ((HttpPBCamera) cameraParam).getCameraParam().setPsk(userName);
                        } else if (cameraParam instanceof HttpRTCamera) {
                            ((HttpRTCamera) cameraParam).getCameraParam().setEncrypt(true);
                            ((HttpRTCamera) cameraParam).getCameraParam().setPsk(userName);
                        }
                    }
                }
                playManager.addCamera(windowIndex, cameraParam);
                playManager.addExtendAttributes(info.getExtendAttributes());
                // A rebound window plays again only when it is on the current page.
                if (needPlay && isInCurrentPage(windowIndex)) {
                    playManager.playSingle(windowIndex);
                }
            }
        }
    }

    @Override
    public void startPlayWithName(int UID, String userName, boolean needPlay) {
        String uid = String.valueOf(UID);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        // The password is saved to the model before any window is touched, even when no window is
        // bound.
        model.setDevicePassword(UID, userName);
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo info : windowInfos) {
                // info.getDevice() must be non-null; the new password is set on the device of
                // every bound window whose device id matches.
                if (uid.equalsIgnoreCase(info.getDeviceId())) {
                    info.getDevice().setPassWord(userName);
                }

                // Only direct, RTSP and HTTP cameras of the matching device get the new password.
                // Every bound window is rebound regardless, even those of other devices or with a
                // null camera.
                Camera cameraParam = info.getChannelInfo().cameraParam;
                if (cameraParam != null) {
                    if (cameraParam instanceof DirectRTCamera || cameraParam instanceof RTSPRTCamera ||
                            cameraParam instanceof HttpRTCamera ||
                            cameraParam instanceof DirectPBCamera || cameraParam instanceof RTSPPBCamera ||
                            cameraParam instanceof HttpPBCamera) {
                        if (uid.equalsIgnoreCase(info.getDeviceId())) {
                            if (cameraParam instanceof DirectRTCamera) {
                                ((DirectRTCamera) cameraParam).getCameraParam().setPwd(userName);
                            } else if (cameraParam instanceof RTSPRTCamera) {
                                ((RTSPRTCamera) cameraParam).getCameraParam().setPwd(userName);
                            } else if (cameraParam instanceof HttpRTCamera) {
                                ((HttpRTCamera) cameraParam).getCameraParam().setPwd(userName);
                            } else if (cameraParam instanceof DirectPBCamera) {
                                ((DirectPBCamera) cameraParam).getCameraParam().setPwd(userName);
                            } else if (cameraParam instanceof RTSPPBCamera) {
                                ((RTSPPBCamera) cameraParam).getCameraParam().setPwd(userName);
                            } else if (cameraParam instanceof HttpPBCamera) {
                                ((HttpPBCamera) cameraParam).getCameraParam().setPwd(userName);
                            }
                        }
                    }
                }
                // Runs for every window in the list, not only the matching ones.
                int windowIndex = info.getChannelInfo().getWinIndex();
                playManager.addCamera(windowIndex, cameraParam);
                playManager.addExtendAttributes(info.getExtendAttributes());

                if (needPlay && isInCurrentPage(windowIndex)) {
                    // Direct playback windows go through the subclass's restoreWindow. All other
                    // windows call playSingle.
                    if (cameraParam instanceof DirectPBCamera) {
                        restoreWindow(windowIndex);
                    } else {
                        playManager.playSingle(windowIndex);
                    }
                }
            }
        }
    }

    @Override
    public void playOnWindow(final WindowInfo windowInfo, String devPassword) {
        // Builds the handler that converts the login reply into a confirmation event carrying a
        // result, the window index and the password that was entered.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                Bundle bundle = new Bundle();
                int result;
                // A message with what 1 carries a Boolean, where true maps to 0 and false to -1.
                // Any other message passes arg1 through, except that 3036 also becomes -1.
                if (msg.what == 1) {
                    boolean ret = (Boolean) msg.obj;
                    result = ret ? 0 : -1;
                } else {
                    result = msg.arg1 != 3036 ? msg.arg1 : -1;
                }
                bundle.putInt("result", result);
                bundle.putInt("integer_param", windowInfo.getChannelInfo().getWinIndex());
                bundle.putString("devPassword", devPassword);
                PlayHelper.postPlayEventWithBundle(PlayEvent.cloudPwdConfirmResultAction, bundle);
            }
        };
        String encryptDevPsw = "";
        String encryptDevUername = "";
        // App type 101 encrypts the password and user name with the crypter, keyed by device
        // serial and app key. Other apps derive both with getRTSPAuthPassword.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            // Sizes the output buffer from the byte count: rounds up to the next multiple of
            // 16, always adding a whole block even when already aligned, then scales by 4/3 and
            // adds 5. A 10-byte password gives (0+16)*4/3+5 = 26 bytes; a 16-byte one gives
            // (16+16)*4/3+5 = 47.
            byte[] encryptDevPswArr = new byte[(devPassword.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // A one-element array that the crypter fills with the number of bytes it wrote. Only
            // that prefix of the buffer is decoded as UTF-8.
            int[] encryptDevPswArrLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(devPassword.getBytes(), devPassword.getBytes().length, windowInfo.getDeviceSN(), ProviderManager.getAppProvider().getEncryptKey(), encryptDevPswArr, encryptDevPswArrLen);
            try {
                // If UTF-8 decoding fails, the stack trace is printed and the value stays the
                // empty string.
                encryptDevPsw = new String(encryptDevPswArr, 0, encryptDevPswArrLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] encryptDevUernameArr = new byte[(windowInfo.getDevice().getUserName().getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            int[] encryptDevUernameArrLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(windowInfo.getDevice().getUserName().getBytes(), windowInfo.getDevice().getUserName().getBytes().length, windowInfo.getDeviceSN(), ProviderManager.getAppProvider().getEncryptKey(), encryptDevUernameArr, encryptDevUernameArrLen);
            try {
                encryptDevUername = new String(encryptDevUernameArr, 0, encryptDevUernameArrLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // The user name comes from the window's device, so the window must have a device.
            encryptDevPsw = StringUtils.getRTSPAuthPassword(devPassword, windowInfo.getDeviceSN());
            encryptDevUername = StringUtils.getRTSPAuthPassword(windowInfo.getDevice().getUserName(), windowInfo.getDeviceSN());
        }
        // Login is asynchronous. Its result arrives only through the handler above as a posted
        // event.
        model.loginDevice(windowInfo.getDeviceSN(), encryptDevUername, encryptDevPsw, handler);
    }

    @Override
    public void setPlaySpeed(int windowIndex) {
        // Despite its name, this only updates the talk tip size on the window's view, and does
        // nothing when the window has no view.
        BaseCustomView windowView = getWindowView(windowIndex);
        if (windowView != null) {
            windowView.updateTalkTipSize();
        }
    }

    @Override
    public BaseCustomView getWindowView(int index) {
        return playManager.getCustomView(index);
    }

    @Override
    public WindowInfo getWindowInfo(int index) {
        return PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
    }

    @Override
    public int getChannelCount() {
        // Returns the selected window index.
        return playManager.getSelectedWindowIndex();
    }

    @Override
    public boolean isWindowFocused(int windowIndex) {
        // Reports whether the window is maximized.
        return playManager.isWindowMax(windowIndex);
    }

    /**
     * Empty hook. startAllPlay forwards to it and subclasses supply the behaviour.
     */
    public void onPlayStateChanged(boolean isStateStart, boolean downWindowAlign) {
    }

    public void setOneWindowMode(boolean oneWindow) {
        this.singleWindow = oneWindow;
    }

    /**
     * Empty hook, called by reloadPlay with true before the windows are stopped.
     */
    public void onPlayModeChanged(boolean isResume) {
    }

    @Override
    public void pause() {
    }

    /**
     * Stops all windows after the mode-change hook, then tells the view the windows are ready.
     */
    public void reloadPlay() {
        onPlayModeChanged(true);
        stopAllWindows();
        mView.get().onWindowsReady();
    }

    public boolean hasPlayableChannel(boolean regardLocalSN) {
        // When a user name is set, any remembered preview entry whose serial and channel number
        // still resolve to a channel counts as playable.
        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUsername())) {
            List<MemoryPreviewEntity> infos = model.getMemoryPreviewList2();
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    if (model.getChannelBySNAndNum2(infos.get(i).getSn(), infos.get(i).getChannelNum()) != null) {
                        return true;
                    }
                }
            }
        }
        // Falls back to the remembered memory channel, which is playable only when it lists at
        // least one channel id.
        MemoryChannel memoryChannel = model.getMemoryChannel(regardLocalSN);
        return memoryChannel != null && memoryChannel.getChannelIds().size() > 0;
    }

    /**
     * Only forwards to the onPlayStateChanged hook with the start flag set.
     */
    public void startAllPlay(boolean downWindowAlign) {
        onPlayStateChanged(true, downWindowAlign);
    }

    @Override
    public void switchDevice(String sn) {
        int cellNum = playManager.getPageCellNumber();

        int index = playManager.getCurrentPage();
        int starter = index * cellNum;
        int ender = (index + 1) * cellNum;
        for (int i = starter; i < ender; i++) {
            int windowIndex = playManager.getWindowIndexByPosition(i);
            WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
            // Only direct cameras on the current page whose device id matches sn, ignoring case,
            // are affected.
            if (info != null && (info.getChannelInfo().cameraParam instanceof DirectRTCamera || info.getChannelInfo().cameraParam instanceof DirectPBCamera)) {
                if (sn.equalsIgnoreCase(info.getDeviceId())) {
                    Device device = PlayHelper.getWindowDevice(info);
                    Channel channel = PlayHelper.getWindowChannel(info);
                    if (device != null && channel != null) {
                        String deviceName = mView.get().getContextInfo().getResources().getString(R.string.dev_state_disconnected) + "-" + device.getDeviceName() + "-" + channel.getName();
                        mView.get().showWindowText(windowIndex, 1003, deviceName);
                        // The disconnected text is shown before logging out. sn is parsed as an
                        // int, so a non-numeric serial throws NumberFormatException.
                        LoginModule.instance().logOut(Integer.parseInt(sn));
                    } else {
                        String deviceName = mView.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist);
                        mView.get().showWindowText(windowIndex, 1003, deviceName);
                    }
                }
            }
        }
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // Despite its name, this toggles the player's freeze mode. toggleFishEye enables it and
        // stopFishEye disables it.
        playManager.setFreezeMode(enabled);
    }

    public boolean isCloudDevice(int windowIndex) {
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playManager.getSelectedWindowIndex() : windowIndex;
        if (!isRecording(windowIndex)) {
            return false;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        boolean ret = false;
        // Unbound windows return false earlier. Only devices from the cloud are checked, and their
        // cloud entity is read without a null check.
        if (windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud()) {
            DeviceEntity cloudDevice = windowInfo.getDevice().getCloudDevice();

            // Cloud device types 5, 8 and 9 count. Every other type returns false.
            if (cloudDevice.getDeviceType() == 5 || cloudDevice.getDeviceType() == 8 || cloudDevice.getDeviceType() == 9) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean checkFunctionSupport(int windowIndex, boolean tips) {
        // The toast is shown when the check passes and tips is set, and the check's result is
        // returned unchanged.
        boolean isSupported = isCameraSupported(windowIndex);
        if (isSupported && tips) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
        }
        return isSupported;
    }

    private void takeSnapshot(int windowIndex) {

        // Snapshots are skipped silently when the stream has not started. Timer ticks for such a
        // window therefore only increase the count.
        if (!playManager.isStreamPlayed(windowIndex)) {
            return;
        }

        // The file name comes from the main provider for the device type. The player returns 0 on
        // success, and any other value shows the failure toast.
        if (SDCardUtil.hasSDCardExist()) {
            String fileName = ProviderManager.getDMSSMainProvider().getSnapshotPath(deviceType.name());
            int snapResult = playManager.snapShot(windowIndex, fileName, true);
            if (snapResult != 0) {
                mView.get().showToastInfo(R.string.preview_snapshot_failed, Toast.LENGTH_SHORT);
            } else {
                notifySnapshotResult(fileName, false);
            }
        } else {
            mView.get().showToastInfo(R.string.common_msg_no_sdcard, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Takes one snapshot per tick until it reaches its limit, and cancels itself when the limit is
     * hit or when capturing was cleared elsewhere.
     */
    private class CaptureTimerTask extends TimerTask {

        int winIndex;
        int count = 0;
        int limit = 0;

        public CaptureTimerTask(int captureNeed, int windowIndex) {
            this.winIndex = windowIndex;
            // Also publishes the window to the presenter field captureWindowIndex.
            captureWindowIndex = windowIndex;
            // A burst size of 1 takes 3 snapshots and 2 takes 5. Any other value leaves the limit
            // at 0, so the first tick shuts the burst down without a snapshot.
            switch (captureNeed) {
                case 1:
                    limit = 3;
                    break;
                case 2:
                    limit = 5;
                    break;
            }
        }

        @Override
        public void run() {
            synchronized (BasePlayPresenter.this) {

                // Runs under the presenter's monitor, so it cannot overlap with stopCaptureTimer
                // or startCaptureTimer.
                if (capturing) {
                    // With a limit of 3, ticks at 0, 1 and 2 seconds take snapshots. The tick at 3
                    // seconds finds a count of 3, cancels itself and clears capturing.
                    if (count >= limit) {
                        count = 0;
                        limit = 0;
                        if (captureTask != null) {
                            captureTask.cancel();
                            captureTask = null;
                        }
                        if (captureTimer != null) {
                            captureTimer.cancel();
                            captureTimer = null;
                        }
                        capturing = false;
                        return;
                    }
                    // Runs on the timer's thread, so the snapshot and any toasts it triggers
                    // happen off the UI thread.
                    takeSnapshot(winIndex);
                    count += 1;
                } else {
                    // Reached when stopCaptureTimer cleared capturing between ticks. The shared
                    // task and timer are cleaned up in the same way.
                    count = 0;
                    limit = 0;
                    if (captureTask != null) {
                        captureTask.cancel();
                        captureTask = null;
                    }
                    if (captureTimer != null) {
                        captureTimer.cancel();
                        captureTimer = null;
                    }
                    capturing = false;
                }
            }
        }

    }

    /**
     * Starts only when the stream is playing and no burst exists. Otherwise it returns with
     * capturing unchanged.
     */
    private synchronized void startCaptureTimer(int captureNeed, int windowIndex) {

        // When the stream is not played, startCapture has already passed the capturing guard, so
        // nothing starts and no feedback is shown.
        if (playManager.isStreamPlayed(windowIndex) && captureTask == null) {

            capturing = true;

            captureTimer = new Timer();

            captureTask = new CaptureTimerTask(captureNeed, windowIndex);

            // The first tick runs immediately, and later ticks follow every 1000 ms at a fixed
            // rate.
            captureTimer.scheduleAtFixedRate(captureTask, 0, 1000);
        }
    }

    public boolean isInCurrentPage(int winIndex) {
        // Converts the window index to its grid position and tests it against the current page.
        // For example, with page 1 and 4 cells, position 5 is inside and position 8 is not.
        int winPosition = playManager.getWinPosition(winIndex);

        int pageIndex = playManager.getCurrentPage();
        int cellNum = playManager.getPageCellNumber();

        return winPosition >= pageIndex * cellNum && winPosition < (pageIndex + 1) * cellNum;
    }

    @Override
    public void stopAll() {
        // The null checks let this run before bindPlayWindow. Nulling the net SDK dispatcher means
        // a second call skips its release.
        AnimatorUtil.stopSaveFileAnimator();
        if (playManager != null) {
            // The player is uninitialised before its windows are released.
            playManager.uninit();
            playManager.releaseAll();
        }

        if (netSdkDispatcher != null) {
            netSdkDispatcher.release();
            netSdkDispatcher = null;
        }

        CutDownloadProgress.clearQueryTaskListener();
    }

    @Override
    public void setWindowEnabled(int UID, int loginType, boolean needPlay) {
        // The login mode is saved to the model, but direct cameras of the matching device always
        // receive the common login type constant.
        model.updateDeviceLoginMode(UID, loginType);
        String uid = String.valueOf(UID);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo info : windowInfos) {
                Camera cameraParam = info.getChannelInfo().cameraParam;
                if (cameraParam != null) {
                    // Only direct cameras whose device id matches are changed. Every bound window
                    // is still rebound below.
                    if (cameraParam instanceof DirectRTCamera || cameraParam instanceof DirectPBCamera) {
                        if (uid.equalsIgnoreCase(info.getDeviceId())) {
                            if (cameraParam instanceof DirectRTCamera) {
                                ((DirectRTCamera) cameraParam).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
                            } else if (cameraParam instanceof DirectPBCamera) {
                                ((DirectPBCamera) cameraParam).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
                            }
                        }
                    }
                }
                // Every listed window is rebound, including those with a null camera.
                int windowIndex = info.getChannelInfo().getWinIndex();
                playManager.addCamera(windowIndex, cameraParam);
                playManager.addExtendAttributes(info.getExtendAttributes());

                // On the current page, direct playback windows are restored through the subclass,
                // and all other windows play again.
                if (needPlay && isInCurrentPage(windowIndex)) {
                    if (cameraParam instanceof DirectPBCamera) {
                        restoreWindow(windowIndex);
                    } else {
                        playManager.playSingle(windowIndex);
                    }
                }
            }
        }
    }

    /** A file window's stream began to play; file players react. */
    public void onFileStreamPlayed(int windowIndex) {
    }

    /**
     * Receives the status codes used above: 2001 after a recording stops, plus any code returned
     * by startRecording, including 2002 and 2003.
     */
    protected abstract void notifyRecordStatus(int recordStatus);

    protected abstract void releaseWindow(int windowIndex);

    protected abstract void onWindowOpened(int windowIndex);

    protected abstract void restoreWindow(int windowIndex);

    protected abstract void onWindowStopped(int windowIndex);

    protected abstract void prepareSwitch();

    protected abstract void refreshUi();

    /**
     * The back action only calls the view's onPlayStart.
     */
    public void onBackClick() {
        mView.get().onPlayStart();
    }

    public void showLoadingView() {
        mView.get().setLoadingVisible(true);
    }

    public void hideLoadingView() {
        mView.get().setLoadingVisible(false);
    }

    public void setWindowFocus(int winIndex,int flowType){
        // Passes flowType straight to the player's setFormat for the window.
        playManager.setFormat(winIndex,flowType);
    }
}
