/*
 * Runs the door-access live preview screen. It shows one play window above a portrait control bar
 * and a landscape control bar, with a title bar whose buttons depend on the launch arguments. The
 * presenter created in initPresenter drives playback. Its callbacks (lock state, talk mode, stream
 * type, window states, title text) update the portrait and landscape bars together, so both
 * orientations show the same state. On each rotation the fragment sets the presenter's screen
 * mode, then resizes the play window and switches which bar and title are visible. hideHandler
 * runs two delayed jobs: message 10001 resets the lock buttons after controlHideDelay, and
 * hideRunnable hides the landscape bar five seconds after it is shown.
 */
package com.mm.android.playphone.preview.access;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.AccessPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.access.controlviews.PlayTopControlView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The class is generic over the presenter, but initPresenter always builds a plain
 * AccessPreviewPresenter and casts it to T, so a subclass that narrows T must also override
 * initPresenter.
 */
public class AccessPreviewFragment<T extends AccessPreviewPresenter> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener, AccessPreviewConstract.View {
    /**
     * Built in initVolumeView, then changed by initData from the launch flags. Title click indices
     * 0, 2 and 3 are handled in onCommonTitleClick.
     */
    CommonTitle titleBar;

    /**
     * adjustPlayWindowHeight sets its height: three quarters of the screen width in portrait, the
     * full display height in landscape.
     */
    RelativeLayout playWindowContainer;

    //common landscape
    View bottomContainerHor;
    /**
     * Landscape twin of bottomControlView. Nearly every view callback updates both bars, so
     * switching orientation never shows stale state.
     */
    PlayBottomControlViewHor bottomControlViewHor;

    //common portrait
    View bottomContainer;
    PlayBottomControlView bottomControlView;
    /**
     * Portrait-only holder of the stream and sound toggles. In landscape, bottomControlViewHor has
     * the matching controls.
     */
    PlayTopControlView topControlView;

    // 延时消息 10001 的时长（毫秒）
    private int controlHideDelay;

    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment. Both delayed jobs run there, and onDestroy clears them.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed message can arrive after the fragment has lost its activity. In that case
            // the control views are left alone.
            if (getActivity() == null) {
                return;
            }

