/*
 * Preview presenter for a floating play view that mostly uses base preview behaviour and adds a
 * few steps. Closing or stopping a window ends talk when that window is the one talking.
 * toggleFullScreen prepares custom views for the current page. After recording stops, stopRecord
 * sets full-screen by light ability and starts a remote preview whose handler sends light state
 * and a countdown to the view. refreshUi calls these steps in turn and saves the focused channel's
 * max-window state through the model.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;

import java.util.List;

public class FloatPlayPresenter<T extends PreviewConstract.View, M extends IPreviewModel>
        extends BasePreviewPresenter<T, M> implements PreviewConstract.Presenter {
    /**
     * Talk is stopped only when the talk dispatcher is bound to this window; -1 means it is bound
     * to none.
     */
    @Override
    protected void releaseWindow(int windowIndex) {
        if (this.talkDispatcher.isTalking()) {
            if (this.talkDispatcher.getWindowIndex() != -1 && windowIndex == this.talkDispatcher.getWindowIndex()) {
                this.talkDispatcher.stopTalk();
            }
        }
        BaseCustomView mToBeClosedWindow = getWindowView(windowIndex);
        // The view is reset and the play-manager window closed only if a custom view exists for
        // the index.
        if (null != mToBeClosedWindow) {
            mToBeClosedWindow.resetAll();
            playManager.closeWindow(windowIndex);
        }
    }

    @Override
    protected void onWindowStopped(int windowIndex) {
        if (this.talkDispatcher.isTalking()) {
            if (this.talkDispatcher.getWindowIndex() != -1 && windowIndex == this.talkDispatcher.getWindowIndex()) {
                this.talkDispatcher.stopTalk();
            }
        }
    }

    public FloatPlayPresenter(T view) {
        super(view);
        // The model is created here as a PreviewModel and cast to M.
        model = (M) new PreviewModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    /**
     * Goes through every cell position on the current page: with n cells per page, page p covers
     * positions n*p up to n*(p+1)-1, so page 1 of a 4-cell layout covers 4–7. A missing view is
     * created, and a window that is not recording is reset. Help is hidden in nine and sixteen
     * splits, and bitrate is hidden in file mode.
     */
    @Override
    public void toggleFullScreen() {
        final int pageIndex = playManager.getCurrentPage();
        final int windowSize = playManager.getPageCellNumber();

        for (int i = windowSize * (pageIndex + 1), j = windowSize * pageIndex; j < i; j++) {
            int windowId = playManager.getWindowIndexByPosition(j);
            BaseCustomView window = playManager.getCustomView(windowId);
            if (null == window) {
                window = new BaseCustomView(context, true);
                playManager.setCustomView(windowId, window, new int[]{0});
            } else if (!isRecording(windowId)) {
                window.resetAll();
            }
            PlayHelper.SpliteMode mode = PlayHelper.getSpliteModeByCount(playManager.getSplitMode());
            if (mode == PlayHelper.SpliteMode.nine || mode == PlayHelper.SpliteMode.sixteen) {
                window.setNeedShowHelp(false);
                window.updateHelpVisible(false);
            } else {
                window.setNeedShowHelp(true);
            }
            if (playMode == PlayHelper.PlayMode.file) {window.setBitrateVisible(false);}
            playManager.resetRefreshViews(j);
        }

    }

    /**
     * 关闭预览窗口
     */
    @Override
    public void closeWindow(final int closeWindowIndex) {
        super.closeWindow(closeWindowIndex);

        mView.get().setPreviewLayoutEnabled(true);


    }

    /**
     * 交换前预览窗口
     */
    @Override
    public void swapPreviewWindows(final int windowIndex1, final int windowIndex2) {
        super.swapPreviewWindows(windowIndex1, windowIndex2);
        mView.get().setPreviewLayoutEnabled(true);
    }

    /**
     * 设置预览窗口
     */
    @Override
    public void setPreviewChannels(List<Integer> channelIds) {
        super.setPreviewChannels(channelIds);
        mView.get().setPreviewLayoutEnabled(true);

        int windowIndex = playManager.getSelectedWindowIndex();
        // After the channels are set, the selected window's close button is shown.
        if (getWindowView(windowIndex) != null) {
            getWindowView(windowIndex).setCloseVisible(true);
        }
    }

    @Override
    public List<Group> getGroups() {
        return model.getGroupList(0);
    }

    @Override
    public void stopRecord(int windowIndex) {

        super.stopRecord(windowIndex);

        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        boolean cameraSupported = isCameraSupported(windowIndex);

        // Full-screen is enabled only when the window has info, the camera is supported and it has
        // light ability; otherwise it is disabled.
        if (windowInfo != null && cameraSupported
                && PlayHelper.hasLightAbility(context, windowInfo.getChannelInfo().getCameraParam())) {
            mView.get().setPreviewFullScreen(true);
        } else {
            mView.get().setPreviewFullScreen(false);
        }
        initJoinPoints();

        mView.get().onPreviewStart();

    }

    /**
     * Starts a remote preview for the window at index getChannelCount(), with a handler that reads
     * SoundCameraStatusInfo from message 1 and updates the view's light state and countdown.
     */
    public void initJoinPoints() {
        final int pos = getChannelCount();
        final WindowInfo mTmpWindowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(pos));

        DHBaseHandler mJointHandler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {

                switch (msg.what) {
                    case 1:


                        SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                        if (statusInfo == null) {
                            return;
                        }

                        // Cameras with the "SearchLight" ability report the search light; all
                        // others report the white light.
                        boolean temp = mTmpWindowInfo != null && PlayHelper.cameraHasAbility(FloatPlayPresenter.this.context, mTmpWindowInfo.getChannelInfo().getCameraParam(), "SearchLight");

                        boolean isLightOn;
                        if (temp) {
                            isLightOn = statusInfo.isSearchLightOn();
                        } else {
                            isLightOn = statusInfo.isWhiteLightOn();
                        }

                        FloatPlayPresenter.this.mView.get().showPreviewName("", isLightOn);
                        // The elapsed milliseconds since the status's client local time are
                        // divided by 1000 and then by 2. For example, 10000 ms gives 5, so a
                        // countdown of 60 is shown as 55.
                        int curTime = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2;
                        int countDown = statusInfo.getCountDownTime() - curTime;
                        FloatPlayPresenter.this.mView.get().onAreaSelected(countDown);
                        break;
                }
            }
        };

        String startTime = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
        model.startRemotePreview(mTmpWindowInfo, startTime, mJointHandler);
    }

    /**
     * Saves the max-window flag for a channel id in the model; -1000 is passed when the focused
     * window has no info.
     */
    public void saveChannelMaxState(boolean isMax, int channel) {
        LogUtil.d("jdoe", "saveIsMax isMax:" + isMax + "--channel:" + channel);
        model.setPreviewMaxWindow(isMax, channel);
    }

    @Override
    protected void refreshUi() {
        // The steps run in this order: base refresh, play-mode hook, full-screen flag, the
        // recording-stop path for the channel-count window, then saving the max state.
        super.refreshUi();
        onPlayModeChanged(false);
        setFullScreen(true);
        stopRecord(getChannelCount());
        isRegionEnabled();
    }

    public void isRegionEnabled() {
        WindowInfo windowInfo = getWindowInfo(getChannelCount());
        if (windowInfo != null && isWindowFocused(getChannelCount())) {
            int channelId;
            // Devices at or above DeviceEntity.CLOUD_DEVICE_BASE use the window's channel id
            // directly. Other devices take the id of their Channel record, and if there is no
            // record nothing is saved.
            if (Integer.parseInt(windowInfo.getDeviceId()) >= DeviceEntity.CLOUD_DEVICE_BASE) {
                channelId = Integer.parseInt(windowInfo.getChannelId());
            } else {
                Channel channel = PlayHelper.getWindowChannel(windowInfo);
                if (channel == null) {
                    return;
                }
                channelId = channel.getId();
            }
            saveChannelMaxState(true, channelId);
        } else {
            if (isWindowFocused(getChannelCount())) {
                saveChannelMaxState(true, -1000);
            }
        }
    }

    /**
     * Empty hooks: play-mode and play-state changes, full screen, preview page and window restore
     * do nothing here.
     */
    @Override
    public void onPlayModeChanged(boolean telecontrolled) {

    }


    @Override
    public void onPlayStateChanged(boolean getonlinetvdone, boolean fromSwipeFinished) {

    }

    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public void setPreviewPage(int windowIndex) {

    }

    @Override
    protected void restoreWindow(int windowIndex) {

    }

}
