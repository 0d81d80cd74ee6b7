/*
 * Plays one local video file in a play window and keeps a portrait bottom bar and a landscape
 * bottom bar in step with what the presenter reports. Its arguments hold either a file path or a
 * parameter bundle. Once layout is ready, that choice goes to the presenter, which then drives the
 * view through the callbacks below. Orientation and the dark style decide the window size, the
 * visible bar, the title and full-screen mode. The landscape bar and the next/last view hide
 * themselves after a timeout. Fisheye touches are made relative to the window before they reach
 * the presenter's helper.
 */
package com.mm.android.playphone.pfile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Date;

public class FilePlayFragment<T extends FilePlayPresenter> extends BaseFilePlayFragment<T> implements CommonTitle.OnTitleClickListener,FilePlayConstract.View {
    /** Screen position of the play window, set by setWindowOffset for the fisheye touches. */
    private int windowX;
    private int windowY;

    CommonTitle title;
    RelativeLayout playWindowContainer;

    FileBottomControlView bottomControlView;
    FileBottomControlViewHor bottomControlViewHor;

    View bottomContainer;
    View bottomContainerHor;

    /**
     * Set only by setFileControlsEnabled. While false, a tap in portrait does not show the
     * next/last view.
     */
    private boolean playCenterVisible;

    /**
     * A separate handler that holds only the auto-hide runnables, so removeCallbacks here never
     * cancels work posted to the inherited handler.
     */
    Handler handler3 = new Handler();

    private boolean isFirstStart = true;

    /**
     * The argument key under which newInstanceWithFile stores the path and onGlobalLayoutReady
     * looks it up.
     */
    public static String filePathKey = "file_path";

    public static FilePlayFragment newInstanceWithFile(String filePath) {
        FilePlayFragment filePlayFragment = new FilePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(filePathKey, filePath);
        filePlayFragment.setArguments(bundle);
        return filePlayFragment;
    }

    /**
     * Always sets an arguments bundle, even an empty one, so onGlobalLayoutReady can call
     * getArguments without a null check.
     */
    public static FilePlayFragment newInstance(Bundle bundle) {
        FilePlayFragment filePlayFragment = new FilePlayFragment();

        if (bundle != null)
            filePlayFragment.setArguments(bundle);
        else
            filePlayFragment.setArguments(new Bundle());

        return filePlayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_file_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initSnapPicture(view);
        initBottomControls(view);
        initSpeedSetView(view);
        initVolumeView(view);
        // Runs after the controls above are found, because it reads the views they assign.
        applyCurrentConfiguration();
    }

    private void initVolumeView(View view) {
        nextLastView = (PlayNextLastView) view.findViewById(R.id.play_next_last_container);
        // Starts hidden and appears only when a portrait tap toggles it on.
        nextLastView.setVisibility(View.GONE);
        nextLastView.setPresenter(mPresenter);
    }