            // Fires controlHideDelay ms after setAccessLoading(true). It puts both lock buttons
            // back to updateLockState(false, true), the same state that setAccessLoading(false)
            // and showAccessDevice type 0 produce.
            if (msg.what == 10001) {
                bottomControlView.updateLockState(false, true);
                bottomControlViewHor.updateLockState(false, true);
            }
        }
    };

    /**
     * uninitPlay and disableOrientationListener post this after 5000 ms, and initUserSession
     * removes it. The landscape bar therefore disappears five seconds after being shown, unless it
     * has already been hidden by a tap.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * A null bundle leaves the arguments unset. initData then returns early with no title changes,
     * and onGlobalLayoutReady passes null to the presenter.
     */
    public static AccessPreviewFragment newInstance(Bundle bundle) {
        AccessPreviewFragment fragment = new AccessPreviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_access_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When ProviderManager.getDMSSLocalDataProvider().isPadEdition() is false, the screen may follow the sensor while showing.
        // onStop locks it back to portrait.
        if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the onViewCreated request so sensor rotation comes back after onStop has locked
        // the screen to portrait.
        if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with onStart: the portrait lock is restored each time the fragment stops.
        if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * initVolumeView and initSnapPicture find the views that applyCurrentConfiguration and the
     * later callbacks use. Both read mPresenter, so the presenter must already exist when initView
     * runs.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initVolumeView(view);
        initSnapPicture(view);
        applyCurrentConfiguration();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        updateBottomControls(visible);
        setToolbarVisible(mPresenter.isCurrentRecording());
    }

    private void updateBottomControls(boolean visible) {
        bottomControlView.setMuteBtnSelected(visible);
        bottomControlViewHor.setMuteBtnSelected(visible);
    }

    private void initVolumeView(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        // Alarm-box devices hide the title's right button; all other device types show it.
        boolean isSpeaker = mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox;
        titleBar.initView(ProviderManager.getDMSSLocalDataProvider().isPadEdition() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back,
                ProviderManager.getDMSSLocalDataProvider().isPadEdition() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.device_type_door_access);
        titleBar.setVisibleRight(isSpeaker ? View.GONE : View.VISIBLE);
        titleBar.setIconRight2(ProviderManager.getDMSSLocalDataProvider().isPadEdition() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        // Index 3 is the settings button. It starts disabled, and showAccessMessage enables it.
        titleBar.setEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);
        // On pad edition the title gets a black background to match the white icon variants chosen
        // above.
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initSnapPicture(View view) {
        //por
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomControlView = (PlayBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
        topControlView = (PlayTopControlView) view.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);

        //hor
        bottomContainerHor = view.findViewById(R.id.bottom_container_hor);
        bottomControlViewHor = (PlayBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        // The first sizing uses the presenter's current screen mode. onConfigurationChanged sizes
        // the window again on every rotation.
        adjustPlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    protected void initLayout(View view) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setAudioEnabled(true);
        mPresenter.setWindowFocus(1, -1);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast. Whatever T is, the object is an AccessPreviewPresenter with this
        // fragment as its view.
        mPresenter = (T) new AccessPreviewPresenter(this);
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Flags are checked in priority order: push flags, then play_show_settings, then
        // play_show_none. from_home_page is applied last, so with isPushAlarmBox and
        // from_home_page both true, the left icon ends as the home selector, not the back icon.
        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isShowSettings = bundle.getBoolean("play_show_settings", false);
        boolean isShowNone = bundle.getBoolean("play_show_none", false);
        // Read again in onCommonTitleClick, where it decides whether the back button of an
        // alarm-box device pops the back stack.
        isDisplaying = bundle.getBoolean("attach_external_activity", false);

        boolean from_home_page = bundle.getBoolean("from_home_page");

        // Alarm-box push and plain push events hide the whole title. isPushAlarmBox alone keeps
        // the title but hides both right buttons and uses the back icon.
        if (isPushAlarmBox || isAlarmBoxPushEvent || isPushEvent) {
            if (isAlarmBoxPushEvent || isPushEvent) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibleRight(View.GONE);
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isPadEdition() ? R.drawable.common_nav_back_n1 : R.drawable.common_nav_back_n);
            }
        } else if (isShowSettings) {
            // Settings mode hides right2 and puts the settings icon in the right slot instead.
            titleBar.setVisibleRight2(View.GONE);
            titleBar.setIconRight(ProviderManager.getDMSSLocalDataProvider().isPadEdition() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        } else if (isShowNone) {
            titleBar.setVisibleRight2(View.GONE);
            titleBar.setVisibleRight(View.GONE);
        }

        if (from_home_page) {
            titleBar.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isPadEdition() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }

        super.initData();
    }

    @Override
    protected void onGlobalLayoutReady() {
        // Arguments reach the presenter here, after layout, not in initData. With no arguments,
        // null is passed on.
        mPresenter.dispatchBundleData(getArguments());
    }

    private void adjustPlayWindowHeight(boolean isPort) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Portrait keeps a 4:3 window. On a screen 1080 px wide, newHeight is (int)(1080 * 0.75) =
        // 810. Landscape takes the full heightPixels.
        int newHeight = isPort ? (int) (width * 0.75f) : height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        params.height = newHeight;
        playWindowContainer.setLayoutParams(params);
    }

    /**
     * Exactly one of the two bottom containers is visible after this call.
     */
    private void setBottomContainerVisible(boolean isPort) {
        if (isPort) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * When there are no arguments, the push-type check below is skipped and only the orientation
     * rule applies.
     */
    private void updateTitleVisibility(boolean isPort) {
        // Push device types hide the title in any orientation. Otherwise it is hidden in landscape
        // unless ProviderManager.getDMSSLocalDataProvider().isPadEdition() is true.
        if (getArguments() != null
                && (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            titleBar.setVisibility(View.GONE);
        } else {
            if (!isPort && !ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Portrait updates the top bar's stream toggle and landscape updates the horizontal bottom
     * bar. setAccessVisible updates both whatever the orientation.
     */
    private void updateStreamControls(boolean isPort) {
        if (isPort) {
            topControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        } else {
            bottomControlViewHor.setStreamQuality(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        }
    }

    @Override
    public void onWindowsReady() {
        super.onWindowsReady();
        // Refreshes the top bar and the landscape bar. onConfigurationChanged also calls this
        // first on every rotation.
        topControlView.refreshStatus();
        bottomControlViewHor.refreshStatus();
    }

    @Override
    public void setTalkMode(boolean isSoundOpen, final boolean isTalking, PlayHelper.TalkMode mode) {
        // Starting a call puts both bottom bars in common mode through setAccessEnabled(false).
        // When isTalking is false, the mode is not changed here.
        if (isTalking) {
            setAccessEnabled(false);
        }
        // The landscape bar shows talking on both its sound and its mute buttons.
        topControlView.setSoundSelected(isTalking);
        bottomControlViewHor.setSoundSelected(isTalking);
        bottomControlViewHor.setMuteSelected(isTalking);
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {
        super.setToolbarVisible(isVisible);
        // Record selection follows the flag, which setLoadingVisible takes from
        // isCurrentRecording.
        bottomControlView.setRecordSelected(isVisible);
        bottomControlViewHor.setRecordSelected(isVisible);
    }

    @Override
    public void onPlayResume() {
        // For alarm-box devices, leaving goes to the alarm-box screen. Other devices report this
        // fragment to the main provider.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderManager.getDMSSMainProvider().navigateToAlarmBox(getActivity(), null);
        } else {
            ProviderManager.getDMSSMainProvider().onFragmentVisible(this);
        }
    }

    @Override
    public void showChannelMessage(List<Integer> channels, String sn) {
        ProviderManager.getDMSSMainProvider().openChannelPreview(this, channels, sn, false);
    }

    @Override
    public void showAccessMessage(String title) {
        // Settings (title index 3) is enabled only while isRecording for the channel count is true
        // and settings mode is off.
        boolean isEnabled = mPresenter.isRecording(mPresenter.getChannelCount()) && !mPresenter.isShowSettings();

        titleBar.setEnabled(isEnabled, 3);

        titleBar.setTitleTextCenter(title);
    }

    @Override
    public void setAccessEnabled(boolean isTalking) {
        // true selects call mode on both bars; false selects common mode.
        bottomControlView.setMode(isTalking ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(isTalking ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    @Override
    public void setAccessVisible(boolean isVisible) {
        // Syncs both stream toggles to whether the secondary stream is active, regardless of
        // orientation.
        topControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        bottomControlViewHor.setStreamQuality(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
    }

    @Override
    public void showAccessState(int state) {
    }



    @Override
    public void showAccessDevice(Device device, int type, int controlShowTime) {
        // Stores the delay for setAccessLoading's 10001 message. Types 0 and 1 differ only in the
        // second flag, and type 2 gives the loading state (true, false). Any other type leaves the
        // buttons unchanged.
        controlHideDelay = controlShowTime;
        if (type == 0){
            bottomControlView.updateLockState(false, true);
            bottomControlViewHor.updateLockState(false, true);
        } else if (type == 1) {
            bottomControlView.updateLockState(false, false);
            bottomControlViewHor.updateLockState(false, false);
        } else if (type == 2) {
            bottomControlView.updateLockState(true, false);
            bottomControlViewHor.updateLockState(true, false);
        }
    }

    @Override
    public void setAccessLoading(boolean isLoading) {
        // Loading shows (true, false) and restarts the reset timer. removeMessages keeps only one
        // reset pending, so with a delay of 3000, calls at t=0 and t=1000 give a single reset at
        // t=4000.
        if (isLoading) {
            bottomControlView.updateLockState(true, false);
            bottomControlViewHor.updateLockState(true, false);

            hideHandler.removeMessages(10001);
            hideHandler.sendEmptyMessageDelayed(10001, controlHideDelay);
        } else {
            bottomControlView.updateLockState(false, true);
            bottomControlViewHor.updateLockState(false, true);
        }
    }

    @Override
    protected void onMotionAreaChanged() {

    }


    /**
     * Shows the landscape bar and schedules hideRunnable after 5000 ms. Unlike uninitPlay, it does
     * not remove an earlier pending post first.
     */
    private void disableOrientationListener() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideRunnable, 5000L);
    }

    /**
     * Cancels any pending hideRunnable. showWindowIcon calls this right after it hides the
     * landscape bar itself.
     */
    private void initUserSession() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    /**
     * Shows the landscape bar and restarts its 5 s hide timer. onConfigurationChanged calls this
     * on each switch to landscape.
     */
    private void uninitPlay() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 5000L);
    }


    @Override
    public void setWindowState(int index, final int state) {
        super.setWindowState(index, state);
        final int windowIndex = index;
        // The state handling is posted to the inherited handler, so the window calls run later on
        // that handler's thread, not inside setWindowState.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // States 1001, 1003, -2147483269 and 1007 show the window's help hint. 1004 and
                // 1005 instead show the lock overlay with the state code. 1001 stops the window
                // after the hint; 1003, 1004 and 1005 stop it first. Any other state does nothing.
                switch (state) {
                    case 1001:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelpVisible(true);
                        }
                        mPresenter.stopWindow(windowIndex);
                        break;
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelpVisible(true);
                        }
                        break;
                    case 1003:
                        mPresenter.stopWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelpVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.stopWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).showLock(true, state);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(index, type);
        // open reports true through notifySnapshotResult and refresh closes the window. Other
        // click types get only the base handling.
        if (WindowOperationDispatcher.WinClickType.open == type) {
            mPresenter.notifySnapshotResult("singleopen_access", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.closeWindow(index);
        }
    }

    @Override
    public void showWindowTip(int index) {
        super.showWindowTip(index);
        // The delete pop-up appears only for devices that are neither alarm-box nor push types,
        // and only in common window mode.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox
                || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
                || mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
            return;
        }
        showDeletePopWindow();
    }


    @Override
    public void setWindowZoom(int index, float x, float y) {
        super.setWindowZoom(index, x, y);
        // While the pop-up is open, it is marked selected when the touch y is at or above the play
        // window's top plus the pop-up height. For example, with the window top at 200 and the
        // pop-up 120 px tall, y ≤ 320 selects it. isWindowTouchAllowed reads this flag.
        if (popWindow != null && popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            if (y <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }


    @Override
    public boolean isWindowTouchAllowed(int index, float x, float y) {
        // While the activity is finishing, the touch is allowed without touching the pop-up.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A selected pop-up stops the window's stream, hides loading and resets the title to the
        // door-access text, which also recomputes the settings button. An unselected pop-up is
        // only dismissed before the base check.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.stopWindow2(index);
            setLoadingVisible(false);
            popWindow.dismiss();
            showAccessMessage(getString(R.string.device_type_door_access));
            return true;
        } else if (popWindow != null) {
            popWindow.dismiss();
        }
        return super.isWindowTouchAllowed(index, x, y);
    }

    @Override
    public void showWindowIcon(int index) {
        super.showWindowIcon(index);
        // In landscape, a window tap toggles the bottom bar. A visible bar is hidden and its timer
        // cancelled; a hidden bar is shown with a 5 s auto-hide. Portrait taps leave the bars
        // unchanged.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomContainerHor.getVisibility() == View.VISIBLE) {
                bottomContainerHor.setVisibility(View.GONE);
                initUserSession();
            } else {
                disableOrientationListener();
            }
        }
    }


    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case 0:
                // Back pops the back stack only for an alarm-box device shown with
                // attach_external_activity. Every other case goes through onPlayResume.
                if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox && isDisplaying) {
                    getFragmentManager().popBackStack();
                } else {
                    onPlayResume();
                }
                break;
            case 3:
                mPresenter.goSettings();
                break;
            case 2:
                mPresenter.notifySnapshotResult("singleopen_access", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAreaSelected(int flag) {

    }

    @Override
    public void setPreviewIcon(int state) {

    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 120 tries three targets in order and stops at the first that succeeds: a snapshot
        // of channelId, a preview of a known device by gIds, then, when previewType is "cloud", a
        // device found by deviceSN. Missing int extras read as 0.
        if (requestCode == 120 && data != null) {
            int channelId = data.getExtras().getInt("channelId");
            if (mPresenter.takeSnapshot(channelId)) {
                return;
            }

            int gIds = data.getExtras().getInt("gIds");
            if ((DeviceManager.instance().getDeviceByID(gIds)) != null && mPresenter.openPreviewByDeviceId(gIds)) {
                return;
            }

            String previewType = data.getStringExtra("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String deviceSn = data.getStringExtra("deviceSN");
                DeviceEntity entity = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSn);
                // When the serial is not in the account's device table, nothing opens.
                if (entity != null) {
                    mPresenter.openPreviewByDeviceId(entity.toDevice().getId());
                    return;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both control bars refresh before the layout switches.
        onWindowsReady();

        // Orientations other than landscape or portrait keep the previous screen mode, and the
        // layout below is rebuilt from that mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            uninitPlay();
            if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // Leaving fullscreen happens on every portrait change, even though entering it depends
            // on ProviderManager.getDMSSLocalDataProvider().isPadEdition().
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // All four updates read the presenter's screen mode, so they must run after setScreenMode
        // above.
        adjustPlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setBottomContainerVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateStreamControls(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        // Push device types hide the title again after updateTitleVisibility. This applies even
        // when there are no arguments, unlike the check in that method.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both the 10001 message and hideRunnable, so neither can reach the views after
        // destroy.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }
}
