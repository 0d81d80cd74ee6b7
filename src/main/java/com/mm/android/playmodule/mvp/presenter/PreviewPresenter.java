/*
 * Drives the live-preview screen: it reads the launch Bundle to choose which channels to open and
 * sets the play device type, then posts the preview work to the shared handler after
 * lastCaptureTime. The window operations it overrides call the base class first and then update
 * the view, such as re-enabling the layout, refreshing the special window and hiding the preview
 * controls. The split count, the memory switch and the maximized window with its channel are saved
 * through the model, and onPlayStateChanged restores them when the model answers on a
 * DHBaseHandler with what == 1. Light and siren alarm messages for the selected window keep the
 * light flag and countdown in the view current. Talk is stopped when the window it belongs to is
 * released or stopped.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时预览逻辑控制</br>
 * 
 * @param <T> 实时预览视图接口类
 * @param <M> 实时预览数据接口类
 */
public class PreviewPresenter<T extends PreviewConstract.View,M extends IPreviewModel> extends BasePreviewPresenter<T,M> implements PreviewConstract.Presenter {

    /**
     * The model is always a PreviewModel whatever M is. The cast is unchecked, so M must be a type
     * that PreviewModel implements, or code that uses model as an M fails later.
     */
    public PreviewPresenter(T view) {
        super(view);
        model = (M) new PreviewModel();
    }

    public void onWindowTapped(int playIndex) {
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The base class sees the bundle before the null check, so it also receives a null bundle.
        // The local handlers below run only for a non-null one.
        super.dispatchBundleData(bundle);
        if (null == bundle) {
            return;
        }

        // The three handlers run in this order, and each may call setPlayDeviceType, so the last
        // one to set it wins. For example, a push bundle with a non-empty gIds list and no wire
        // alarm ends as common, not common_push.
        handlePushEvent(bundle);
        handleAlarmBoxPush(bundle);
        handlePreviewTypeBundle(bundle);

    }