    private void initSnapPicture(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        // In the dark style the back icon and title colours are swapped for a black title bar.
        int imgBackResId = ProviderManager.getLocalDataProvider().isDarkStyle()? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        title.initView(imgBackResId, 0, R.string.localfile_video_tab);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
        if (ProviderManager.getLocalDataProvider().isDarkStyle()) {
            //设置标题栏的背景颜色是黑色
            title.setBackgroundColor(0xFF000000);
            //设置标题栏中的标题的文字颜色
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initBottomControls(View view) {
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);

        bottomControlView = (FileBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);

        bottomControlViewHor = (FileBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);

        View rootView = view.findViewById(R.id.root);
        // Both bars attach their pop-up windows to the same root view, so pop-ups from either bar
        // share one parent.
        bottomControlView.setupPopWindow(getActivity(), popWindowFactory, rootView);
        bottomControlViewHor.setupPopWindow(getActivity(), popWindowFactory, rootView);

        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomContainerHor = view.findViewById(R.id.bottom_container_hor);
        if (ProviderManager.getLocalDataProvider().isDarkStyle()) {
            // In the dark style the landscape bar sits below the title, because the title stays
            // visible in landscape in that style.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainerHor.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
            bottomContainerHor.setLayoutParams(layoutParams);
        }

        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // A square display counts as portrait. For example, 1080 by 1920 is portrait and 1920 by
        // 1080 is landscape.
        boolean isPortrait = width <= height;
        // The dark style forces the portrait window layout and the visible title even in
        // landscape, while the portrait or landscape bar still follows the real orientation.
        layoutWindow(isPortrait || ProviderManager.getLocalDataProvider().isDarkStyle());
        setBottomContainerVisible(isPortrait);
        setTitleVisible(isPortrait || ProviderManager.getLocalDataProvider().isDarkStyle());
        refreshBottomControls(isPortrait);

        // Starting in landscape shows the landscape bar at once and schedules it to hide after the
        // timeout.
        if (!isPortrait) {
            showHorAndAutoHide();
        }
    }

    private void initSpeedSetView(View view) {
        speedSetView = (PlaySpeedSetView) view.findViewById(R.id.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter(mPresenter);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast: a FilePlayPresenter is stored as T whatever T the caller
        // chose.
        mPresenter = (T) new FilePlayPresenter(this);
    }

    @Override
    protected void onGlobalLayoutReady() {
        // A file path takes priority. Without one, the whole arguments bundle is handed to the
        // presenter to read its own play parameters.
        String filePath = getArguments().getString(filePathKey);
        if (filePath != null) {
            mPresenter.setFilePath(filePath);
        } else {
            mPresenter.dispatchBundleData(getArguments());
        }
    }

    @Override
    protected void initLayout(View view) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        // Audio starts enabled. The sound buttons later mirror isCurrentAudioOn.
        mPresenter.setAudioEnabled(true);
    }

    @Override
    public void onStart() {
        // The first start is skipped; later starts are handed to the presenter
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            // Posted rather than called directly, so the pause runs after this onStart and the
            // super call have returned, not in the middle of the lifecycle callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.pause();
                }
            });
        }

        super.onStart();
    }

    @Override
    protected void releasePlayer() {
        // The order is: close the open pop-up windows, call onSurfaceReady, then let the presenter
        // resume.
        hideAllWindows();

        onSurfaceReady();

        mPresenter.resume();
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        // A refresh click closes that window. A replay click plays the file again from the
        // presenter's current path.
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.closeWindow(winIndex);
        } else if (clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.playFile();
        }
    }

    @Override
    public void showWindowIcon(int winIndex) {
        super.showWindowIcon(winIndex);
        // Tapping the window toggles controls. In landscape it shows or hides the landscape bar.
        // In portrait it shows or hides the next/last view, but only while file controls are
        // enabled.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomControlViewHor.getVisibility() == View.VISIBLE) {
                bottomControlViewHor.setVisibility(View.GONE);
                // Drops the pending auto-hide so a hide already done by hand is not repeated later
                // by a stale runnable.
                cancelHideHor();
            } else {
                showHorControls();
            }
        } else {
            if (!playCenterVisible) return;

            if (nextLastView.getVisibility() == View.VISIBLE) {
                nextLastView.setVisibility(View.GONE);
                cancelHideNextLast();
            } else {
                showNextLastView();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            showHorAndAutoHide();
            // Full screen is used only outside the dark style. In the dark style the title stays
            // visible in landscape.
            if (!ProviderManager.getLocalDataProvider().isDarkStyle()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The next/last view is only for portrait, so it is hidden and its pending hide is
            // cancelled.
            nextLastView.setVisibility(View.GONE);
            cancelHideNextLast();
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }

        // The mode is read back from the presenter, so an orientation that is neither landscape
        // nor portrait keeps the previous mode and layout.
        boolean isPortrait = mPresenter.getScreenMode() == PlayHelper.ScreenMode.port;
        layoutWindow(isPortrait || ProviderManager.getLocalDataProvider().isDarkStyle());
        setBottomContainerVisible(isPortrait);
        setTitleVisible(isPortrait || ProviderManager.getLocalDataProvider().isDarkStyle());
        refreshBottomControls(isPortrait);
    }

    /**
     * The argument is true also in the dark style, so there the window keeps its portrait size. In
     * portrait the height is three quarters of the screen width, for example 1080 wide gives 810
     * high, placed below the title. Otherwise the window fills its parent.
     */
    private void layoutWindow(boolean isPortrait) {
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams;
        if (isPortrait) {
            layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
            layoutParams.height = (int)(screenWidth * 0.75f);
            layoutParams.width = screenWidth;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    private void setBottomContainerVisible(boolean isPortrait) {
        if (isPortrait) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleVisible(boolean isVisible) {
        if (isVisible) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar that will be visible has its sound button synced with the current audio state.
     */
    private void refreshBottomControls(boolean isPortrait) {
        if (isPortrait) {
            bottomControlView.setSoundSelected(mPresenter.isCurrentAudioOn());
        } else {
            bottomControlViewHor.setSoundSelected(mPresenter.isCurrentAudioOn());
        }
    }

    private void showHorControls() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        // No earlier hide is removed here, so a runnable still pending from a previous show can
        // hide the bar sooner than the full timeout.
        handler3.postDelayed(hideHorRunnable, PlayConstantHelper.timeoutMillis);
    }

    private void showNextLastView() {
        nextLastView.setVisibility(View.VISIBLE);
        handler3.postDelayed(hideNextLastRunnable, PlayConstantHelper.timeoutMillis);
    }

    Runnable hideHorRunnable = new Runnable() {
        @Override
        public void run() {
            bottomControlViewHor.setVisibility(View.GONE);
        }
    };

    Runnable hideNextLastRunnable = new Runnable() {
        @Override
        public void run() {
            nextLastView.setVisibility(View.GONE);
        }
    };

    private void cancelHideHor() {
        handler3.removeCallbacks(hideHorRunnable);
    }

    private void cancelHideNextLast() {
        handler3.removeCallbacks(hideNextLastRunnable);
    }


    /**
     * Unlike showHorControls, this removes any pending hide first, so the bar always stays up for
     * the full timeout from this call.
     */
    private void showHorAndAutoHide() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        handler3.removeCallbacks(hideHorRunnable);
        handler3.postDelayed(hideHorRunnable, PlayConstantHelper.timeoutMillis);
    }

    /*------------------------------------------ presenter callback ------------------------------------------*/
    @Override
    public void setWindowState(final int winIndex, final int state) {
        super.setWindowState(winIndex, state);
        // Posted to the inherited handler, so all the view updates below run there rather than on
        // the thread that reported the state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // State 1002 closes the window's audio, hides the loading indicator, refreshes the
                // speed and sound buttons, clears both time displays and resets the window. Any
                // other state shows loading only while isAudioOn is true.
                if (state == 1002) {
                    mPresenter.closeAudio(winIndex);
                    bottomControlView.updateSpeedSelected();
                    bottomControlViewHor.updateSpeedSelected();
                    setLoadingVisible(false);
                    onSelectChanged(mPresenter.isCurrentAudioOn());
                    // onSurfaceReady is called only once volumeSetView exists, and hideAllWindows
                    // only once speedSetView exists. Either may still be null early in playback.
                    if (volumeSetView != null) {
                        onSurfaceReady();
                    }
                    if (speedSetView != null) {
                        speedSetView.refreshSpeedText();
                        hideAllWindows();
                    }
                    bottomControlView.resetTimeDisplay();
                    bottomControlViewHor.resetTimeDisplay();
                    if (mPresenter.getWindowView(winIndex) != null)
                        mPresenter.getWindowView(winIndex).resetWindow();
                } else {
                    setLoadingVisible(mPresenter.isAudioOn());
                }

                // The switch runs after the branch above, so 1002 also falls into the default case
                // and does nothing more here.
                switch (state) {
                    case 1000:
                        if (mPresenter.getWindowView(winIndex) != null)
                            mPresenter.getWindowView(winIndex).setToolBarTitle(mPresenter.getFileName());
                        // After the title is set, the speed buttons are refreshed through
                        // onPlaybackEnded.
                        onPlaybackEnded();
                        break;
                    case 1001:
                        if (mPresenter.getWindowView(winIndex) != null)
                            mPresenter.getWindowView(winIndex).updateHelpVisible(false);
                        mPresenter.stopWindow(winIndex);
                        if (volumeSetView != null) {
                            onSurfaceReady();
                        }
                        if (speedSetView != null) {
                            hideAllWindows();
                        }
                        break;
                    // These two states behave the same way and only show the window's help.
                    // Playback is not stopped.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(winIndex) != null)
                            mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                        break;
                    case 1004:
                    case 1005:
                        // These states stop the window first and then show the lock image, passing
                        // the state code along.
                        mPresenter.stopWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:"
                                    + winIndex + ", errorCode:" + state, null);
                            mPresenter.getWindowView(winIndex).showLock(true, state);
                        }
                        break;
                    case 1003:
                        mPresenter.stopWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null)
                            mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                        // This call runs even if the window view is null, unlike the help update
                        // just above it.
                        onSurfaceReady();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setWindowTime(int winIndex, long time) {
        super.setWindowTime(winIndex, time);
    }

    @Override
    public void setWindowTimeRange(int winIndex, long time1, long time2) {
        super.setWindowTimeRange(winIndex, time1, time2);
        // The range start also goes to the presenter, while both bars show the same start and end.
        mPresenter.updateWinCellTime(time1);
        bottomControlView.updateProgress(time1, time2);
        bottomControlViewHor.updateProgress(time1, time2);
    }

    @Override
    public void setWindowPlayTime(int winIndex, long time1, long time2) {
        super.setWindowPlayTime(winIndex, time1, time2);
        bottomControlView.setPlaybackRange(time1, time2);
        bottomControlViewHor.setPlaybackRange(time1, time2);
    }

    @Override
    public void onAreaSelected(int progress) {
        bottomControlView.setProgress(progress);
        bottomControlViewHor.setProgress(progress);
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        super.setLoadingVisible(isVisible);
        // The play icons change only while the presenter reports the window at the channel-count
        // index as playing.
        if (mPresenter.isWindowPlaying(mPresenter.getChannelCount())) {
            bottomControlView.updatePlayIcon(isVisible);
            bottomControlViewHor.updatePlayIcon(isVisible);
            nextLastView.setPlaying(isVisible);
        }
    }

    @Override
    public void onSelectChanged(boolean isSelected) {
        super.onSelectChanged(isSelected);
        bottomControlView.setSoundSelected(isSelected);
        bottomControlViewHor.setSoundSelected(isSelected);
    }

    @Override
    public void setTalkEnabled(boolean isEnabled) {
        super.setTalkEnabled(isEnabled);
        bottomControlView.setFisheyeSelected(isEnabled);
        bottomControlViewHor.setFisheyeSelected(isEnabled);
    }

    @Override
    public void onCommonTitleClick(int location) {
        switch (location) {
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /*------------------------------------------ presenter callback end ------------------------------------------*/

    @Override
    public void setPlaybackControlsEnabled(boolean isEnabled) {

    }

    @Override
    public void showPlaybackTime(Date mOsdTime) {
    }

    @Override
    public void showPlaybackDate(int year, int month, int day) {
    }

    @Override
    public void setPlaybackProgress(int pos, int max) {
        // The max value is used as the play state for both bars and the next/last view, and pos is
        // used as the window index below.
        bottomControlView.updatePlayState(max);
        bottomControlViewHor.updatePlayState(max);
        nextLastView.setPlayState(max);
        bottomControlView.updateSpeedSelected();
        bottomControlViewHor.updateSpeedSelected();
        // The speed is truncated before comparing. For example, 1.5 becomes 1 and resets the
        // window, while 0.5 becomes 0 and does not.
        if ((int)mPresenter.getFramePlaySpeed() == 1 && mPresenter.getWindowView(pos) != null)
            mPresenter.getWindowView(pos).resetWindow();
    }

    @Override
    public void showPlaybackState(int window) {
        boolean isPaasDevice = mPresenter.isPaasDevice();

        // Frame and speed controls are switched only on the portrait bar. The fisheye button is
        // switched on both.
        bottomControlView.setFrameAndSpeedEnabled(isPaasDevice);
        bottomControlView.setFisheyeEnabled(isPaasDevice);
        bottomControlViewHor.setFisheyeEnabled(isPaasDevice);
    }

    @Override
    public void onPlaybackStarted() {
        if (volumeSetView != null) {
            onSurfaceReady();
        }
        // The speed view is toggled each time playback starts, after the surface step.
        toggleSpeedView();
    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onPlaybackStopped() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlaybackEnded() {
        bottomControlView.updateSpeedSelected();
        bottomControlViewHor.updateSpeedSelected();
    }

    @Override
    public void setFileSeekEnabled(boolean isEnabled) {
        // Only the landscape bar and the next/last view have previous and next buttons. The
        // portrait bar is left alone.
        bottomControlViewHor.setLastEnabled(isEnabled);
        nextLastView.setPreviousEnabled(isEnabled);
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        bottomControlViewHor.setNextEnabled(isVisible);
        nextLastView.setNextEnabled(isVisible);
    }

    @Override
    public void setFileControlsEnabled(boolean isEnabled) {
        bottomControlViewHor.setPlayCenterControlVisible(isEnabled);
        // The landscape centre controls are shown directly, while the portrait next/last view is
        // only gated here and waits for a tap in showWindowIcon.
        playCenterVisible = isEnabled;
    }

    @Override
    public void onFileEnd() {
        // At the end of a file the fisheye button is removed from both bars.
        bottomControlView.hideFisheyeButton();
        bottomControlViewHor.hideFisheyeButton();
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {
        super.setToolbarVisible(isVisible);
        // The toolbar visibility flag is mirrored as the record menu's selected state on both
        // bars.
        bottomControlView.setMenuRecordSelected(isVisible);
        bottomControlViewHor.setMenuRecordSelected(isVisible);
    }

    @Override
    public void setWindowOffset(int winIndex, float x, float y) {
        super.setWindowOffset(winIndex, x, y);
        // The window's screen position is cached here and reused by the pan, zoom-at and scale
        // touches that follow. This call must therefore come first in a gesture, or those touches
        // use the last or zero offset. For example, a touch at (500, 900) with the window at (0,
        // 300) reaches the helper as (500, 600).
        int[] windowOnScreen = new int[2];
        playWindow.getLocationOnScreen(windowOnScreen);
        windowX = windowOnScreen[0];
        windowY = windowOnScreen[1];
        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (x - windowX), (int) (y - windowY));
    }

    @Override
    public void setWindowPan(int winIndex, float x, float y) {
        super.setWindowPan(winIndex, x, y);
        LogUtil.d("FilePlayFragment", "onFishEyeWindowUserMoveBegin x: " + (int) (x -windowX) + " y: " + (int) (y -windowY));
        // Pan starts a fisheye drag. Zoom-at continues it and scale ends it, all using the offset
        // cached by setWindowOffset.
        mPresenter.getFishEyeComputeHelper().doUserTouchBegin((int)(x-windowX), (int)(y-windowY));
    }

    @Override
    public void setWindowZoomAt(int winIndex, float x, float y) {
        super.setWindowZoomAt(winIndex, x, y);
        LogUtil.d("FilePlayFragment", "onFishEyeWindowUserMoving x: " + (int) (x -windowX) + " y: " + (int) (y -windowY));
        mPresenter.getFishEyeComputeHelper().doUserTouchMoving((int)(x-windowX), (int)(y-windowY));
    }

    @Override
    public void setWindowScale(int winIndex, float x, float y) {
        super.setWindowScale(winIndex, x, y);
        LogUtil.d("FilePlayFragment", "onFishEyeWindowUserMoveEnd x: " + (int) (x -windowX) + " y: " + (int) (y -windowY));
        mPresenter.getFishEyeComputeHelper().doUserTouchEnd((int)(x-windowX), (int)(y-windowY));
    }

    @Override
    public void setWindowStatus(int status) {
        super.setWindowStatus(status);
    }

    @Override
    public void showSpeed(int position, float speed) {
        super.showSpeed(position, speed);
        LogUtil.d("FilePlayFragment", "onFishEyeZooming scale: " + speed);
        // The speed argument is passed straight to the fisheye helper as the zoom scale.
        mPresenter.getFishEyeComputeHelper().doUserZooming(speed);
    }

    @Override
    public void showWindowError(int winIndex) {
        super.showWindowError(winIndex);
    }
}
