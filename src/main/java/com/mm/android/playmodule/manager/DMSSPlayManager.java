/*
 * Wraps a PlayManagerProxy and the PlayWindow it drives, so the play module has one object for
 * starting, pausing, stopping and recording streams by window index, and for changing each cell's
 * overlay controls. Most methods forward straight to the proxy or the window. Others chain calls:
 * playSingle refreshes relay info and re-adds the camera before playing, closeWindow tears a
 * window down in a fixed order, and updateWindowState decides which overlay buttons show.
 * initPlayer must run after construction and before play calls, and uninit releases both objects.
 * Several methods take PlayConstantHelper.invalidValue as a window index and then act on the
 * selected window.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.common.log.Logger;
import com.lechange.common.play.PlayManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class DMSSPlayManager {

    /**
     * Created in the constructor but not initialized until initPlayer runs; almost every method
     * here goes through it.
     */
    PlayManagerProxy playManagerProxy;

    PlayWindow playWindow;

    Context context;

    public DMSSPlayManager(Context context, PlayWindow playWindow) {

        this.context = context;

        playManagerProxy = new PlayManagerProxy();

        this.playWindow = playWindow;

        // The play-library and Logger log levels are raised only when the main provider reports
        // logging enabled; otherwise both keep their defaults.
        if (ProviderManager.getDMSSMainProvider().isLogEnabled()) {
            //播放库日志
            this.playWindow.setPlaySDKLog(0, 6);

            Logger.setLogLevel(5, "");
        }
    }

    /**
     * Binds the proxy to the context, the window count and id, and playWindow. It then sets the
     * request timeout to 40 and turns the proxy's progress display off.
     */
    public void initPlayer(int windowCount, int windowID) {
        playManagerProxy.init(context, windowCount, windowID, playWindow);

        playManagerProxy.setRequestTimeOut(40);

        playManagerProxy.setShowProgress(false);
    }

    public PlayManagerProxy getPlayManagerProxy() {
        return playManagerProxy;
    }

    /**
     * Every camera added through this method gets the decode engine from the local setting: 1 when
     * hard decode is enabled, 0 otherwise.
     */
    public void addCamera(int windowIndex, Camera camera) {
        playManagerProxy.addCamera(windowIndex, camera);

        setDecodeEngine(windowIndex, ProviderManager.getDMSSLocalDataProvider().isHardDecode() ? 1 : 0);
    }

    /**
     * Unlike addCamera, this sets no decode engine on the added cameras.
     */
    public void addCameras(List<Camera> cameras) {
        playManagerProxy.addCameras(cameras);
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        return playManagerProxy.getAllWindowChannelInfos();
    }

    public void addExtendAttributes(HashMap<Integer, Hashtable<String, Object>> extendAttributes) {

        playManagerProxy.addExtandAttributeInfo(extendAttributes);

    }

    public void setMediaPlayListener(IMediaPlayListener iMediaPlayListener) {
        playManagerProxy.setOnMediaPlayListener(iMediaPlayListener);

    }

    public void setOperationListener(IOperationListener iOperationListener) {
        playManagerProxy.setOnOperationListener(iOperationListener);
    }

    public void setPtzListener(IPTZListener ptzListener) {
        playManagerProxy.setOnPTZListener(ptzListener);
    }

    /**
     * Before playing, hides the custom view's help. For a DirectRTCamera it then refreshes the TCP
     * relay flag and re-adds that camera and the window's camera list. Cameras of other types are
     * played as they are.
     */
    public void playSingle(int windowIndex) {

        // Each getCustomView call also rebinds the view's window index and manager, so both calls
        // return a view bound to this window.
        if (this.getCustomView(windowIndex) != null) {
            this.getCustomView(windowIndex).updateHelpVisible(false);
        }

        WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(windowIndex));

        if (windowInfo != null && windowInfo.getChannelInfo().cameraParam != null) {
            Camera camera = windowInfo.getChannelInfo().cameraParam;

            if (camera instanceof DirectRTCamera) {
                DirectRTCamera directRTCamera = (DirectRTCamera) camera;

                // The relay info is read from the cache by device id on every play, so a change in
                // the cache since the last play takes effect here.
                directRTCamera.getCameraParam().getLoginExtInfo().setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(windowInfo.getDeviceId()));

                // Going through addCamera rather than the proxy also reapplies the decode engine
                // setting to this window.
                this.addCamera(windowIndex, camera);

                this.addCameras(windowInfo.getCameras());
            }
        }

        playManagerProxy.playSingle(windowIndex);
    }

    public int appendRecFile(int windowIndex, String path) {
        return playManagerProxy.appendRecFile(windowIndex, path);
    }

    public void setFormat(int windowIndex, int format) {
        playManagerProxy.setFormat(windowIndex, format);
    }

    public void playCurrentPage() {
        playManagerProxy.playCurpage();
    }

    public void pauseSingle(int windowIndex) {
        playManagerProxy.pauseAsync(windowIndex);
    }

    public void resumeSingle(int windowIndex) {
        // The window is resumed only when the proxy's resume returns 1; any other result leaves
        // the window as it was.
        if (playManagerProxy.resume(windowIndex) == 1)
            playWindow.resumeAsync(windowIndex);
    }

    public void seekByTime(int windowIndex, long timeStamp) {
        playManagerProxy.seekByTime(windowIndex, timeStamp);
    }

    public void stopSingle(int windowIndex) {
        playManagerProxy.stopSingle(windowIndex);

        // Stopping resizes the refresh and open buttons back to the size that fits the current
        // split layout.
        this.resetRefreshViews(windowIndex);
    }

    public void stopAll() {
        playManagerProxy.stopAll();
    }

    public WindowChannelInfo getWindowChannelInfo(int windowIndex) {
        return playManagerProxy.getWindowChannelInfo(windowIndex);
    }

    public boolean isStreamPlayed(int windowIndex) {
        return playManagerProxy.isStreamPlayed(windowIndex);
    }

    public int snapShot(int windowIndex, String path, boolean isJpgFormat) {
        return playManagerProxy.snapShot(windowIndex, path, isJpgFormat);
    }

    /**
     * recordPath must hold at least two entries, since index 1 is stored as the window's
     * "recordSnapshotPath" flag. The record button starts flashing before the proxy is asked to
     * record. The proxy's result is returned as is, and DeviceSpecialManager treats any nonzero
     * value as failure.
     */
    public int startRecord(int windowIndex, String[] recordPath, boolean isDavFormat) {

        this.startToolbarFlash(windowIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Normal);

        this.playWindow.addFlag(windowIndex, "recordSnapshotPath", recordPath[1]);

        // The record type goes to the proxy as its ordinal: DAV when isDavFormat is true, MP4
        // otherwise.
        PlayManager.RECORD_TYPE recordType = isDavFormat ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4;

        return playManagerProxy.startRecord(windowIndex, recordPath, recordType.ordinal());
    }

    public boolean isRecording(int windowIndex) {
        return playManagerProxy.isRecording(windowIndex);
    }

    public void stopRecord(int windowIndex) {
        playManagerProxy.stopRecord(windowIndex);

        // The record button's flashing is stopped with FlashMode.Shining after the proxy stops
        // recording.
        this.stopToolbarFlash(windowIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Shining);
    }

    public void startToolbarFlash(int windowIndex, int buttonIndex, FlashMode flashMode) {

        // invalidValue means "use the selected window". For example, with window 2 selected,
        // startToolbarFlash(invalidValue, b, m) flashes button b of window 2.
        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playWindow.getSelectedWindowIndex() : windowIndex;

        playWindow.startToolbarBtnFlash(windowIndex, buttonIndex, flashMode);
    }

    public void stopToolbarFlash(int windowIndex, int buttonIndex, FlashMode flashMode) {

        windowIndex = windowIndex == PlayConstantHelper.invalidValue ? playWindow.getSelectedWindowIndex() : windowIndex;

        playWindow.stopToolbarBtnFlash(windowIndex, buttonIndex, flashMode);
    }

    public void openAudio(int windowIndex) {
        playManagerProxy.openAudio(windowIndex);

        // Applies the stored enhance mode minus one, so a stored value of 1 is passed as 0.
        this.setSEnhanceMode(windowIndex, ProviderManager.getDMSSLocalDataProvider().getSEnhanceMode() - 1);
    }

    public void closeAudio(int windowIndex) {
        playManagerProxy.closeAudio(windowIndex);
    }

    public void closeAllAudio() {
        this.playWindow.closeAllAudio();
    }

    public boolean isAudioOpen(int windowIndex) {
        return playManagerProxy.isOpenAudio(windowIndex);
    }

    public float getScale(int windowIndex) {
        return playWindow.getScale(windowIndex);
    }

    public void setIdentity(int windowIndex) {
        playWindow.setIdentity(windowIndex);
    }

    public void setEZoomEnable(int windowIndex, boolean isEnable) {
        playManagerProxy.setEZoomEnable(windowIndex, isEnable);
    }

    public boolean enableFishEye(int windowIndex) {
        // When the proxy cannot enable fisheye, the window falls back to electronic zoom; the
        // proxy's result is still returned, so callers see false.
        boolean isSuccess = playManagerProxy.enableFishEye(windowIndex);

        if (!isSuccess) {
            playWindow.enableEZoom(windowIndex);
        }
        return isSuccess;
    }

    public void disableFishEye(int windowIndex) {
        playManagerProxy.disableFishEye(windowIndex);
    }

    public boolean setFishEyeOptInfo(int windowIndex, int feedBack, int evtType) {
        return playManagerProxy.fishEyeSetOptInfo(windowIndex, feedBack, evtType);
    }

    public void setPtzEnable(int windowIndex, boolean isEnable) {
        playManagerProxy.setPTZEnable(windowIndex, isEnable);
    }

    public void maximizeWindow(int windowIndex) {
        playManagerProxy.maximizeWindow(windowIndex);

    }

    public void setResumeFlag(int windowIndex, boolean resumed) {
        if (playManagerProxy != null) {
            playManagerProxy.setResumeFlag(windowIndex, resumed);
        }
    }

    public void resumeWindow(int windowIndex) {
        playManagerProxy.resumeWindow(windowIndex);
    }

    public int getDisplaySplitMode() {
        // A maximized window always reports 1 whatever the split. For example, a 4-way split with
        // one window maximized gives 1 here, while getSplitMode still gives 4.
        if (playWindow.isWindowMaximized()) {
            return 1;
        }
        return getSplitMode();
    }

    public void setSplitMode(int windowCount) {
        // The first argument to the proxy is always 0; only the window count varies.
        playManagerProxy.setSplitMode(0, windowCount);
    }

    public int getSplitMode() {
        return playManagerProxy.getSpliteMode();
    }

    public boolean isWindowMax(int windowIndex) {
        return playManagerProxy.isWindowMax(windowIndex);
    }

    public int getSelectedWindowIndex() {
        return playManagerProxy.getSelectedWindowIndex();
    }

    public void selectWindow(int windowIndex) {
        playManagerProxy.selectWindow(windowIndex);
    }

    /**
     * Keeps the selection on this window (PTZ mode) until PTZ is turned off for it.
     */
    public void lockWindow(int windowIndex) {
        playManagerProxy.lockWindow(windowIndex);
    }

    /**
     * 1 while the selected window's stream is still being (re)opened, 0 once it plays.
     */
    public int getStreamChangeState() {
        return isStreamPlayed(getSelectedWindowIndex()) ? 0 : 1;
    }

    public int getWinPosition(int windowIndex) {
        return playWindow.getWinPosition(windowIndex);
    }

    public int getWindowIndexByPosition(int index) {
        return playManagerProxy.getWindowIndexByPosition(index);
    }

    public int getCurrentPage() {
        return playManagerProxy.getCurrentPage();
    }

    public int getPageCellNumber() {
        return playManagerProxy.getPageCellNumber();
    }

    public int getPageCount() {
        return playManagerProxy.getPageCount();
    }

    public void notifyPtzEvent(int winIndex, Direction iPtzEvent) {
        playWindow.notifyPTZEvent(winIndex, iPtzEvent);

    }

    public long setRealPlayPolicy(int windowIndex, int oprateType) {
        // Only the window index and operation type vary; the other two arguments are fixed at 255
        // and 3000.
        return playWindow.setRealPlayPolicy(windowIndex, 255, oprateType, 3000);
    }

    public float getPlaySpeed(int windowIndex) {
        return playManagerProxy.getPlaySpeed(windowIndex);
    }


    public void setPlaySpeed(int windowIndex, float playSpeed) {
        playManagerProxy.setPlaySpeed(windowIndex, playSpeed);
    }

    public void playContinuousFrame(int winIndex) {
        playWindow.playContinuousFrame(winIndex);
    }

    public void playNextFrame(int winIndex) {
        playWindow.playNextFrame(winIndex);
    }

    public int getPlayerStatus(int winIndex) {
        return playWindow.getPlayerStatus(winIndex);
    }

    public void setStreamPlayed(int winIndex, boolean streamPlayed) {
        playManagerProxy.setStreamPlayed(winIndex, streamPlayed);
    }

    public void setDecodeEngine(final int windowIndex, int decodeEngineType) {
        playWindow.setDecodeEngine(windowIndex, decodeEngineType);
    }

    public void setSEnhanceMode(int windowIndex, int SEnhanceMode) {
        playWindow.setSEnhanceMode(windowIndex, SEnhanceMode);
    }

    public void setToolbarImage(String key, int resouceId) {
        this.playWindow.setToolbarImage(key, resouceId);
    }

    public void showToolbarImage(int winIndex, int type, String key) {
        this.playWindow.showToolbarImage(winIndex, type, key);
    }

    public void setToolbarImageVisible(int winIndex, int type, int visible) {
        this.playWindow.setToolbarImageVisible(winIndex, type, visible);
    }

    public void setCustomView(int winIndex, BaseCustomView customView, int... flags) {
        this.playManagerProxy.setCustomView(winIndex, customView, flags);
    }

    public void releaseCustomView(int winIndex) {
        this.playManagerProxy.releaseCutomView(winIndex);
    }

    /**
     * Returns null when the window has no custom view. Otherwise the view is cast to
     * BaseCustomView and, on every call, given its window index and a back-reference to this
     * manager. A view of another type would throw ClassCastException here.
     */
    public BaseCustomView getCustomView(int winIndex) {
        BaseCustomView customView = (BaseCustomView) this.playManagerProxy.getCustomView(winIndex);
        if (customView != null) {
            customView.setWinIndex(winIndex);
            customView.setPlayManager(this);
        }
        return customView;
    }

    public void startFishEye(int windowIndex, float x, float y) {
        this.playManagerProxy.startFishEye(windowIndex, x, y);
    }

    public void doingFishEye(int windowIndex, float x, float y) {
        this.playManagerProxy.doingFishEye(windowIndex, x, y);
    }

    public void setViewProportion(int windowIndex, int value, int maxValue) {
        playManagerProxy.setViewProportion(windowIndex, value, maxValue);
    }

    public void endFishEye(int windowIndex) {
        this.playManagerProxy.endFisEye(windowIndex);
    }

    public void releaseAll() {
        // Closes all audio before removing every camera. The proxy and window stay initialized;
        // uninit is what releases them.
        this.playWindow.closeAllAudio();
        this.playManagerProxy.removeAllCamera();
    }

    public void uninit() {
        // The proxy is released before the window it was initialized with.
        this.playManagerProxy.unitPlayManager();
        this.playWindow.uninit();
    }


    public void setFreezeMode(boolean isFreezePlay) {
        this.playManagerProxy.setFreezeMode(isFreezePlay);
    }

    /**
     * Tears the window down in order: stop the stream and reset button sizes, stop recording and
     * its flashing, remove the camera, stop audio, and return the overlay to NORMAL with the open
     * button shown. Finally the window's custom view, if any, is reset.
     */
    public void closeWindow(int winIndex) {

        this.stopSingle(winIndex);

        this.stopRecord(winIndex);

        this.playManagerProxy.removeCamera(winIndex);

        this.playWindow.stopAudio(winIndex);

        this.updateWindowState(PlayHelper.WinState.NORMAL, winIndex, "");

        if (this.getCustomView(winIndex) != null) {
            this.getCustomView(winIndex).resetAll();
        }
    }

    public void addFlag(int winIndex, Object key, Object value) {
        // Ignored when there is no play window.
        if (playWindow != null) {
            this.playWindow.addFlag(winIndex, key, value);
        }
    }

    public Object getFlag(int winIndex, Object key) {
        return this.playWindow.getFlag(winIndex, key);
    }

    public CellWindow getSelectedCellWindow() {
        // The selected window is cast to CellWindow, so the window must be of that type.
        return (CellWindow) this.playWindow.getWindow(this.playWindow.getSelectedWindowIndex());
    }

    public void setEncryptKey(int winIndex, String key) {
        playManagerProxy.setEncryptKey(winIndex, key);
    }

    public boolean isOptHandleOk(int winIndex, String handleMsg) {
        return playWindow.isOptHandleOK(winIndex, handleMsg);
    }

    public void updateWindowState(PlayHelper.WinState state, int winIndex, String hintMessage) {

        // invalidValue means the selected window. When there is no play window, or no window at
        // that index, the method returns without changing anything.
        winIndex = winIndex == PlayConstantHelper.invalidValue ? getSelectedWindowIndex() : winIndex;

        if (playWindow == null || playWindow.getWindow(winIndex) == null) {
            return;
        }

        // Each state hides every overlay control except the one it needs. NORMAL shows the open
        // button and hides the render. REFRESH shows the refresh button and the render. PROGRESS
        // shows the wait progress. REPLAY shows the replay button. PLAYING shows only the render.
        // NONE hides everything.
        switch (state) {
            case NORMAL:

                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);

                // Button sizes are reset only in NORMAL, REFRESH and REPLAY; the other states
                // leave them as they are.
                this.resetRefreshViews(winIndex);

                break;

            case REFRESH:

                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();

                WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(winIndex));

                // The refresh button stays hidden when the window has no WindowInfo or its refresh
                // is disabled, even though the state is REFRESH.
                if (windowInfo != null && !windowInfo.isRefreshDisabled()) {
                    playWindow.getWindow(winIndex).showRefreshBtn();
                }

                playWindow.showPlayRander(winIndex);

                this.resetRefreshViews(winIndex);

                break;

            case PROGRESS:

                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();

                playWindow.getWindow(winIndex).showWaitProgress();

                playWindow.showPlayRander(winIndex);

                break;

            case REPLAY:

                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).showReplayBtn();
                playWindow.showPlayRander(winIndex);

                this.resetRefreshViews(winIndex);

                break;

            case PLAYING:

                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();

                playWindow.showPlayRander(winIndex);

                break;

            case NONE:

                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();

                playWindow.hidePlayRander(winIndex);
                break;

            default:
                // An unlisted state is treated like NORMAL, but without resetting the button
                // sizes.
                playWindow.getWindow(winIndex).hideWaitProgress();

                playWindow.getWindow(winIndex).hideRefreshBtn();

                playWindow.getWindow(winIndex).hideReplayBtn();

                playWindow.getWindow(winIndex).showOpenBtn();

                playWindow.hidePlayRander(winIndex);

                break;
        }
    }

    /**
     * Sizes the refresh and open buttons to their background drawable's intrinsic size divided by
     * a factor. The factor starts at 1.5 on a large screen and 1 otherwise. In a 9- or 16-way
     * split with this window not maximized, the factor is forced to 1.5. Example: a 90x90 drawable
     * on a phone in a 9-way split gives 60x60, or 90x90 once the window is maximized.
     */
    public void resetRefreshViews(final int winIndex) {

        if (this.playWindow == null || playWindow.getWindow(winIndex) == null) {
            return;
        }

        float decreeTime = ProviderManager.getDMSSCompatibleProvider().isLargeScreen() ? 1.5F : 1F;

        int splitCount = getSplitMode();

        switch (splitCount) {
            case 9:
            case 16:

                // 9/16分屏且窗口未最大化时按钮缩小
                decreeTime = isWindowMax(winIndex) ? decreeTime : 1.5F;

                break;
        }

        ImageView imageView = this.playWindow.getWindow(winIndex).getRefreshView();

        // A button without a background keeps its current size.
        if (imageView.getBackground() != null) {

            // The cast assumes the button's parent is a FrameLayout; any other layout params would
            // throw ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            layoutParams.height = (int) (imageView.getBackground().getIntrinsicHeight() / decreeTime);

            layoutParams.width = (int) (imageView.getBackground().getIntrinsicWidth() / decreeTime);

            imageView.setLayoutParams(layoutParams);
        }

        // decreeTime is reassigned above, so it cannot be captured by the anonymous Runnable; this
        // final copy carries its value.
        final float scale = decreeTime;

        final ImageView openView = this.playWindow.getWindow(winIndex).getOpenView();

        // The refresh button is resized at once, but the open button's resize is posted to its
        // message queue and runs later on the UI thread.
        openView.post(new Runnable() {
            @Override
            public void run() {
                if (openView.getBackground() != null) {

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) openView.getLayoutParams();

                    layoutParams.height = (int) (openView.getBackground().getIntrinsicHeight() / scale);

                    layoutParams.width = (int) (openView.getBackground().getIntrinsicWidth() / scale);

                    openView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Makes the speed image visible first. At 1x it hides it again. At 0.5, 0.25, 0.125, 2, 4 and
     * 8 it registers the matching drawable under a key equal to its resource name and shows it.
     * Any other speed leaves the image visible with whatever it showed before. All these values
     * are exact in binary floating point, so the == comparisons match them exactly.
     */
    public void setPlaySpeedWithToolbar(int winIndex, int buttonIndex, float playSpeed) {

        this.setToolbarImageVisible(winIndex, buttonIndex, View.VISIBLE);

        if (playSpeed == 1F) {
            this.setToolbarImageVisible(winIndex, buttonIndex, View.GONE);
        } else if (playSpeed == 0.5F) {
            this.setToolbarImage("R.drawable.playback_1_2x_h", R.drawable.playback_1_2x_h);
            this.showToolbarImage(winIndex, buttonIndex, "R.drawable.playback_1_2x_h");

        } else if (playSpeed == 0.25F) {
            this.setToolbarImage("R.drawable.playback_1_4x_h", R.drawable.playback_1_4x_h);
            this.showToolbarImage(winIndex, buttonIndex, "R.drawable.playback_1_4x_h");

        } else if (playSpeed == 0.125F) {
            this.setToolbarImage("R.drawable.playback_1_8x_h", R.drawable.playback_1_8x_h);
            this.showToolbarImage(winIndex, buttonIndex, "R.drawable.playback_1_8x_h");

        } else if (playSpeed == 2F) {
            this.setToolbarImage("R.drawable.playback_2x_h", R.drawable.playback_2x_h);
            this.showToolbarImage(winIndex, buttonIndex, "R.drawable.playback_2x_h");

        } else if (playSpeed == 4F) {
            this.setToolbarImage("R.drawable.playback_4x_h", R.drawable.playback_4x_h);
            this.showToolbarImage(winIndex, buttonIndex, "R.drawable.playback_4x_h");

        } else if (playSpeed == 8F) {
            this.setToolbarImage("R.drawable.playback_8x_h", R.drawable.playback_8x_h);
            this.showToolbarImage(winIndex, buttonIndex, "R.drawable.playback_8x_h");
        }
    }

    public boolean isFishEyeStream(int windowIndex) {
        return playManagerProxy.isFishEyeStream(windowIndex);
    }

    /**
     * Only windows on the current page are checked. The proxy fills one-element arrays with each
     * window's play and login handles, and the same arrays are reused on every pass. The first
     * window whose play handle matches is returned, or -1 when none matches.
     */
    public int findWindowByPlayHandle(long playHandle) {
        long[] playHandles = new long[1];
        long[] loginHandles = new long[1];
        List<WindowChannelInfo> windowInfos = this.getAllWindowChannelInfos();
        for (WindowChannelInfo windowInfo : windowInfos) {
            int windowIndex = windowInfo.winIndex;
            if (isWindowInCurrentPage(windowIndex)) {
                playManagerProxy.getPlayAndLoginHandle(windowIndex, playHandles, loginHandles);
                if (playHandles[0] == playHandle) {
                    return windowIndex;
                }
            }
        }
        return -1;
    }

    /**
     * A window is on the current page when its position lies in [page * cellsPerPage, (page + 1) *
     * cellsPerPage). For example, page 1 with 4 cells covers positions 4 to 7.
     */
    private boolean isWindowInCurrentPage(int windowIndex) {
        int winPositionIndex = getWinPosition(windowIndex);
        int currentPage = getCurrentPage();
        int winCount = getPageCellNumber();
        return winPositionIndex >= currentPage * winCount && winPositionIndex < (currentPage + 1) * winCount;
    }

    public int getMeasuredHeight() {
        // Returns 0 when there is no play window.
        return this.playWindow != null ? playWindow.getMeasuredHeight() : 0;
    }

    public void updateCameraInfo(int windowIndex, Camera camera) {
        // Unlike addCamera, this applies no decode engine setting.
        playManagerProxy.onlyUpdateCameraInfo(windowIndex ,camera);
    }
}