    /**
     * 处理通道推送消息</br>
     * 
     * @param bundle Bundle对象
     */
    private void handlePushEvent(Bundle bundle) {
        // The flag defaults to false, so bundles without the key skip push handling.
        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        if (isPushEvent) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            int[] linkChannelNums = bundle.getIntArray("linkChannelNums");// 如果有多个联动通道，通过数组传过来
            String msg = bundle.getString("msg");
            // pushType defaults to 2. Only 3 switches to door_push; any other value keeps
            // common_push.
            int pushType = bundle.getInt("pushType", 2);
            if (pushType == 3) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.door_push);
            }
            openPushChannels(msg, linkChannelNums);
        }
    }

    /**
     * 处理报警箱推送消息</br>
     * 
     * @param bundle Bundle对象
     */
    private void handleAlarmBoxPush(Bundle bundle) {
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        // When both flags are set, the alarm-box push event branch wins because it is tested
        // first, and the id is read from the "ChannelID" key instead of "channel_id".
        if (isAlarmBoxPushEvent || isPushAlarmBox) {
            final int channelId;
            if (isAlarmBoxPushEvent) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                channelId = bundle.getInt("ChannelID");
            } else {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                channelId = bundle.getInt("channel_id");
            }

            // The selected window index is read when the runnable runs, after the lastCaptureTime
            // delay, not when it is posted.
            Runnable previewRunnable = new Runnable() {

                @Override
                public void run() {
                    swapPreviewWindows(playManager.getSelectedWindowIndex(), channelId);
                }
            };
            handler.postDelayed(previewRunnable, lastCaptureTime);
        }
    }

    /**
     * 根据预览类型启动预览
     * 
     * @param bundle
     */
    private void handlePreviewTypeBundle(Bundle bundle) {
        // pendingName is overwritten for every non-null bundle, with null when the key is absent.
        pendingName = bundle.getString("fav_group_name");
        boolean pushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
        String previewType = bundle.getString("previewType");

        // Cloud preview: channels are looked up by the device serial. The device type becomes
        // common_cloud even when no device matches and nothing is scheduled.
        if (null != previewType && previewType.equals("cloud")) {
            String sn = bundle.getString("deviceSN");
            if (model.getDeviceBySN2(sn) != null) {
                List<ChannelEntity> channelList = model.getChannelListBySN2(sn);
                // If the model returns no channel list, an empty id list is still posted to
                // setPreviewChannels.
                final List<Integer> channelIds = new ArrayList();
                if (null != channelList) {
                    for(ChannelEntity channelEntity : channelList) {
                        channelIds.add(channelEntity.toChannel().getId());
                    }
                }

                Runnable previewRunnable = new Runnable() {

                    @Override
                    public void run() {
                        setPreviewChannels(channelIds);
                        // The view's onPreviewStop is called only when more than one channel was
                        // opened.
                        if (channelIds.size() > 1) {
                            mView.get().onPreviewStop();
                        }
                    }
                };
                handler.postDelayed(previewRunnable, lastCaptureTime);
            }
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_cloud);
        } else {
            // The gIds list is handed unchanged to setPreviewChannels as the channel id list.
            final ArrayList<Integer> groupIds = bundle.getIntegerArrayList("gIds");
            if (pushWireAlarm) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                // For a wire-alarm push, the alarmbox type set here is kept, because the common
                // type below is applied only when pushWireAlarm is false.
                device = (Device) bundle.getSerializable("play_device_alarm");
            }
            // With no ids the method returns before scheduling, so the device type keeps whatever
            // was set earlier in this call or by the push handlers.
            if (null == groupIds || groupIds.isEmpty()) {
                return;
            }
            Runnable previewRunnable = new Runnable() {

                @Override
                public void run() {
                    setPreviewChannels(groupIds);
                    if (groupIds.size() > 1) {
                        mView.get().onPreviewStop();
                    }

                }
            };
            handler.postDelayed(previewRunnable, lastCaptureTime);
            if (!pushWireAlarm) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.common);
            }
        }
    }

    /**
     * 通道推送时打开新通道的实时预览</br>
     * 
     * @param msg String推送消息内容
     * @param linkChannelNums 联动的通道
     */
    private void openPushChannels(String msg, int[] linkChannelNums) {
        // The message is split on "::". Index 1 is the device id, index 2 the channel number and
        // index 3 the alarm type; index 0 is not used. For example, "x::5::2::AlarmLocal" gives
        // device 5, channel 2 and alarm type AlarmLocal.
        String[] push = msg.split("::");
        final String deviceId = push[1];
        String channelNo = push[2];
        String alarmType = push[3];
        if (alarmType.equals("AlarmLocal")) {
            Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceId));
            // For local alarms the channel number is clamped to the last channel index. With 4
            // channels and channelNo "7", channelNo becomes "3".
            if (device.getChannelCount() - 1 < Integer.valueOf(channelNo)) {
                channelNo = "" + (device.getChannelCount() - 1);
            }
        }

        Channel pushChannel = null;
        // Ids at or above CLOUD_DEVICE_BASE stand for cloud devices. The base is subtracted to get
        // the cloud id, so CLOUD_DEVICE_BASE + 12 looks up cloud device 12.
        if (Integer.parseInt(deviceId) >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // 云端设备
            DeviceEntity deviceEntity = model.getCloudDeviceById(Integer.parseInt(deviceId) - DeviceEntity.CLOUD_DEVICE_BASE);
            ChannelEntity channelEntity = model.getChannelBySNAndNum2(deviceEntity.getSN(), Integer.parseInt(channelNo));
            if (null != channelEntity) {
                pushChannel = channelEntity.toChannel();
            }
        } else {
            pushChannel = model.getChannelByDidAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelNo));
        }
        // When the pushed channel cannot be found, a text with code 1001 is shown in the selected
        // window and no preview is scheduled.
        if (null == pushChannel) {
            String chnNoExist = mView.get().getContextInfo().getString(
                R.string.push_chn_not_exist);
            mView.get().showWindowText(playManager.getSelectedWindowIndex(), 1001,
                chnNoExist);
            return;
        }

        // Without linked channels, only the pushed channel opens, in the selected window.
        if (null == linkChannelNums || linkChannelNums.length < 1) {
            final int channelId = pushChannel.getId();
            // 在当前选中窗口开启推送通道预览
            Runnable previewRunnable = new Runnable() {

                @Override
                public void run() {
                    swapPreviewWindows(playManager.getSelectedWindowIndex(), channelId);
                }
            };

            handler.postDelayed(previewRunnable, lastCaptureTime);
        } else {
            // 多通道预览
            final List<Integer> channelIds = new ArrayList<Integer>();
            for (int i = 0; i < linkChannelNums.length; i++) {
                Channel channel = null;
                if (Integer.parseInt(deviceId) >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    // 云端设备
                    DeviceEntity deviceEntity = model.getCloudDeviceById(Integer.parseInt(deviceId) - DeviceEntity.CLOUD_DEVICE_BASE);
                    ChannelEntity channelEntity = model.getChannelBySNAndNum2(deviceEntity.getSN(), linkChannelNums[i]);
                    if (null != channelEntity) {
                        channel = channelEntity.toChannel();
                    }
                } else {
                    channel = model.getChannelByDidAndNum(Integer.parseInt(deviceId), linkChannelNums[i]);
                }
                // Linked numbers with no matching channel are skipped, so the posted list may be
                // shorter than the array, or empty.
                if (null != channel) {
                    channelIds.add(channel.getId());
                }
            }
            Runnable previewRunnable = new Runnable() {
                @Override
                public void run() {
                    setPreviewChannels(channelIds);
                    if (channelIds.size() > 1) {
                        mView.get().onPreviewStop();
                    }
                }
            };
            handler.postDelayed(previewRunnable, lastCaptureTime);
        }
    }

    @Override
    public void closeWindow(int windowIndex) {
        super.closeWindow(windowIndex);
        mView.get().setPreviewLayoutEnabled(true);
    }

    @Override
    public void swapPreviewWindows(int windowIndex, int channelId) {
        // Both branches hide the controls; the special window is refreshed only when the current
        // window has channel info.
        super.swapPreviewWindows(windowIndex, channelId);

        mView.get().setPreviewLayoutEnabled(true);
        WindowInfo window = getWindowInfo(getCurrentWindow());
        if (window != null) {
            specialManager.refreshWindow(getCurrentWindow());
            mView.get().hidePreviewControls();
        } else {
            mView.get().hidePreviewControls();
        }
    }

    @Override
    public void setPreviewChannels(List<Integer> channelIds) {
        super.setPreviewChannels(channelIds);

        // Uses the same post-step as swapPreviewWindows: enable the layout, refresh the current
        // window only if it has info, and always hide the controls.
        mView.get().setPreviewLayoutEnabled(true);
        WindowInfo window = getWindowInfo(getCurrentWindow());
        if (window != null) {
            specialManager.refreshWindow(getCurrentWindow());
            mView.get().hidePreviewControls();
        } else {
            mView.get().hidePreviewControls();
        }
    }

    @Override
    protected void restoreWindow(int index) {
    }

    @Override
    public void setPreviewPage(final int page) {
    }

    @Override
    protected void releaseWindow(int windowIndex) {
        // Talk is stopped only when it is active and bound to this window; a talk window index of
        // -1 means no window.
        if (talkDispatcher.isTalking() && talkDispatcher.getWindowIndex() != -1
                && windowIndex == talkDispatcher.getWindowIndex()) {
            talkDispatcher.stopTalk();
        }
        // The view reset and the close through playManager happen only when a view exists for the
        // index.
        BaseCustomView window = getWindowView(windowIndex);
        if (null != window) {
            window.resetAll();
            playManager.closeWindow(windowIndex);
        }
    }

    public void refreshPreviewUi() {
        // Alarm-box playback hides the preview UI; every other device type resumes play.
        if (deviceType == PlayHelper.PlayDeviceType.alarmbox) {
            mView.get().hidePreviewUi();
        } else {
            mView.get().onPlayResume();
        }
    }

    @Override
    protected void refreshUi() {
        // After the base refresh, the multi preview is restarted, the memory switch is saved as
        // on, stopRecord updates the full-screen flag and light status of the selected window, and
        // the maximized window's channel is stored last.
        super.refreshUi();
        onPlayModeChanged(false);
        saveMemorySwitch(true);
        stopRecord(playManager.getSelectedWindowIndex());
        refreshMemoryWindow();
    }

    public void refreshMemoryWindow() {
        // 记住当前窗口对应的通道，用于下次恢复最大化窗口
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        if (windowInfo != null && isWindowFocused(playManager.getSelectedWindowIndex())) {
            int channelId;
            if (Integer.parseInt(windowInfo.getDeviceId()) >= DeviceEntity.CLOUD_DEVICE_BASE) {
                channelId = Integer.parseInt(windowInfo.getChannelId());
            } else {
                Channel channel = PlayHelper.getWindowChannel(windowInfo);
                if (channel == null) {
                    return;
                }
                channelId = channel.getId();
            }
            saveMaxWindow(true, channelId);
        } else if (isWindowFocused(playManager.getSelectedWindowIndex())) {
            // A focused window without channel info stores -1000. Because it is negative,
            // onPlayStateChanged later selects window 0 instead of searching for a channel.
            saveMaxWindow(true, -1000);
        }
    }

    @Override
    public List<Group> getGroups() {
        // Returns the model's group list for type 0.
        return model.getGroupList(0);
    }

    public void addFavorite(int groupId) {
        int currentIndex = playManager.getSelectedWindowIndex();
        List<Integer> channelIds = new ArrayList<Integer>();
        // The channel id of the selected window is parsed from its info string and added to the
        // group as a one-element list.
        channelIds.add(Integer.parseInt(PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(currentIndex)).getChannelId()));
        Group group = model.getGroupById(groupId);
        // The success toast is shown only when the group id matches a stored group; otherwise the
        // call does nothing.
        if (null != group) {
            GroupManager.instance().addChannelsToGroup(group, channelIds, mView.get().getContextInfo(),
                group.getDevType(), ProviderManager.getAccountCustomProvider().getUsername(3));
            mView.get().showToastInfo(R.string.fav_channel_success,
                    AppDefine.TOAST_COMPLETE_CODE);
        }
    }

    public void showSelectedChannel() {
        final int currentIndex = playManager.getSelectedWindowIndex();
        // Passes the selected window's channel id to the view as its preview index.
        int channelId = Integer.parseInt(PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(currentIndex)).getChannelId());
        mView.get().setPreviewIndex(channelId);
    }

    public void onFavoriteClick() {
        // 如果当前无录像--不让收藏
        if (!isRecording(playManager.getSelectedWindowIndex())) {
            mView.get().showToastInfo(R.string.no_camera_fav_tip, Toast.LENGTH_SHORT);
            return;
        } else {
            PlayHelper.postPlayEvent(PlayEvent.controlFavAction);
        }
    }

    public void queryConfigAndRefresh() {
        final int playIndex = playManager.getSelectedWindowIndex();
        // Nothing changes unless the selected window is recording. When checkFunctionSupport
        // fails, a progress dialog is shown, the channel control is enabled only in portrait
        // screen mode, and sound is enabled; otherwise sound is disabled.
        if (!isRecording(playIndex)) {
            return;
        }

        if (!checkFunctionSupport(playIndex, true)) {
            mView.get().showProgressDialog(R.string.common_msg_get_cfg, false);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(playIndex));
            final int deviceId = Integer.parseInt(windowInfo.getDeviceId());
            mView.get().setPreviewChannelEnabled(deviceId, getScreenMode() == PlayHelper.ScreenMode.port ? true : false);
            mView.get().setPreviewSoundEnabled(true);
        } else {
            mView.get().setPreviewSoundEnabled(false);
        }
    }

    @Override
    public void onPlayStateChanged(final boolean isMemory, final boolean measureFit) {
        // Memory path: the model loads the saved channels asynchronously and answers with what ==
        // 1 and a MemoryChannel. The progress dialog is hidden for every message.
        if (isMemory) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView){

                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    switch (msg.what) {
                        case 1:
                            MemoryChannel memoryChannel = (MemoryChannel)msg.obj;
                            List<Integer> channelIds = memoryChannel.getChannelIds();
                            LogUtil.d("preview_debug", "memorySwitchAction channelIds:" + channelIds + "--getIsMax" + isMaxWindow() + "--MaxChannel:" + getMaxWindowChannel());
                            if (channelIds != null && channelIds.size() > 0) {
                                // A saved split count of 1 is raised to 4 before the split mode is
                                // changed. With 3 saved channels and a saved count of 1, the
                                // channels open in a four-window layout.
                                int splitCount = getSplitCount();
                                if (splitCount == 1) {
                                    splitCount = 4;
                                }
                                changeSpliteMode(PlayHelper.getSpliteModeByCount(splitCount));
                                // The saved channels are opened only when measureFit is true;
                                // otherwise only the split mode and the window selection change.
                                if (measureFit) {
                                    setPreviewChannels(channelIds);
                                }
                                // The maximized channel is looked up among the first splitCount
                                // entries. With channelIds [7, 9, 12], maxChannel 9 and splitCount
                                // 4, window 1 is selected. If no entry matches, the selection is
                                // left as it was.
                                if (isMaxWindow()) {
                                    int maxChannel = getMaxWindowChannel();
                                    if (maxChannel >= 0) {
                                        for (int i = 0; i < channelIds.size(); i++) {
                                            if (maxChannel == channelIds.get(i) && i < splitCount) {
                                                setSelectedWindow(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        setSelectedWindow(0);
                                    }
                                }
                                mView.get().onPreviewStop();
                                if (isMemory) {
                                    mView.get().onPreviewResume();
                                }
                            } else {
                                // With no saved channels, every preview is stopped and the saved
                                // split count is applied without the raise from 1 to 4.
                                stopAllPreview();
                                changeSpliteMode(PlayHelper.getSpliteModeByCount(getSplitCount()));
                                if (isMaxWindow()) {
                                    setSelectedWindow(0);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            model.startAllPreview(false, handler);
        } else {
            // Non-memory path: the method does nothing when hasPlayableChannel(false) reports no
            // channel.
            if (!hasPlayableChannel(false)) {
                return;
            }
            // With measureFit, the current windows are reloaded if any exist, and the layout is
            // disabled instead of loading saved channels.
            if (measureFit) {
                List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());
                if (windowInfos != null && windowInfos.size() > 0) {
                    reloadPlay();
                }
                mView.get().setPreviewLayoutEnabled(false);
                mView.get().hidePreviewControls();
            } else {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                // Otherwise the saved channels are loaded from the model and opened, or all
                // previews stop when none are saved. The layout is re-enabled in both cases.
                DHBaseHandler handler = new DHBaseHandler(mView){

                    @Override
                    protected void handleBussiness(Message msg) {
                        mView.get().hideProgressDialog();
                        switch (msg.what) {
                            case 1:
                                MemoryChannel memoryChannel = (MemoryChannel)msg.obj;
                                List<Integer> channelIds = memoryChannel.getChannelIds();
                                if (channelIds != null && channelIds.size() > 0) {
                                    setPreviewChannels(channelIds);
                                    mView.get().onPreviewStop();
                                } else {
                                    stopAllPreview();
                                }
                                mView.get().setPreviewLayoutEnabled(true);
                                break;
                            default:
                                break;
                        }
                    }
                };
                model.startAllPreview(false, handler);
            }
        }
    }

    @Override
    public void onPlayModeChanged(boolean fromHome) {
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(playManager.getAllWindowChannelInfos());

        // The restart is skipped for the push and alarm-box device types, and when the call comes
        // from home with no open windows.
        if ((fromHome && windowInfos.size() == 0) || getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
            || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
            || getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            return;
        }

        // The handler's callback is empty, so the model's replies to this restart are ignored.
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {}
        };

        // Restarts the preview for the current page's windows.
        model.startMultiPreview(false, playManager.getCurrentPage(), windowInfos, handler);
    }

    public void notifyMemorySwitch() {
        // Runs the memory path, using the memory switch state as the measureFit flag.
        onPlayStateChanged(true, isMemorySwitchOn());
    }

    @Override
    public void stopRecord(int windowIndex) {
        // Full-screen is set to true only when the window has info, isCameraSupported is true and
        // the camera has the light ability. Then the light status is refreshed and the view is
        // told that preview started.
        super.stopRecord(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        boolean isEncode = isCameraSupported(windowIndex);
        if (windowInfo != null && isEncode && PlayHelper.hasLightAbility(context, windowInfo.getCameraInfo().getCameraParam())) {
            mView.get().setPreviewFullScreen(true);
        } else {
            mView.get().setPreviewFullScreen(false);
        }
        updateSearchLightStatus();
        mView.get().onPreviewStart();
    }

    public void updateSearchLightStatus() {
        int windowIndex = playManager.getSelectedWindowIndex();
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        // The model answers with what == 1 and a SoundCameraStatusInfo. A null status leaves the
        // view unchanged.
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                switch (msg.what) {
                    case 1:
                        SoundCameraStatusInfo soundCameraStatusInfo = (SoundCameraStatusInfo)msg.obj;
                        if (null == soundCameraStatusInfo) {
                            return;
                        }
                        boolean lightOn = false;
                        // Cameras with the "SearchLight" ability report the search light state;
                        // all others report the white light state.
                        if (PlayHelper.cameraHasAbility(context, windowInfo.getCameraInfo().getCameraParam(), "SearchLight")) {
                            lightOn = soundCameraStatusInfo.isSearchLightOn();
                        } else {
                            lightOn = soundCameraStatusInfo.isWhiteLightOn();
                        }
                        mView.get().showPreviewName("", lightOn);
                        // The elapsed milliseconds since the client local time are cast to int,
                        // converted to seconds and halved. After 10000 ms this gives 5, so a
                        // countdown of 60 is shown as 55.
                        int dvrTime = (int)(System.currentTimeMillis() - soundCameraStatusInfo.getClientLocalTime()) / 1000 / 2;
                        int time = soundCameraStatusInfo.getCountDownTime() - dvrTime;
                        mView.get().onAreaSelected(time);
                        break;
                    default:
                        break;
                }
            }
        };
        // The pattern is passed through TimeUtils.changeTimeFormat, and the result goes to the
        // model with the request.
        String tempFormat = "%04d%02d%02dT%02d%02d%02d";
        model.startRemotePreview(windowInfo, TimeUtils.changeTimeFormat(tempFormat), handler);
    }

    public void onAlarmMessage(final String msgId, final String uuid) {
        int windowIndex = playManager.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        // Only messages whose uuid matches the selected window's uid, ignoring case, are handled.
        // sirenOn refetches the full status, sirenOff passes -1 as the countdown, the light
        // messages set the light flag, and any other id is ignored.
        if (windowInfo != null && windowInfo.getUid().equalsIgnoreCase(uuid)) {
            if (UniAlarmMessageType.sirenOn.name().equals(msgId)) {
                updateSearchLightStatus();
            } else if (UniAlarmMessageType.sirenOff.name().equals(msgId)) {
                mView.get().onAreaSelected(-1);
            } else if (UniAlarmMessageType.whiteLightOn.name().equals(msgId)
                    || UniAlarmMessageType.searchLightOn.name().equals(msgId)) {
                mView.get().showPreviewName("", true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(msgId)
                    || UniAlarmMessageType.searchLightOff.name().equals(msgId)) {
                mView.get().showPreviewName("", false);
            }
        }
    }

    public void notifySpecialWindow(int mode) {
        specialManager.refreshWindow(mode);
    }

    public int getSplitCount() {
        return model.getPreviewSplitCount();
    }

    public boolean isMemorySwitchOn() {
        return model.isMemorySwitchOn();
    }

    public void saveMemorySwitch(boolean memorySwitch) {
        model.setMemorySwitchState(memorySwitch);
    }

    public void setSplitMode(PlayHelper.SpliteMode mode) {
        // Nothing is saved when there are no windows. Only the one, four, nine and sixteen modes
        // map to a count of 1, 4, 9 or 16; any other mode is ignored.
        if (playManager.getAllWindowChannelInfos().size() <= 0) {
            return;
        }
        switch (mode) {
            case one:
                model.setPreviewSplitCount(1);
                break;
            case four:
                model.setPreviewSplitCount(4);
                break;
            case nine:
                model.setPreviewSplitCount(9);
                break;
            case sixteen:
                model.setPreviewSplitCount(16);
                break;
            default:
                break;
        }
    }

    public void saveMaxWindow(boolean isMax, int channel) {
        LogUtil.d("preview_debug", "saveIsMax isMax:" + isMax + "--channel:" + channel);
        // A negative channel, such as the -1000 written by refreshMemoryWindow, makes a later
        // restore select window 0.
        model.setPreviewMaxWindow(isMax, channel);
    }

    public boolean isMaxWindow() {
        LogUtil.d("preview_debug", "saveIsMax getIsMax:" + model.isPreviewMaxWindow());
        return model.isPreviewMaxWindow();
    }

    public int getMaxWindowChannel() {
        return model.getPreviewMaxWindowChannel();
    }

    public void setPreviewEnabled(boolean enabled) {
        mView.get().setPreviewControlsEnabled(enabled);
    }

    @Override
    protected void onWindowStopped(final int windowIndex) {
        // Uses the same talk check as releaseWindow, but leaves the window view and playManager
        // untouched.
        if (talkDispatcher.isTalking() && talkDispatcher.getWindowIndex() != -1
                && windowIndex == talkDispatcher.getWindowIndex()) {
            talkDispatcher.stopTalk();
        }
    }

    public void enterPirMode() {
        // Posts pirOpenAction as a play event; the preview state is not changed here.
        PlayHelper.postPlayEvent(PlayEvent.pirOpenAction);
    }

    public void stopTalk() {
        talkDispatcher.stopTalk();
    }
}
