/*
 * Hosts a single playback screen that shows either live preview or message-linked recorded
 * playback of one or more channels, hands the work to a MessagePlaybackPreviewPresenter, and
 * applies its callbacks to the portrait top controls, the landscape bottom bar, popups and a
 * message seek bar. Orientation changes set the presenter's screen mode, resize the play window
 * and swap which control container is visible. Event-bus events open PTZ, rain-brush or PIR panels
 * and attach child control views, and an alarm-message click switches to playback. A shared
 * isSeekTracking flag keeps player time updates off the seek bar while the user drags it. Boolean
 * view tags on the child controls record whether each one is currently attached.
 */
package com.mm.android.playphone.preview.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayMessageBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopMessageControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.MeessageSeekbarView;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Also serves as the presenter's view, the title-bar listener and the seek bar listener. T is
 * bound to the message playback presenter, and initPresenter creates and casts that presenter.
 */
public class MessagePlayBackAndPreviewFragment<T extends MessagePlaybackPreviewPresenter> extends BasePlayFragment<T> implements View
        .OnClickListener, CommonTitle.OnTitleClickListener, MessagePlaybackPreviewConstract.View, MeessageSeekbarView.OnSeekBarChangeListener {

    private static String TAG = "MessagePlayBackAndPreview";
    CommonTitle title;
    View fragmentView;
    View topControlContainer;
    RelativeLayout bottomContainer;
    RelativeLayout playWindowContainer;
    PlayBottomConfigView bottomConfigView;
    PlayFloatLiteView floatLiteView;
    PTZPopWindow ptzPopWindow;
    RainBrushPopWindow rainBrushPopWindow;
    PIRPopWindow pirPopWindow;
    PlayBottomPIRViewHor landPirControlView;
    PlayBottomRainBrushViewHor landRainBrushControlView;

    DoorLockDialogFragment doorLockDialog;
    /**
     * Set by onMessageStartTouch and cleared 100 ms after onMessageStopTouch. While it is true,
     * setWindowTimeRange leaves the seek bar alone and onMessageProgressChanged shows the dragged
     * time as text.
     */
    boolean isSeekTracking = false;
    private PlayChildControlView currentChildControl;
    private PlayChildControlView ptzChildControl;
    private PlayChildControlView colorChildControl;
    private PlayFishEyeChildControlView fishEyeChildControl;
    private PlayTopMessageControlView topControlView;
    private PlayMessageBottomControlViewHor bottomControlView;
    private MeessageSeekbarView seekBar;
    private TextView currentProgressText;
    private View returnPreviewButton;
    /**
     * Lets onStart skip releasing or pausing playback on the fragment's first start, so only a
     * return from the background does that.
     */
    private boolean isFirstStart = true;

    /**
     * With null params no arguments are set, so initLayout finds no linked channels and binds a
     * single 1x1 window.
     */
    public static MessagePlayBackAndPreviewFragment newInstance(Bundle params) {
        MessagePlayBackAndPreviewFragment fragment = new MessagePlayBackAndPreviewFragment();
        if (null != params) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView is enter ");
        // Inherited flag, cleared so the base class treats the view as live again after a
        // re-creation.
        isDestoryView = false;
        // The inflated view is kept across onCreateView calls. A kept view is first detached from
        // its old parent, because Android rejects adding a view that still has a parent.
        if (fragmentView != null) {
            ViewGroup mViewGropu = (ViewGroup) fragmentView.getParent();
            if (null != mViewGropu) {
                mViewGropu.removeView(fragmentView);
            }
        } else {
            fragmentView = inflater.inflate(R.layout.fragment_message_playback_and_preview, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated is enter ");
        super.onViewCreated(view, savedInstanceState);
        // Outside the dark theme the screen follows the device sensor, so rotation can drive
        // onConfigurationChanged.
        if (!ProviderManager.getAppProvider().isDarkTheme()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStart() {
        // Each start lets the screen follow the sensor again. The first start does nothing else.
        // Each later start releases all playback in preview or pauses it in playback.
        super.onStart();
        if (!ProviderManager.getAppProvider().isDarkTheme()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (isFirstStart) {
            isFirstStart = false;
        } else if (mPresenter.getViewType() == AppConstant.ViewType.preview) {
            mPresenter.releaseAll();
        } else {
            mPresenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!ProviderManager.getAppProvider().isDarkTheme()) {
            // Stopping locks the screen to portrait outside the dark theme. onStart restores
            // sensor rotation when the fragment comes back.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape switches the presenter to land mode and goes fullscreen, and portrait switches to
     * port mode. Both then resize the play window and apply the matching control visibility. In
     * fisheye mode the fisheye control is removed and re-added after the resolution update, so its
     * layout params are recomputed for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged is enter");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Runs before the mode change, so the common provider detaches this fragment as soon
            // as landscape begins.
            ProviderManager.getCommonProvider().detachFragment(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderManager.getAppProvider().isDarkTheme()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // The fullscreen flag is cleared here regardless of theme, although landscape sets it
            // only outside the dark theme.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updatePlayWindowLayout();
        // Must follow updatePlayWindowLayout, which reads the screen mode set just above.
        disableOrientationListener();

        // hideChildControl(19) and showChildControl(19) only touch the fisheye control, so other
        // child controls are not affected by this re-attach.
        if (mPresenter.getWindowMode().equals(PlayHelper.WindowMode.fisheye)) {
            hideChildControl(19);
            mPresenter.updateScreenResolution();
            showChildControl(19);
        }
    }

    /**
     * Starts with onWindowsReady to reset panels and child controls to defaults, then applies the
     * screen mode. Landscape shows only the bottom bar, hides the title unless the dark theme is
     * on, and hides the return button. Portrait shows the top controls and title, then re-runs
     * switchViewType for the current view type.
     */
    private void disableOrientationListener() {
        onWindowsReady();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            topControlContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            if (!ProviderManager.getAppProvider().isDarkTheme()) {
                title.setVisibility(View.GONE);
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) returnPreviewButton.getLayoutParams();
            // Only the bottom margin of the return button's existing params is changed here; the
            // button itself is made invisible in landscape.
            params.bottomMargin = UIUtils.dp2px(getContext(), 35.0F);
            returnPreviewButton.setVisibility(View.INVISIBLE);
            // In landscape the bottom bar's preview mode follows the view type directly, instead
            // of going through switchViewType.
            bottomControlView.setPreviewMode(mPresenter.getViewType() == AppConstant.ViewType.preview);
        } else {
            topControlContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            returnPreviewButton.setVisibility(View.VISIBLE);
            switchViewType(mPresenter.getViewType() == AppConstant.ViewType.preview);
        }
    }

    @Override
    protected void initView(View rootView) {
        LogUtil.d(TAG, "initView is enter");
        super.initView(rootView);
        initTitle(rootView);
        initVolumeView(rootView);
        initExtraViews(rootView);
        applyCurrentConfiguration();
        initUserSession();
        uninitPlay();
        initPirPopWindow();
    }

    private void initExtraViews(View rootView) {
    }

    /**
     * Builds the PTZ popup from the factory and connects it to the presenter. Dismissing it calls
     * onWindowsReady, which returns the controls to their default state and leaves PTZ mode.
     */
    private void initUserSession() {
        ptzPopWindow = ((PTZPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz, true, null));
        if (ptzPopWindow != null) {
            ptzPopWindow.setPresenter(mPresenter);
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onWindowsReady();
                }
            });
        }
    }

    /**
     * Builds the rain-brush popup. When it is dismissed, onWindowsReady resets the control panels.
     */
    private void uninitPlay() {
        rainBrushPopWindow = ((RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory
                .PopWindowType.rainbrush, true, null));
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.setPresenter(mPresenter);
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onWindowsReady();
                }
            });
        }
    }

    /**
     * Builds the PIR popup. On dismiss it resets the panels and also clears the popup's own
     * selections, so the next opening starts unselected.
     */
    private void initPirPopWindow() {
        pirPopWindow = ((PIRPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null));
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter(mPresenter);
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onWindowsReady();
                    pirPopWindow.resetSelections();
                }
            });
        }
    }

    /**
     * Puts the seek bar back to its default state. It is called after a new alarm message is
     * pushed into the presenter.
     */
    public void onMotionAreaChanged() {
        seekBar.resetToDefault();
    }

    @Override
    public void showMessageDetail(boolean message, Bundle data) {
        if (message) {
            data.putBoolean("from_message_playback_view", true);
            Fragment messageDetailFragment = ProviderManager.getMessageProvider().newMessageFragment(data);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.message_fl, messageDetailFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            data.putBoolean("from_message_playback_view", true);
            Fragment messageListFragment = ProviderManager.getMessageProvider().newMessageListFragment(data);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.message_fl, messageListFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showMessageCount(final int currentCount) {
        // The count is compared with the presenter's current window, and the seek bar is rebuilt
        // only on a match. For example, a count of 2 with current window 0 is ignored.
        if (currentCount != mPresenter.getCurrentWindow()) {
            return;
        }
        seekBar.updateProgress(mPresenter.buildPlaybackProgress(currentCount));
    }

    @Override
    public void setMessageZoom(float coefficient) {
        seekBar.setProgress(coefficient);
    }

    /**
     * DMSSCommonEvent carries alarm-message clicks. PlayEvent carries panel and child-control
     * requests from the control views. Any other event type only reaches the superclass handler.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        final String code = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK.equalsIgnoreCase(event.getCode())) {
                // The bundle gives the message text under "msg" and, if present, the linked
                // channel numbers. Without "linkChannelNums", null is passed. Playback mode is
                // then forced and the seek bar is reset.
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String msg = bundle.getString("msg");
                int[] channelids = null;
                if (bundle.containsKey("linkChannelNums")) {
                    channelids = bundle.getIntArray("linkChannelNums");
                }
                mPresenter.setPushMessage(msg, channelids);
                switchViewType(false);
                onMotionAreaChanged();
            }
        } else if (event instanceof PlayEvent) {
            if (PlayEvent.ptzOpenAction.equalsIgnoreCase(code)) {
                // Portrait opens the PTZ popup under the top controls. Landscape switches the
                // bottom bar into PTZ mode and marks its PTZ button as selected.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.ptz);
                } else {
                    bottomControlView.setMode(PlayBottomControlViewHor.Mode.ptz);
                    bottomControlView.setPtzSelected(true);
                }
            } else if (PlayEvent.addPreviewChildControlAction.equalsIgnoreCase(code)) {
                // Child controls are attached only while the fragment is resumed, so events that
                // arrive in the background are dropped, not queued.
                if (!isResumed()) {
                    return;
                }
                int ctrlType = ((PlayEvent) event).getBundle().getInt("integer_param");
                showChildControl(ctrlType);
            } else if (PlayEvent.rainbrushOpenAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    // In portrait, onWindowsReady first resets panels and child controls, which
                    // also leaves PTZ mode, before the rain-brush popup opens. Landscape shows the
                    // panel without that reset.
                    onWindowsReady();
                    showBottomView(BottomViewType.rainbrush);
                } else {
                    showBottomView(BottomViewType.rainbrush);
                }
            } else if (PlayEvent.pirOpenAction.equalsIgnoreCase(code)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onWindowsReady();
                    showBottomView(BottomViewType.pir);
                } else {
                    showBottomView(BottomViewType.pir);
                }
            } else if (PlayEvent.restoreDefaultViewAction.equalsIgnoreCase(code)) {
                onWindowsReady();
            } else if (PlayEvent.addFishEyeViewAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                int mode = ((PlayEvent) event).getBundle().getInt("integer_param");
                showChildControl(mode);
            } else if (PlayEvent.exitFishEyeViewAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                // The tag is true only while the fisheye control is attached, so removal and the
                // tag reset happen at most once per attach.
                if ((Boolean) fishEyeChildControl.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControl);
                    fishEyeChildControl.setTag(false);
                }
            }
        }
    }

    //切换预览和回放
    public void switchViewType(boolean isPreview) {
        // Preview hides the seek bar and return button, and playback shows them. The layout flag
        // passed to both control views is false for preview and true for playback. A join-point
        // result of 1 selects the door layout; otherwise the region flag chooses between the
        // L26C26 and CCTV layouts. The full screen width is passed in each case.
        if (isPreview) {
            mPresenter.setViewType(AppConstant.ViewType.preview);
            title.setTitleCenter(R.string.common_device_permission_preview);
            returnPreviewButton.setVisibility(View.INVISIBLE);
            if (mPresenter.initJoinPoints() == 1) {
                topControlView.changeToDoorPlayBackMode(false, UIUtils.getWindowWidth(getActivity()));
                bottomControlView.changeToDoorPlayBackMode(false, UIUtils.getWindowWidth(getActivity()));
            } else {
                if (mPresenter.isRegionEnabled()) {
                    topControlView.changeToL26C26PlaybackMode(false, UIUtils.getWindowWidth(getActivity()));
                    bottomControlView.changeToCctvLayout(false, UIUtils.getWindowWidth(getActivity()));
                } else {
                    topControlView.changeToCctvPlaybackMode(false, UIUtils.getWindowWidth(getActivity()));
                    bottomControlView.changeToCctvPlaybackMode(false, UIUtils.getWindowWidth(getActivity()));
                }
            }
            seekBar.setVisibility(View.GONE);
        } else {
            mPresenter.setViewType(AppConstant.ViewType.playback);
            title.setTitleCenter(R.string.video_title);
            returnPreviewButton.setVisibility(View.VISIBLE);
            if (mPresenter.initJoinPoints() == 1) {
                topControlView.changeToDoorPlayBackMode(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlView.changeToDoorPlayBackMode(true, UIUtils.getWindowWidth(getActivity()));
            } else {
                if (mPresenter.isRegionEnabled()) {
                    topControlView.changeToL26C26PlaybackMode(true, UIUtils.getWindowWidth(getActivity()));
                    bottomControlView.changeToCctvLayout(true, UIUtils.getWindowWidth(getActivity()));
                } else {
                    topControlView.changeToCctvPlaybackMode(true, UIUtils.getWindowWidth(getActivity()));
                    bottomControlView.changeToCctvPlaybackMode(true, UIUtils.getWindowWidth(getActivity()));
                }
            }
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMessageVisible(boolean visible) {
        onMessageStop();
        if (mPresenter.initJoinPoints() == 1) {
            topControlView.changeToDoorPlayBackMode(visible, UIUtils.getWindowWidth(getActivity()));
            bottomControlView.changeToDoorPlayBackMode(visible, UIUtils.getWindowWidth(getActivity()));
        } else {
            if (mPresenter.isRegionEnabled()) {
                topControlView.changeToL26C26PlaybackMode(visible, UIUtils.getWindowWidth(getActivity()));
                bottomControlView.changeToCctvLayout(visible, UIUtils.getWindowWidth(getActivity()));
            } else {
                topControlView.changeToCctvPlaybackMode(visible, UIUtils.getWindowWidth(getActivity()));
                bottomControlView.changeToCctvPlaybackMode(visible, UIUtils.getWindowWidth(getActivity()));
            }
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        // Index 0 finishes the hosting activity. Every other title index is ignored.
        if (i == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void setTalkMode(boolean isOpenTalk, boolean isActive, PlayHelper.TalkMode talkMode) {
        if (isViewActive()) {
            if (isOpenTalk && isActive) {
                int tipsId;
                if (talkMode == PlayHelper.TalkMode.channel) {
                    tipsId = R.string.channel_talk_open;
                } else {
                    tipsId = R.string.device_talk_open;
                }
                toast(tipsId, 20000);
            } else if (!isOpenTalk && isActive) {
                int tipsId;
                if (talkMode == PlayHelper.TalkMode.channel) {
                    tipsId = R.string.channel_talk_close;
                } else {
                    tipsId = R.string.device_talk_close;
                }
                toast(tipsId, 20000);
            }
        }
        topControlView.setTalkSelected(isOpenTalk && isActive);
        bottomControlView.setTalkSelected(isOpenTalk && isActive);
        if (isActive) {
            onPreviewReady();
        }
    }

    @Override
    public void onPreviewReady() {
        topControlView.setSoundSelected(mPresenter.isCurrentAudioOn());
        bottomControlView.setAudioOn(mPresenter.isCurrentAudioOn());
    }

    @Override
    public void setChannelEnabled(final int winIndex, final boolean status) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.device_function_siren_switch_tag).setCancelable(false).setPositiveButton(R.string
                .common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.setWindowAudio(winIndex, status);
                    }
                });
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after a previous one are dropped by the UIUtils fast-click
        // check.
        if (UIUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.return_preview_btn) {
            // Return to preview: the layout switches first, then records are fetched for the
            // current window, and the push channels start playing.
            switchViewType(true);
            mPresenter.requestRecordFetch(mPresenter.getCurrentWindow());
            mPresenter.playPushChannels();
        }
    }

    @Override
    protected void initLayout(View rootView) {
        Bundle args = getArguments();
        boolean isMultiChannelPlay = false;
        if (args != null) {
            if (args.containsKey("linkChannelNums")) {
                int[] pushChannelIndexes = args.getIntArray("linkChannelNums");
                if (pushChannelIndexes != null && pushChannelIndexes.length > 1) {
                    isMultiChannelPlay = true;
                }
            }
        }
        if (isMultiChannelPlay) {
            mPresenter.bindPlayWindow(4, 4, playWindow);
        } else {
            mPresenter.bindPlayWindow(1, 1, playWindow);
        }
        mPresenter.setAudioEnabled(true);
        mPresenter.setWindowFocus(1, -1);
    }

    //初始化title
    private void initTitle(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        // The dark theme picks the white back and device-list icons, and it also gets a black
        // background and the button text color.
        title.initView(ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back, ProviderManager.getAppProvider()
                .isDarkTheme() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn, R.string.video_title);
        title.setVisibleRight(View.GONE);
        // Title element 3 starts disabled, and the right element is hidden on the line above.
        title.setEnabled(false, 3);
        title.setOnTitleClickListener(this);
        if (ProviderManager.getAppProvider().isDarkTheme()) {
            title.setBackgroundColor(0xFF000000);
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initVolumeView(View rootView) {
        // Binds every layout control and hands each one the presenter. The PTZ, color and fisheye
        // child controls are created in code instead, and stay detached until showChildControl
        // adds them.
        topControlContainer = rootView.findViewById(R.id.top_control_view_container);
        topControlView = rootView.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);
        bottomContainer = rootView.findViewById(R.id.bottom_container_hor);
        bottomControlView = rootView.findViewById(R.id.bottom_control_view_hor);
        bottomControlView.setPresenter(mPresenter);

        bottomConfigView = rootView.findViewById(R.id.bottom_config_control_view);
        bottomConfigView.setPresenter(mPresenter);
        playWindowContainer = rootView.findViewById(R.id.play_window_container);
        // Needs playWindowContainer, bound on the line above, and the presenter's current screen
        // mode.
        updatePlayWindowLayout();
        returnPreviewButton = rootView.findViewById(R.id.return_preview_btn);
        returnPreviewButton.setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.seek_bar);
        seekBar.setOnMessageSeekBarListener(this);
        floatLiteView = rootView.findViewById(R.id.float_container);
        floatLiteView.setPresenter(mPresenter);

        ptzChildControl = new PlayPtzChildControlView(getActivity());
        ptzChildControl.setPresenter(mPresenter);
        colorChildControl = new PlayColorChildControlView(getActivity());
        colorChildControl.setPresenter(mPresenter);
        fishEyeChildControl = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildControl.setPresenter(mPresenter);
        landPirControlView = rootView.findViewById(R.id.land_pir_control_view);
        landPirControlView.setPresenter(mPresenter);
        landRainBrushControlView = rootView.findViewById(R.id.land_rainbrush_control_view);
        landRainBrushControlView.setPresenter(mPresenter);
        currentProgressText = rootView.findViewById(R.id.current_progress);
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        super.setToolbarVisible(visible);
        setTopBottomVisible(visible);
        onPreviewReady();
        setPreviewControlsEnabled(mPresenter.isCurrentRecording());
    }

    private void setTopBottomVisible(boolean isVisible) {
        topControlView.setStartSelected(isVisible);
        bottomControlView.setPlayBtnSelected(isVisible);
    }

    //更新view的宽高
    private void updatePlayWindowLayout() {
        // Width is the display width in pixels. Portrait uses a 4:3 box below the title, so a 1080
        // px width gives an 810 px height. Landscape outside the dark theme replaces the params
        // with fresh MATCH_PARENT ones, which drops the title constraint. The dark theme keeps the
        // portrait box.
        int winWidth = getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout.LayoutParams layoutParams;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
            layoutParams.topToBottom = R.id.title;
            layoutParams.width = winWidth;
            layoutParams.height = (int) (winWidth * 0.75f);
        } else {
            if (!ProviderManager.getAppProvider().isDarkTheme()) {
                layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout
                        .LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
                layoutParams.topToBottom = R.id.title;
                layoutParams.width = winWidth;
                layoutParams.height = (int) (winWidth * 0.75f);
            }
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void releasePlayer() {
        if (mPresenter.getViewType() == AppConstant.ViewType.preview) {
            mPresenter.refresh();
            mPresenter.stopAllPreview();
            onWindowsReady();
        } else {
            hideAllWindows();
            onSurfaceReady();
            mPresenter.resume();
        }
    }

    @Override
    protected void onGlobalLayoutReady() {
        mPresenter.dispatchBundleData(getArguments());
        if (mPresenter.initJoinPoints() == 1) {
            topControlView.changeToDoorPlayBackMode(true, UIUtils.getWindowWidth(getActivity()));
            bottomControlView.changeToDoorPlayBackMode(true, UIUtils.getWindowWidth(getActivity()));
        } else {
            if (mPresenter.isRegionEnabled()) {
                topControlView.changeToL26C26PlaybackMode(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlView.changeToCctvLayout(true, UIUtils.getWindowWidth(getActivity()));
            } else {
                topControlView.changeToCctvPlaybackMode(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlView.changeToCctvPlaybackMode(true, UIUtils.getWindowWidth(getActivity()));
            }
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new MessagePlaybackPreviewPresenter(this, getContext());
    }

    @Override
    public void showDeviceChannel(Device channel, int leastCount) {
    }

    @Override
    public void showChannelMessage(List<Integer> channelList, String engName) {
    }

    @Override
    public void showMessageTime(int winIndex, int result, int channelId) {
        LogHelper.d(TAG, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + winIndex + ", result:" + result + ", channelId:" + channelId, null);
        mPresenter.refreshWindow(winIndex);
        String msg = ProviderManager.getCommonProvider().getErrorMessage((Context) getActivity(), result, "");
        WindowInfo windowInfo = mPresenter.getWindowInfo(winIndex);
        if (null != windowInfo) {
            Device device = PlayHelper.getWindowDevice(windowInfo);
            Channel channel = PlayHelper.getWindowChannel(windowInfo);
            if (null != device && null != channel) {
                msg += "-" + device.getDeviceName() + "-" + channel.getName();
            }
        }
        if (201 == result) {
            showWindowText(winIndex, 1005, msg);
        } else {
            showWindowText(winIndex, 8002, msg);
        }
    }

    @Override
    public void showMessageRange(int winIndex, int count) {
        mPresenter.onFrameVisibility(winIndex, mPresenter.isAudioOn());
    }

    @Override
    public void showPreviewPage(int isSpeaking, int type) {
    }

    @Override
    public void showMessageText(String type, boolean status) {
        topControlView.setLightSelected(type, status);
        bottomControlView.setLightSelected(type, status);
        if (pirPopWindow != null) {
            pirPopWindow.setLightSelected(status);
        }
        landPirControlView.setLightSelected(status);
    }

    @Override
    public void setMessageEnabled(boolean enabled) {
        if (pirPopWindow != null) {
            pirPopWindow.setSoundSelected(enabled);
        }
        landPirControlView.setSoundSelected(enabled);
    }

    @Override
    public void setPreviewAudioEnabled(boolean enabled) {
    }

    @Override
    public void setMessageType(final int type) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.door_open_makesure).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog
                .OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                mPresenter.setPreviewPage(type);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onMessageEnd() {
        if (doorLockDialog == null) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter(mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void setPreviewStatus(int state) {

    }

    @Override
    public void setPreviewIcon(int winIndex) {
    }

    @Override
    public void setWindowState(final int winIndex, final int errorCode) {
        LogHelper.d(TAG, "notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
        super.setWindowState(winIndex, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.onFrameVisibility(winIndex, errorCode == 1000);
                switch (errorCode) {
                    case 1000:
                        // The static query-task listener on CutDownloadProgress is cleared only if
                        // one is set.
                        if (CutDownloadProgress.queryTaskListener != null) {
                            CutDownloadProgress.clearQueryTaskListener();
                        }
                        break;
                    case 1001:
                        // Nothing happens for 1001 unless takeSnapshot returns true.
                        if (mPresenter.takeSnapshot(winIndex)) {
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                            }
                            mPresenter.stopWindow(winIndex);
                            if (CutDownloadProgress.queryTaskListener != null) {
                                CutDownloadProgress.clearQueryTaskListener();
                            }
                            onSurfaceReady();
                            hideAllWindows();
                        }
                        break;
                    case 1002:
                        onSurfaceReady();
                        // In case 1002 hideAllWindows runs only when the speed view exists, while
                        // onSurfaceReady always runs.
                        if (speedSetView != null) {
                            speedSetView.refreshSpeedText();
                            hideAllWindows();
                        }
                        if (seekBar != null) {
                            seekBar.seekToEnd();
                        }
                        break;
                    case 1003:
                        mPresenter.stopWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                        }
                        onSurfaceReady();
                        hideAllWindows();
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.stopWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).showLock(true, errorCode);
                        }
                        break;
                    case 1007:
                    case -2147483269:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setWindowTimeRange(final int winIndex, long currentTimeStamp, long limitTimeStamp) {
        super.setWindowTimeRange(winIndex, currentTimeStamp, limitTimeStamp);
        if (isSeekTracking) {
            return;
        }
        final float progress = mPresenter.updateWindowSeekTime(currentTimeStamp);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (winIndex == playWindow.getSelectedWindowIndex() && !isSeekTracking && mPresenter.getViewType() == AppConstant
                        .ViewType.playback) {
                    seekBar.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onMessageProgressChanged(SeekBar seekBar, int progress, boolean fromUser, long curSeconds) {
        // The dragged position is shown as HH:mm:ss text only during a user drag; seconds are
        // multiplied by 1000 because long2String is given milliseconds.
        if (isSeekTracking) {
            String text = TimeUtils.long2String(1000 * curSeconds, "HH:mm:ss");
            setProgressText(text);
        }
    }

    private void setProgressText(String text) {
        // The text view is shown on the first drag update and hidden again in the delayed task of
        // onMessageStopTouch.
        currentProgressText.setText(text);
        if (currentProgressText.getVisibility() != View.VISIBLE) {
            currentProgressText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageStartTouch(SeekBar seekBar, long curSeconds) {
        LogUtil.d(TAG, "onStartTrackingTouch, curSeconds:" + curSeconds);
        // The presenter's capture timer is stopped when a drag begins.
        isSeekTracking = true;
        mPresenter.stopCaptureTimer();
    }

    @Override
    public void onMessageStopTouch(SeekBar seekBar, final long curSeconds, final int winIndex) {
        LogUtil.d(TAG, "onStopTrackingTouch, curSeconds:" + curSeconds + ", winIndex:" + winIndex);
        // The seek is requested immediately. The tracking flag and time label are cleared 100 ms
        // later, so setWindowTimeRange ignores timestamps for that long after the seek.
        mPresenter.seekPlayback(curSeconds);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSeekTracking = false;
                currentProgressText.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public void onWindowsReady() {
        super.onWindowsReady();
        showBottomView(BottomViewType.orginal);
        hideAllChildControls();
        mPresenter.exitPtzMode();
        setPreviewControlsEnabled(mPresenter.isCurrentRecording());
        topControlView.refreshStreamSelected();
        bottomControlView.scheduleAutoHide();
        landPirControlView.resetSelection();
        onPreviewReady();
        onSurfaceReady();
    }

    @Override
    public void setPreviewControlsEnabled(boolean enabled) {
        if (topControlView != null) {
            topControlView.setRecordSelected(enabled);
        }
        if (bottomControlView != null) {
            bottomControlView.setPreviewMode(enabled);
        }
    }

    @Override
    public void onAreaSelected(int winIndex) {
        topControlView.startSirenCountdown(winIndex, countdownHandler);
        bottomControlView.startCountdown(winIndex, countdownHandler);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. On 3001 each view ticks and gets this handler to schedule its next
     * step. On 3002 onMessageStart stops both countdowns. Other codes are ignored.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:
                    topControlView.onSirenCountdownTick(this);
                    bottomControlView.tickCountdown(this);
                    break;
                case 3002:
                    onMessageStart();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onMessageStart() {
        topControlView.stopSirenCountdown(countdownHandler);
        bottomControlView.stopCountdown(countdownHandler);
    }

    @Override
    public void onMessageStop() {
        topControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        bottomControlView.setStreamQuality(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
    }

    /**
     * Panels for showBottomView. Portrait handles every value, while landscape handles only
     * orginal, rainbrush and pir.
     */
    public static enum BottomViewType {
        orginal,
        ptz,
        config,
        rainbrush,
        pir,
    }

    private void showBottomView(BottomViewType type) {
        // Portrait always hides the config panel first, so it stays visible only for config.
        // orginal restores the main panel and leaves PTZ mode. ptz, rainbrush and pir open their
        // popup under the top controls before setting it up. Landscape orginal shows the bar in
        // normal mode and hides the PIR and rain-brush panels. rainbrush and pir switch the bar
        // mode and show their panel. ptz and config do nothing in landscape.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case orginal:
                    bottomConfigView.showMainPanel();
                    mPresenter.exitPtzMode();
                    break;
                case ptz:
                    // Null popups are not checked here, so this needs initUserSession's factory
                    // call to have produced one.
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.setupViews(getActivity());
                    ptzPopWindow.resetSelections();
                    break;

                case config:
                    bottomConfigView.setVisibility(View.VISIBLE);
                    break;

                case rainbrush:
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.setupViews(getActivity());

                    break;

                case pir:
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.setupViews(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case orginal:
                    bottomControlView.setVisibility(View.VISIBLE);
                    bottomControlView.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirControlView.setVisibility(View.GONE);
                    landRainBrushControlView.setVisibility(View.GONE);
                    break;
                case rainbrush:
                    bottomControlView.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushControlView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    bottomControlView.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirControlView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void showChildControl(int controlType) {
        // All child controls except fisheye are hidden first, so at most one of preset, PTZ and
        // color is shown. Codes 1-3 attach the PTZ control and 4-7 the color control, and each
        // becomes currentChildControl with its code. 17 shows presets and 19 the fisheye control;
        // other codes only hide.
        hideAllChildControls();
        switch (controlType) {
            case 17:
                floatLiteView.togglePreset(PlayFloatView.FloatMode.preset);
                break;

            case 1:
            case 2:
            case 3:
                // The tag guard prevents a second attach, and removeView before addView clears any
                // stale parent. With the dark theme in landscape the control goes into the bottom
                // bar; otherwise it goes over the play window.
                if (!(Boolean) ptzChildControl.getTag()) {
                    if (ProviderManager.getAppProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlView.removeView(ptzChildControl);
                        bottomControlView.addView(ptzChildControl, ptzChildControl.getViewParams());
                        ptzChildControl.setTag(true);
                    } else {
                        playWindowContainer.removeView(ptzChildControl);
                        playWindowContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
                        ptzChildControl.setTag(true);
                    }
                }
                currentChildControl = ptzChildControl;
                currentChildControl.setControlType(controlType);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildControl.getTag()) {
                    if (ProviderManager.getAppProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlView.removeView(colorChildControl);
                        bottomControlView.addView(colorChildControl, colorChildControl.getViewParams());
                        colorChildControl.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildControl);
                        playWindowContainer.addView(colorChildControl, colorChildControl.getViewParams());
                        colorChildControl.setTag(true);
                    }
                }
                currentChildControl = colorChildControl;
                currentChildControl.setControlType(controlType);
                break;

            case 19:
                // hideAllChildControls never passes 19, so the fisheye control stays attached
                // until hideChildControl(19) or the exit-fisheye event removes it.
                if (!(Boolean) fishEyeChildControl.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControl);
                    playWindowContainer.addView(fishEyeChildControl, fishEyeChildControl.getViewParams(controlType));
                    fishEyeChildControl.setTag(true);
                }
                fishEyeChildControl.setControlType(controlType);
                break;
        }
    }

    private void hideChildControl(int controlType) {
        // Codes 1 and 3 detach the PTZ control. Code 5 detaches whichever control showChildControl
        // last made current, PTZ or color. Code 19 detaches fisheye, and 17 hides presets. The
        // container chosen for removal depends on the theme and screen mode at the time of the
        // call.
        switch (controlType) {
            case 17:
                floatLiteView.hidePreset(PlayFloatView.FloatMode.preset);
                break;

            case 1:
            case 3:
                if (ProviderManager.getAppProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    bottomControlView.removeView(ptzChildControl);
                    ptzChildControl.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildControl);
                    ptzChildControl.setTag(false);
                }
                break;

            case 5:
                if (currentChildControl != null) {
                    if (ProviderManager.getAppProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlView.removeView(currentChildControl);
                        currentChildControl.setTag(false);
                    } else {
                        playWindowContainer.removeView(currentChildControl);
                        currentChildControl.setTag(false);
                    }
                }
                break;
            case 19:
                playWindowContainer.removeView(fishEyeChildControl);
                fishEyeChildControl.setTag(false);
                break;
        }
    }

    private void hideAllChildControls() {
        // Covers the preset (17), PTZ (1) and current (5) controls. The fisheye control is left in
        // place.
        hideChildControl(16);
        hideChildControl(1);
        hideChildControl(17);
        hideChildControl(5);
        hideChildControl(18);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.restartWindowPlayback(winIndex);
        } else if (clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.togglePlayPause();
        }
    }

    @Override
    public void showWindowIcon(int winIndex) {
        super.showWindowIcon(winIndex);
        // Only in landscape, and only when the tap did not change the selected window (inherited
        // flag), a window tap shows or hides the bottom bar.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            bottomControlView.toggleVisibility();
        }
    }

    @Override
    public void setWindowOffset(int winIndex, float x, float y) {
        super.setWindowOffset(winIndex, x, y);
        int[] outLocation = new int[2];
        playWindow.getLocationOnScreen(outLocation);
        selectedWinIndex = outLocation[0];
        lastWinIndex = outLocation[1];
        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (x - selectedWinIndex), (int) (y - lastWinIndex));
    }

    @Override
    public void setWindowPan(int winIndex, float x, float y) {
        super.setWindowPan(winIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveBegin x: " + (int) (x - selectedWinIndex) + " y: " + (int) (y - lastWinIndex));
        mPresenter.getFishEyeComputeHelper().doUserTouchBegin((int) (x - selectedWinIndex), (int) (y - lastWinIndex));
    }

    @Override
    public void setWindowZoomAt(int winIndex, float x, float y) {
        super.setWindowZoomAt(winIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoving x: " + (int) (x - selectedWinIndex) + " y: " + (int) (y - lastWinIndex));
        mPresenter.getFishEyeComputeHelper().doUserTouchMoving((int) (x - selectedWinIndex), (int) (y - lastWinIndex));
    }

    @Override
    public void setWindowScale(int winIndex, float x, float y) {
        super.setWindowScale(winIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveEnd x: " + (int) (x - selectedWinIndex) + " y: " + (int) (y - lastWinIndex));
        mPresenter.getFishEyeComputeHelper().doUserTouchEnd((int) (x - selectedWinIndex), (int) (y - lastWinIndex));
    }

    @Override
    public void setWindowStatus(int winIndex) {
        super.setWindowStatus(winIndex);
    }

    @Override
    public void showSpeed(int winIndex, float scale) {
        super.showSpeed(winIndex, scale);
        LogUtil.d(TAG, "onFishEyeZooming scale: " + scale);
        mPresenter.getFishEyeComputeHelper().doUserZooming(scale);
    }

    @Override
    public void showWindowError(int winIndex) {
        super.showWindowError(winIndex);
    }
}
