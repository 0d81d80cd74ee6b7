/*
 * Drives the live-preview screen on top of BasePlayPresenter, turning user actions on the selected
 * play window into calls on dispatchers, the model and playManager. bindPlayWindow creates the
 * talk, stream, PTZ and color dispatchers over the shared view, model, playManager and
 * specialManager, so it must run before any method that uses them. Most actions read the selected
 * window index from playManager, return early unless isRecording or isAudioOn holds, and use
 * checkFunctionSupport to pick the remote path. Async results come back through DHBaseHandler
 * subclasses or listener callbacks, which hide the progress dialog and turn result codes into
 * toasts or posted PlayEvents. Rename and stream updates walk every window's WindowInfo and write
 * the changed Device or Channel back into that window's extend-attribute table.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.ColorDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.views.FreamSettingView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.buss.cctv.remotedevice.SetRainBrushControlTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 预览模块的逻辑类
 */
public abstract class BasePreviewPresenter<T extends BasePreviewConstract.View, M extends IPreviewModel> extends BasePlayPresenter<T, M>
        implements SetRainBrushControlTask.OnSetRainBrushControlListener, BasePreviewConstract.Presenter {

    /**
     * Read from the "play_show_settings" bundle key; when true, notifySnapshotResult with show
     * false opens the settings page instead of the channel message.
     */
    protected boolean showSettings = false;
    /**
     * Read from the "from_playactivity" bundle key and passed on unchanged in the bundle
     * goPlayback builds for channel playback.
     */
    protected boolean fromPlayActivity;

    /**
     * Each of the four dispatchers stays null until bindPlayWindow creates it, and bindPlayWindow
     * replaces all four on every later call; stopAll sets colorDispatcher back to null.
     */
    protected StreamDispatcher streamDispatcher;
    protected PTZDispatcher ptzDispatcher;
    protected ColorDispatcher colorDispatcher;
    protected TalkDispatcher talkDispatcher;
    /**
     * When non-null, stopRecord toasts this device's name and showDeviceInfo shows it with channel
     * 0, and neither of them looks up the selected window's device.
     */
    protected Device device;
    /**
     * Set through setPendingName; while it is non-empty, stopRecord returns at once and does
     * nothing.
     */
    String pendingName;

    public BasePreviewPresenter(T view) {
        super(view);
        // Every instance works in preview mode; the base presenter reads this mode for its own
        // play handling.
        setPlayMode(PlayHelper.PlayMode.preview);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        // A null bundle leaves both flags unchanged, and a missing key gives false.
        if (data != null) {
            showSettings = data.getBoolean("play_show_settings", false);
            fromPlayActivity = data.getBoolean("from_playactivity", false);
        }
    }

    @Override
    public void bindPlayWindow(int winIndex, int splitIndex, PlayWindow playWindow) {
        // The base class binds the window first; the dispatchers are built after it, on the same
        // managers.
        super.bindPlayWindow(winIndex, splitIndex, playWindow);
        // The talk is stopped through the old dispatcher before the reference is replaced, because
        // the new dispatcher does not know about it.
        if (talkDispatcher != null && talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
        // The old color dispatcher is released before a new one takes its place, so its resources
        // are freed.
        if (colorDispatcher != null) {
            colorDispatcher.release();
        }
        talkDispatcher = new TalkDispatcher(mView, model, playManager, specialManager, this);
        streamDispatcher = new StreamDispatcher(mView, model, playManager, specialManager, this);
        // The PTZ dispatcher needs the model typed as IPreviewModel; the cast always succeeds
        // because M is bounded by IPreviewModel.
        ptzDispatcher = new PTZDispatcher(mView, (IPreviewModel) model, playManager, specialManager, this);
        colorDispatcher = new ColorDispatcher(mView, model, playManager, specialManager, this);
    }

    public void notifySnapshotResult(String fullPath, boolean show) {
        // With settings requested and show false, the snapshot leads to the settings page.
        // Otherwise the view gets the snapshot path and the channel id of every window.
        if (showSettings && !show) {
            goSettings();
        } else {
            ArrayList<Integer> channelList = new ArrayList();
            List<WindowInfo> windowInfoList = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
            if (windowInfoList != null && windowInfoList.size() > 0) {
                for (WindowInfo w : windowInfoList) {
                    // Channel ids are stored as strings and parsed here; a non-numeric id throws
                    // NumberFormatException.
                    channelList.add(Integer.parseInt(w.getChannelId()));
                }
            }
            mView.get().showChannelMessage(channelList, fullPath);
        }
    }

    @Override
    protected void onWindowOpened(int winIndex) {

    }

    @Override
    protected void notifyRecordStatus(int recordStatus) {
        // Status 2000 shows the toolbar with the record-start toast. Every other status hides the
        // toolbar, and only 2001 also shows the stop-success toast.
        if (recordStatus == 2000) {
            mView.get().setToolbarVisible(true);
            mView.get().showToastInfo(R.string.record_start, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            mView.get().setToolbarVisible(false);
            if (recordStatus == 2001) {
                mView.get().showToastInfo(R.string.record_stop_success, AppDefine.TOAST_COMPLETE_CODE);
            }
        }
    }

    @Override
    public void swapPreviewWindows(int source, int target) {
        // invalidValue means "the selected window", so callers can pass it instead of looking up
        // the index.
        if (source == PlayConstantHelper.invalidValue) {
            source = playManager.getSelectedWindowIndex();
        }
        List<Integer> channels = new ArrayList();
        // The target is used as one channel id, so the source window is reloaded with that single
        // channel at its own position.
        channels.add(target);
        PlayParams playParams = PlayHelper.buildLivePlayParams(context, playManager.getWinPosition(source), playManager, channels);
        if (playParams != null) {
            // A null result from buildLivePlayParams means nothing could be built, and the window
            // is left as it is.
            startPlay(source, playParams);
        }
    }

    @Override
    public void setPreviewChannels(List<Integer> channels) {
        // The params are built from window position 0, so the channels fill the layout from its
        // first window.
        PlayParams playParams = PlayHelper.buildLivePlayParams(context, 0, playManager, channels);
        if (playParams != null) {
            openPlayParams(playParams);
        }
    }

    public void togglePreview() {
        // When isAudioOn holds, the selected window is stopped. Otherwise it is closed, unless its
        // player is still in STATUS_REQUESTING; this keeps a request that is still running from
        // being cut off.
        if (isAudioOn()) {
            stopWindow(PlayConstantHelper.invalidValue);
        } else {
            int selectedIndex = playManager.getSelectedWindowIndex();
            if (playManager.getPlayerStatus(selectedIndex) != PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                closeWindow(PlayConstantHelper.invalidValue);
            }
        }
    }

    @Override
    protected void prepareSwitch() {
        // talkDispatcher is used without a null check, so bindPlayWindow must have run first.
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    public PlayHelper.SpliteMode getSpliteMode() {
        // Maps the split count to an enum value. Counts 1, 4, 9 and 16 map directly, and any other
        // count, for example 6, falls back to four.
        int count = playManager.getSplitMode();
        PlayHelper.SpliteMode spliteMode = PlayHelper.SpliteMode.four;
        switch (count) {
            case 1:
                spliteMode = PlayHelper.SpliteMode.one;
                break;
            case 4:
                spliteMode = PlayHelper.SpliteMode.four;
                break;
            case 9:
                spliteMode = PlayHelper.SpliteMode.nine;
                break;
            case 16:
                spliteMode = PlayHelper.SpliteMode.sixteen;
                break;
            default:
                spliteMode = PlayHelper.SpliteMode.four;
                break;
        }
        return spliteMode;
    }

    public void goPlayback(String url) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        // When isRecording is false for the selected window, playback opens only with the given
        // url and the empty-param flag, and no channel is given.
        if (!isRecording(selectedIndex)) {
            Bundle data = new Bundle();
            data.putString("data_form_param", url);
            data.putBoolean("empty_pb_param", true);
            ProviderManager.getCommonProvider().goPlayback(data);
            return;
        }
        // Without WindowInfo for the selected window, there is no channel to play back, so nothing
        // opens.
        if (PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex)) == null) {
            return;
        } else {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex));
            Bundle data = new Bundle();
            data.putInt("channelId", Integer.parseInt(windowInfo.getChannelId()));
            data.putInt("playbackType", -1);
            // The playback range covers the whole current day, from TimeUtils' begin date to its
            // end date for now.
            Date now = new Date();
            data.putSerializable("startTime", TimeUtils.getBeginDate(now));
            data.putSerializable("endTime", TimeUtils.getEndDate(now));
            data.putBoolean("from_playactivity", fromPlayActivity);
            data.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
            ProviderManager.getCommonProvider().goPlayback(data);
        }
    }

    public void startChannelTalk() {
        // releaseWindow runs before every talk start here, so any audio that is playing is closed
        // before the talk opens the audio path.
        releaseWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, false, false);
    }

    public void startDeviceTalk() {
        releaseWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    @Override
    public void onChannelSelected(int channel) {
        // As with the other talk starts, open audio is closed first, and then the talk starts on
        // the chosen channel.
        releaseWindow();
        talkDispatcher.startTalk(channel);
    }

    @Override
    public void stopAllPreview() {
        // Stopping preview here only ends an active talk; playback in the windows goes on.
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    @Override
    public void stopAllWindows() {
        super.stopAllWindows();
        stopAllPreview();
        // getChannelCount() is passed where these methods take a window index.
        stopFishEye(getChannelCount());
        stopRecord(getChannelCount());
    }

    @Override
    public void stopWindow2(int winIndex) {
        super.stopWindow2(winIndex);
        // After the base stop, the window's highlight and its "waiting_preview" and
        // "full_screen_guide" flags are cleared, so a later play starts from a clean state.
        getWindowView(winIndex).setWindowBgHighlight(false);
        playManager.addFlag(winIndex, "waiting_preview", false);
        playManager.addFlag(winIndex, "full_screen_guide", null);
        // -1 means no window holds a talk. When the stopped window is the talk window, the talk is
        // ended along with it.
        if (talkDispatcher.getWindowIndex() != -1) {
            if (winIndex == talkDispatcher.getWindowIndex()) {
                stopAllPreview();
            }
        }
    }

    @Override
    public void onChannelDeselected(int channel) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        // Deselecting a channel switches the stream type of the selected window, but only when
        // isRecording holds for it.
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, false);
        streamDispatcher.switchStreamType(isRemote, channel);
    }

    public void switchStreamForWindow(int showIndex) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, false);
        // showIndex is passed on as given; the dispatcher prepares the selected window's device
        // with it.
        streamDispatcher.prepareDevice(selectedIndex, isRemote, showIndex);
    }

    public int getStreamType() {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            // Falls back to the primary stream when the gate fails, so callers always get a valid
            // type.
            return StreamDispatcher.streamTypePrimary;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, false);
        return streamDispatcher.getStreamType2(selectedIndex, isRemote);
    }

    @Override
    public List<Integer> getChannelsForDevice(String did) {
        List<Integer> splits = new ArrayList();
        // Each cloud channel id is offset by CLOUD_CHANNEL_BASE, so id 3 becomes 3 +
        // CLOUD_CHANNEL_BASE. A null list from the model gives an empty result.
        List<ChannelEntity> channelEntities = model.getChannelListBySN2(did);
        if (channelEntities != null) {
            for (ChannelEntity channelEntity : channelEntities) {
                splits.add(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE);
            }
        }
        return splits;
    }

    public int getTalkWindow() {
        // Returns the talk dispatcher's talk channel, despite the method's name.
        return talkDispatcher.getTalkChannel();
    }

    public void togglePtz() {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, false);
        // getWindowChannelInfo is dereferenced without a null check, so the selected window must
        // hold channel info.
        Camera camera = playManager.getWindowChannelInfo(selectedIndex).cameraParam;
        // A remote window must report the PTZ ability on its camera; without it, a not-supported
        // toast is shown and PTZ is not entered.
        if (isRemote && !PlayHelper.cameraHasAbility(mView.get().getContextInfo(), camera, DeviceEntity.Ability.PTZ.name())) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
            return;
        }
        // When PTZ mode is already on, only the view is refreshed; otherwise the PTZ config is
        // loaded first, with the same remote flag and camera.
        if (getWindowMode() == PlayHelper.WindowMode.ptz) {
            mView.get().onWindowsReady();
        } else {
            ptzDispatcher.loadPtzConfig(selectedIndex, isRemote, camera);
        }
    }

    public void ptzOperate(PTZDispatcher.PtzOperationType operation, int channel, boolean remote) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        // No isRecording or isAudioOn gate applies here. The remote flag is worked out again from
        // the selected window, and the caller's remote value is passed on next to it.
        boolean isRemote = checkFunctionSupport(selectedIndex, false);
        ptzDispatcher.dispatchPtzOperation(selectedIndex, operation, isRemote, channel, remote);
    }

    public void ptzMove(int event, byte x, byte y) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        // Moves are dropped unless isAudioOn holds; x and y go to the dispatcher unchanged.
        if (!isAudioOn()) {
            return;
        }
        ptzDispatcher.sendPtzCommand(selectedIndex, event, x, y);
    }

    public void ptzControl(PTZDispatcher.PtzOperationType operation, boolean start, boolean auto) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isAudioOn()) {
            return;
        }
        if (operation != PTZDispatcher.PtzOperationType.zoomout && operation != PTZDispatcher.PtzOperationType.zoomin && operation != PTZDispatcher.PtzOperationType.focus_add && operation != PTZDispatcher.PtzOperationType.focus_dec) {
            // checkFunctionSupport is called with true here, as in the other setting paths, but
            // with false in the stream and PTZ-config paths.
            boolean isRemote = checkFunctionSupport(selectedIndex, true);
            // only zoom and focus are handled for remote windows
            if (isRemote) {
                return;
            }
        }
        // Zoom and focus always reach the dispatcher; other operations reach it only for windows
        // that are not remote.
        ptzDispatcher.notifyPtzState(selectedIndex, operation, start, auto);
    }

    public void exitPtzMode() {
        if (getWindowMode() == PlayHelper.WindowMode.ptz) {
            int selectedIndex = playManager.getSelectedWindowIndex();
            // PTZ is turned off on the window before the mode changes back to common, so no PTZ
            // input reaches the window once common mode is set.
            playManager.setPtzEnable(selectedIndex, false);
            setWindowMode(PlayHelper.WindowMode.common);
            // The window is resumed only in a multi-window layout.
            if (!singleWindow) {
                playManager.resumeWindow(selectedIndex);
            }
        }
    }

    public void openWindowSetting() {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, true);
        // The event is posted only for a window that is not remote, has isAudioOn true and has
        // WindowInfo; in every other case nothing happens.
        if (!isRemote && isAudioOn() && PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex)) != null) {
            PlayHelper.postPlayEvent(PlayEvent.controlOperateAction);
            return;
        }
    }

    public void setColor(int color, boolean remote) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isAudioOn()) {
            return;
        }
        // The color goes to the selected window only when isAudioOn holds.
        colorDispatcher.setColorParams(selectedIndex, color, remote);
    }

    public void startCaptureTimer(int type, int channel) {
        // type and channel are passed unchanged to setFishEyeMode for the selected window.
        setFishEyeMode(playManager.getSelectedWindowIndex(), type, channel);
    }

    public void setWindowOption(int optionType) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isAudioOn()) {
            return;
        }
        // netSdkDispatcher comes from the base presenter and fetches the config named by
        // optionType for the selected window.
        netSdkDispatcher.fetchDeviceConfig(selectedIndex, optionType);
    }

    public void setNetAdaptive(int channel) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        // The dialog stays up until the handler gets a result. The handler casts msg.obj to Long:
        // 0 shows success and any other value shows failure.
        mView.get().showProgressDialog(R.string.preview_netadapt_setting, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                long code = (Long) msg.obj;
                if (code == 0) {
                    mView.get().showToastInfo(R.string.preview_netadapt_setting_succeed, AppDefine.TOAST_COMPLETE_CODE);
                } else {
                    mView.get().showToastInfo(R.string.preview_netadapt_setting_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        model.startPreview(selectedIndex, playManager, channel, handler);
    }
    @Override
    public void stopRecord(int winIndex) {
        // Order of precedence: a pending name stops everything; then the presenter's own device;
        // then the device of window winIndex; an empty toast when there is none.
        if (!TextUtils.isEmpty(pendingName)) {
            return;
        }
        if (device != null) {
            mView.get().showToast(device.getDeviceName());
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
        if (windowInfo != null) {
            Device device = PlayHelper.getWindowDevice(windowInfo);
            if (device != null) {
                mView.get().showToast(device.getDeviceName());
                // Cloud devices have ids at or above CLOUD_DEVICE_BASE; only for these is preview
                // audio changed, from the cloud online flag.
                if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    // Audio is enabled only when the online flag is not "true", ignoring case; for
                    // example, "TRUE" disables it and null enables it.
                    mView.get().setPreviewAudioEnabled(!"true".equalsIgnoreCase(device.getCloudDevice().getIsOnline()));
                }
            } else {
                mView.get().showToast("");
            }
        } else {
            mView.get().showToast("");
        }
    }

    public void startRecord() {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        // Posts restoreDefaultViewAction and refreshes the window through specialManager; this
        // method does not hide the wait dialog it shows.
        if (isAudioOn() && PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex)) != null) {
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            specialManager.refreshWindow(selectedIndex);
            return;
        }
    }

    public void setRainBrush(int rainBrushStatus, int sliderSpeed) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, true);
        if (!isRemote && isAudioOn() && PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex)) != null) {
            // The wait dialog shown here is hidden in onResult, which the task calls back on this
            // presenter.
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex));
            Device windowDevice = PlayHelper.getWindowDevice(windowInfo);
            // The task gets the window's device and channel number and uses this presenter as its
            // listener.
            new SetRainBrushControlTask(windowDevice, rainBrushStatus, this, windowInfo.getChannelNum(), sliderSpeed).execute(new String[0]);
            return;
        }
    }

    public void queryRainBrush() {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, true);
        if (!isRemote && isAudioOn() && PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex)) != null) {
            // The view goes back to its default layout before the wait dialog appears, so the
            // rain-brush result opens on that layout.
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex));
            DHBaseHandler handler = new DHBaseHandler(mView) {

                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean wiperAvailable = (Boolean) msg.obj;
                        if (wiperAvailable) {
                            PlayHelper.postPlayEvent(PlayEvent.rainbrushOpenAction);
                        } else {
                            mView.get().showToastInfo(R.string.rain_brush_unsupport, Toast.LENGTH_SHORT);
                        }
                    } else if (msg.what == 2) {
                        if (msg.obj instanceof Integer) {
                            int code = (Integer) msg.obj;
                            mView.get().showToastInfo(ProviderManager.getCommonProvider().getErrorTip(mView.get().getContextInfo(), code, ""), Toast.LENGTH_SHORT);
                        }
                    }
                }
            };
            // The query uses the model's stopWindowTalk with this handler; the result arrives only
            // through handleBussiness.
            model.stopWindowTalk(windowInfo, handler);
        }
    }

    @Override
    public void onResult(int code) {
        mView.get().hideProgressDialog();
        if (code == 0) {
            mView.get().showToastInfo(R.string.rain_brush_control_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            mView.get().showToastInfo(ProviderManager.getCommonProvider().getErrorTip(mView.get().getContextInfo(), code, ""), Toast.LENGTH_SHORT);
        }
    }

    public void loadConfig() {
        int selectedIndex = playManager.getSelectedWindowIndex();
        // All three conditions must hold: isRecording and isAudioOn for the selected window, and
        // WindowInfo present.
        if (isRecording(selectedIndex) && isAudioOn() && PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex)) != null) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(selectedIndex));
            mView.get().showProgressDialog(R.string.common_msg_get_cfg, false);
            boolean isRemote = checkFunctionSupport(selectedIndex, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {

                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    // what 1 carries a result code: 6001 opens the PIR light and siren controls, 6002 shows
                    // not-supported, and any other code only hides the dialog. what 2 carries an
                    // error code.
                    if (msg.what == 1) {
                        int code = (Integer) msg.obj;
                        if (code == 6001) {
                            PlayHelper.postPlayEvent(PlayEvent.pirOpenAction);
                        } else if (code == 6002) {
                            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                        }
                    } else if (msg.what == 2) {
                        if (msg.obj instanceof Integer) {
                            int code = (Integer) msg.obj;
                            mView.get().showToastInfo(ProviderManager.getCommonProvider().getErrorTip(BasePreviewPresenter.this.context, code, ""), Toast.LENGTH_SHORT);
                        }
                    }
                }
            };
            // The request goes through the model's setWindowTalk; the handler above decodes the
            // answer.
            model.setWindowTalk(windowInfo, isRemote, handler);
            return;
        }
    }

    public void setWindowAudio(int channel, boolean isPlaying) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        boolean isRemote = checkFunctionSupport(selectedIndex, false);
        // The wait dialog is shown before controlPtzMode is called; this method does not hide it.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        specialManager.controlPtzMode(selectedIndex, isRemote, channel, isPlaying);
    }

    public void setWindowSelection(int channel, boolean isPlaying) {
        int selectedIndex = playManager.getSelectedWindowIndex();
        if (!isRecording(selectedIndex)) {
            return;
        }
        // A true isPlaying only enables the channel in the view. A false one goes on to
        // setWindowAudio, which checks the same gate again.
        if (isPlaying) {
            mView.get().setChannelEnabled(channel, isPlaying);
        } else {
            setWindowAudio(channel, isPlaying);
        }
    }

    public PlayHelper.SpliteMode getNextSpliteMode() {
        // Cycles the layout 1→4→9→16→4; a count of 1 is never returned to, and any unknown count
        // moves to four.
        int count = playManager.getSplitMode();
        switch (count) {
            case 1:
                return PlayHelper.SpliteMode.four;
            case 4:
                return PlayHelper.SpliteMode.nine;
            case 9:
                return PlayHelper.SpliteMode.sixteen;
            case 16:
                return PlayHelper.SpliteMode.four;
            default:
                return PlayHelper.SpliteMode.four;
        }
    }

    public FreamSettingView createFrameSettingView(Context context, Device device, int channelId, int streamType, View anchorView) {
        // The wait dialog shows only when the app provider asks for it; onFinished hides it in
        // every case.
        if (ProviderManager.getAppProvider().shouldShowWaiting()) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        FreamSettingView freamSettingView = new FreamSettingView(context, device, channelId, streamType, anchorView);
        freamSettingView.setCallback(new FreamSettingView.FrameSettingCallback() {
            @Override
            public void onFailed(int ret) {
                if (ret == 0) {
                    mView.get().setPreviewControlsEnabled(false);
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
                } else if (ret == -2147483623) {
                    mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFinished(int ret) {
                mView.get().hideProgressDialog();
                if (ret == 0) {
                    mView.get().setPreviewControlsEnabled(true);
                } else if (ret == -2147483623) {
                    mView.get().showToastInfo(R.string.common_msg_no_permission,Toast.LENGTH_SHORT);
                    mView.get().setPreviewControlsEnabled(false);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    mView.get().setPreviewControlsEnabled(false);
                }
            }
        });

        // The request is made only after the callback is attached, so the result reaches the
        // callback.
        freamSettingView.requestEncodeInfo();
        return freamSettingView;
    }

    @Override
    public void onDeviceEvent(VKEvent event) {
        LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + event.toString(), null);
        // Events with an empty vk or the "getcapsbutclosed" value return at once, before any
        // window is looked at.
        if (event.getVk().equals("") || "getcapsbutclosed".equals(event.getVk())) {
            return;
        }
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        for(WindowInfo windowInfo : windowInfoList){
            int winIndex = windowInfo.getWindowChannelInfo().getWinIndex();
            // Windows for which playManager.isRecording holds are skipped and left untouched.
            if (playManager.isRecording(winIndex)) {
                continue;
            }
            boolean curPage = isInCurrentPage(winIndex);
            Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
            // Only windows that play the event's device through a DirectRTCamera are replayed; the
            // device id is compared as a string, ignoring case.
            if (windowInfo.getDeviceId().equalsIgnoreCase(String.valueOf(event.getDid()))&&camera instanceof DirectRTCamera) {
                if (!"getcapsbutclosed".equals(event.getVk()) && !TextUtils.isEmpty(event.getVk())) {
                    int state = playManager.getPlayerStatus(winIndex);
                    // For a window that is playing on the current page, the new key is applied
                    // first. If isRecording holds after that, the replay is skipped.
                    if (curPage && state == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
                        playManager.setEncryptKey(winIndex, event.getVk());
                        if (playManager.isRecording(winIndex)) {
                            continue;
                        }
                    }
                    playOnWindowWithFlag(windowInfo, event.getVk(), curPage);
                } else {
                    playOnWindowWithFlag(windowInfo, "", curPage);
                }
            }
        }
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    @Override
    public void switchDevice(String channelId) {
        super.switchDevice(channelId);
        // A talk on the switched channel is stopped; the channel id is compared with the talk
        // channel as a string, ignoring case.
        if (channelId.equalsIgnoreCase(String.valueOf(talkDispatcher.getTalkChannel())) && talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_setting)
    public void goSettings() {
        // the click aspect runs showDeviceInfo through the closure
        try {
            // Builds the join point from the static part made in initJoinPoints. The closure
            // carries this presenter and the join point, and the aspect's around advice receives
            // them with the flag passed as given.
            JoinPoint joinPoint = Factory.makeJP(goSettingsPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundClickEvent(new ShowDeviceInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Every throwable, checked ones included, goes through sneakyThrow and is rethrown
            // without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    static final void showDeviceInfo(BasePreviewPresenter preview, JoinPoint jp) {
        // The presenter's own device comes first and is shown with channel 0; otherwise the device
        // of window getChannelCount() is used.
        if (preview.device != null) {
            ((BasePreviewConstract.View) preview.mView.get()).showDeviceChannel(preview.device, 0);
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(preview.playManager.getWindowChannelInfo(preview.getChannelCount()));
        if (windowInfo != null) {
            Device windowDevice = PlayHelper.getWindowDevice(windowInfo);
            if (windowDevice != null) {
                // A cloud device is changed into a plain Device through its cloud entity before it
                // is shown; a local device is shown as it is.
                if (windowDevice.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    Device device = windowDevice.getCloudDevice().toDevice();
                    ((BasePreviewConstract.View) preview.mView.get()).showDeviceChannel(device, windowInfo.getChannelNum());
                } else {
                    ((BasePreviewConstract.View) preview.mView.get()).showDeviceChannel(windowDevice, windowInfo.getChannelNum());
                }
            }
        }
    }

    public void releaseWindow() {
        // audioWindow comes from the base class, and -1 means no window holds audio. The view is
        // told preview is ready only when one did.
        if (audioWindow != -1) {
            playManager.closeAudio(audioWindow);
            mView.get().onPreviewReady();
        }
        // Runs in every case, so all audio is closed even when audioWindow was -1.
        playManager.closeAllAudio();
    }

    public void setPendingName(String pendingName) {
        this.pendingName = pendingName;
    }

    @Override
    public void setPreviewDevice(String channelId, String channelName) {
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        // String.valueOf turns a null id into the text "null", so equalsIgnoreCase below never
        // gets a null receiver.
        channelId = String.valueOf(channelId);
        if (windowInfoList != null && windowInfoList.size() > 0) {
            for (WindowInfo w : windowInfoList) {
                // Every window showing that device is renamed, not only the first. For a cloud
                // device, the cloud entity's name changes too.
                if (channelId.equalsIgnoreCase(w.getDeviceId())) {
                    Device device = w.getDevice();
                    if (device != null) {
                        device.setDeviceName(channelName);
                        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                            device.getCloudDevice().setDeviceName(channelName);
                        }
                        ((Hashtable) w.getExtendAttributes().get(w.getWindowChannelInfo().winIndex)).put("deviceInfo", device);
                    }
                }
            }
        }

    }

    @Override
    public void startPreviewByName(String channelId, int winIndex, String sn) {
        List windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        channelId = String.valueOf(channelId);
        if (windowInfos != null && windowInfos.size() > 0) {
            Iterator iterator = windowInfos.iterator();

            while (iterator.hasNext()) {
                WindowInfo windowInfo = (WindowInfo) iterator.next();
                // A window matches only when both the device id and the channel number match; the
                // channel is then renamed and stored under "channelInfo".
                if (channelId.equalsIgnoreCase(windowInfo.getDeviceId()) && winIndex == windowInfo.getChannelNum()) {
                    Channel channel = windowInfo.getChannel();
                    if (channel != null) {
                        channel.setName(sn);
                        // Cloud channels have ids at or above CLOUD_CHANNEL_BASE, and their
                        // ChannelEntity name is changed as well.
                        if (channel.getId() >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                            channel.getChannelEntity().setName(sn);
                        }

                        ((Hashtable) windowInfo.getExtendAttributes().get(windowInfo.getWindowChannelInfo().winIndex)).put("channelInfo", channel);
                    }
                }
            }
        }
    }

    @Override
    public void startPreviewByIp(String channelId, int streamType, int startTime, int endTime, boolean ignoreDirectLogin) {
        List windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        channelId = String.valueOf(channelId);
        if (windowInfos != null && windowInfos.size() > 0) {
            Iterator iterator = windowInfos.iterator();

            // The nested loops skip windows with no camera, with a camera that is not
            // DirectRTCamera, RTSPRTCamera or HttpRTCamera, with another device id, or with a
            // DirectRTCamera and no WindowInfo. The method returns once the iterator is exhausted.
            while (true) {
                WindowInfo windowInfo;
                Camera camera;
                do {
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            windowInfo = (WindowInfo) iterator.next();
                            camera = windowInfo.getWindowChannelInfo().cameraParam;
                        } while (camera == null);
                    } while (!(camera instanceof DirectRTCamera) && !(camera instanceof RTSPRTCamera) && !(camera instanceof HttpRTCamera));
                } while (!channelId.equalsIgnoreCase(windowInfo.getDeviceId()) || camera instanceof DirectRTCamera && PlayHelper.toWindowInfo(windowInfo.getWindowChannelInfo()) == null);

                Device device = windowInfo.getDevice();
                if (device != null) {
                    // The local device stores streamType - 2 while the cloud device stores
                    // streamType unchanged; for example, 3 gives 1 locally and 3 on the cloud.
                    // startTime and endTime are stored as playback type and stream size.
                    device.setPreviewType(streamType - 2);
                    device.setPlaybackType(startTime);
                    device.setVideoPlayStreamSize(endTime);
                    if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        device.getCloudDevice().setPreviewType(streamType);
                        device.getCloudDevice().setPlaybackType(startTime);
                        device.getCloudDevice().setVideoPlayStreamSize(endTime);
                    }

                    ((Hashtable) windowInfo.getExtendAttributes().get(windowInfo.getWindowChannelInfo().winIndex)).put("deviceInfo", device);
                }

                // The stream type is applied to each matching window in turn, and the loop then
                // goes on to the next window.
                this.streamDispatcher.applyStreamType(windowInfo.getWindowChannelInfo().getWinIndex(), streamType, ignoreDirectLogin, false);
            }
        }
    }

    @Override
    public void startPreviewWithParams(String channelId, String winIndex, int streamType, int isSwitchFromMobileNet, int autoPTZ, boolean ignoreDirectLogin) {
        List windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            Iterator iterator = windowInfos.iterator();

            while (true) {
                WindowInfo windowInfo;
                Camera camera;
                do {
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            windowInfo = (WindowInfo) iterator.next();
                            camera = windowInfo.getWindowChannelInfo().cameraParam;
                        } while (camera == null);
                    } while (!(camera instanceof DirectRTCamera) && !(camera instanceof RTSPRTCamera) && !(camera instanceof HttpRTCamera));
                } while (!channelId.equalsIgnoreCase(windowInfo.getDeviceId()) || !winIndex.equalsIgnoreCase(String.valueOf(windowInfo.getChannelNum())) || camera instanceof DirectRTCamera && PlayHelper.toWindowInfo(windowInfo.getWindowChannelInfo()) == null);

                this.streamDispatcher.applyStreamType(windowInfo.getWindowChannelInfo().getWinIndex(), streamType, ignoreDirectLogin, false);
            }
        }
    }

    public void setSelectedWindow(int winIndex) {
        // Only changes which window is selected; nothing is played or stopped.
        playManager.selectWindow(winIndex);
    }

    @Override
    public void stopAll() {
        super.stopAll();
        if (colorDispatcher != null) {
            colorDispatcher.release();
            // Set to null after release, so the null check in bindPlayWindow keeps it from being
            // released twice.
            colorDispatcher = null;
        }
    }

    /**
     * Empty hook for subclasses; the base presenter does nothing here.
     */
    protected void onResetState() {}

    /**
     * The unchecked cast to E lets any throwable leave without a throws clause. The method never
     * returns normally, and its return type lets callers write "throw sneakyThrow(...)".
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    static {
        // Runs when the class loads, so goSettingsPart is set before any goSettings call.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BasePreviewPresenter.java", BasePreviewPresenter.class);
        // Describes the execution of the public void no-argument goSettings; the trailing number
        // is passed on as given.
        goSettingsPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goSettings", "com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter", "", "", "", "void"), 690);
    }
    /**
     * Declared without an initializer, so the value written by the earlier static block stays in
     * place.
     */
    private static JoinPoint.StaticPart goSettingsPart;

    @Override
    protected void refreshUi() {
    }
}
