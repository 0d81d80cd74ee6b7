/*
 * Runs a live preview screen for door devices. It builds a title bar and two bottom control
 * strips, one for portrait and one for landscape, and forwards each presenter callback to both
 * strips so they stay in step. The DoorPreviewPresenter is created once and the inflated root view
 * is kept, so a re-created view reuses the same hierarchy and only re-applies key changes recorded
 * by the host BasePlayActivity. Orientation changes switch the presenter's screen mode, then
 * resize the player, swap the visible strip and refresh the title and stream state. onViewCreated
 * runs through an AspectJ around-advice closure that registers the fragment with EventBus, whose
 * play and message-center events drive favourites and light state.
 */
package com.mm.android.playphone.preview.door;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.popwindow.FavPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the presenter type, but initPresenter always builds a plain DoorPreviewPresenter
 * and casts it to T.
 */
public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener, DoorPreviewConstract.View {
    /**
     * Static join-point descriptor for onViewCreated. It is filled once by initJoinPoints in the
     * static initializer and reused on every call.
     */
    private static JoinPoint.StaticPart onViewCreatedStaticPart = null;
    /**
     * Portrait wrapper of the bottom strip. setBottomContainerVisible keeps exactly one of this
     * and bottomContainerHor visible.
     */
    View bottomContainer;
    /**
     * Landscape wrapper. Besides the orientation swap, it is also shown and auto-hidden by the
     * hideHandler timer.
     */
    View bottomContainerHor;
    PlayBottomControlView bottomControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    RelativeLayout playWindowContainer;
    CommonTitle titleBar;
    /**
     * Cached across view re-creation so onCreateView can return the same hierarchy instead of
     * inflating and initialising again.
     */
    private View rootView;
    DoorLockDialogFragment doorLockDialog;
    PIRPopWindow pirPopWindow;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. It only ever carries hideBottomRunnable.
     */
    Handler hideHandler = new Handler();

    /**
     * Handler passed to both strips' countdown calls. Message 3001 advances both countdowns,
     * handing this handler along again, and 3002 resets them through hideDoorUi.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:
                    bottomControlView.tickCountdown(this);
                    bottomControlViewHor.countDown(this);
                    break;
                case 3002:
                    hideDoorUi();
                    break;
            }
        }
    };

    static {
        // Runs before any instance exists, so onViewCreatedStaticPart is already set when
        // onViewCreated builds its join point.
        initJoinPoints();
    }

    // Join point used to weave the page life aspect around onViewCreated
    private static void initJoinPoints() {
        // The signature strings describe the public void onViewCreated(View, Bundle) method that
        // the join point reports to the aspect.
        Factory factory = new Factory("DoorPreviewFragment.java", DoorPreviewFragment.class);
        onViewCreatedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewCreated", "com.mm.android.playphone.preview.door.DoorPreviewFragment",
                        "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 190);
    }

    /**
     * Uses the presenter's channel count as the window index, as applyTransitionName, onResume and
     * showToast also do.
     */
    public void selectCurrentWindow() {
        mPresenter.getWindowView(mPresenter.getChannelCount()).setWindowBgHighlight(true);
    }

    /**
     * Reached both as a view callback and through message 3002. Both strips reset with the same
     * handler that their countdowns were started with.
     */
    @Override
    public void hideDoorUi() {
        bottomControlView.resetCountdown(messageHandler);
        bottomControlViewHor.resetCountdown(messageHandler);
    }

    /**
     * Arguments are attached only when non-null. With none, initData returns at once and the
     * default title layout stays.
     */
    public static DoorPreviewFragment newInstance(Bundle argument) {
        DoorPreviewFragment previewFragment = new DoorPreviewFragment();
        if (argument != null) {
            previewFragment.setArguments(argument);
        }
        return previewFragment;
    }

    /**
     * On phones matching the OS check, the enter transition is postponed here, and
     * onGlobalLayoutReady resumes it under the same check. Both checks must agree, or the
     * transition is never resumed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).supportPostponeEnterTransition();
            }
        }
        // Marks the view as live again before either branch runs.
        isDestoryView = false;
        // Reuse path. The cached root is first detached from its old parent, because a view with a
        // parent cannot be added to the new container.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
            // Handles a credential change made while the view was gone. A psk change stops play
            // using the new psk; otherwise a password change restarts play with the new password.
            // Each flag is cleared after use so it acts only once.
            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity activity = (BasePlayActivity) getActivity();
                if (activity.isChangePsk()) {
                    mPresenter.stopPlayWithName(activity.getDeviceId(), activity.getPsk(), false);
                    activity.setChangePsk(false);
                } else if (activity.isChangePwd()) {
                    mPresenter.startPlayWithName(activity.getDeviceId(), activity.getPwd(), false);
                    activity.setChangePwd(false);
                }
            }
        } else {
            // First-creation order matters. The presenter must exist before initView, which calls
            // mPresenter while setting up the title and strips, and initData relies on the views
            // initView has found.
            rootView = inflater.inflate(R.layout.play_door_fragment, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * The base update runs first. After that, a confirmation dialog is shown, and only Confirm
     * sets the window audio for this index, run on the UI thread. Cancel only closes the dialog.
     */
    @Override
    public void setChannelEnabled(int index, boolean enabled) {
        super.setChannelEnabled(index, enabled);
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.setWindowAudio(index, enabled);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the message and flag to both strips and, when created, to the PIR popup, whose light
     * selection follows isShown.
     */
    @Override
    public void showDoorMessage(String message, boolean isShown) {
        bottomControlView.setLightSelected(message, isShown);
        bottomControlViewHor.setLightSelected(message, isShown);
        if (pirPopWindow != null) {
            pirPopWindow.setLightSelected(isShown);
        }
    }

    /**
     * Starts a countdown of this type in both strips. They get messageHandler, whose 3001 and 3002
     * messages later advance and reset it.
     */
    @Override
    public void setDoorTip(int type) {
        bottomControlView.showCountdown(type, messageHandler);
        bottomControlViewHor.showCountdown(type, messageHandler);
    }

    /**
     * Body of onViewCreated, reached only through the closure's run. Unless dark style is on, the
     * activity is allowed to rotate with the sensor; onStop and onResume switch this back and
     * forth. The isRegistered guard keeps a re-created view from registering the same subscriber
     * twice, which EventBus rejects with an exception.
     */
    static final void onViewCreatedBody(DoorPreviewFragment fragment, View view, Bundle savedInstanceState, JoinPoint joinPoint) {
        if (!ProviderManager.getDMSSLocalDataProvider().isDarkStyle()) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (!EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().register(fragment);
        }
    }

    /**
     * The annotated method does no work itself. It packs the fragment, view, bundle and join point
     * into a closure and hands it to ClickEventAspect.aroundPageLifeEvent; the actual work is in
     * onViewCreatedBody.
     */
    @Override
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_door_video)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onViewCreatedStaticPart, this, this, view, savedInstanceState);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // Slot order here must match the casts in DoorPreviewFragmentOnViewCreatedClosure.run:
            // fragment, view, bundle, join point.
            Object[] state = {this, view, savedInstanceState, joinPoint};
            aspect.aroundPageLifeEvent(new DoorPreviewFragmentOnViewCreatedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Uses rethrow$ so a checked Throwable from the advice can pass through this method,
            // which declares no checked exceptions.
            throw rethrow$(throwable);
        }
    }

    /**
     * Locks portrait when leaving the screen, unless dark style is on. onResume and
     * onViewCreatedBody open sensor rotation again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!ProviderManager.getDMSSLocalDataProvider().isDarkStyle()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onMotionAreaChanged() {
        // Restarts all play only while the base class reports a popup showing.
        if (isPopupShowing) {
            mPresenter.startAllPlay(true);
        }
    }

    /**
     * The order matters. The title and strips must be found before applyCurrentConfiguration, and
     * the PIR popup is built last with the presenter that already exists.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initVolumeView(view);
        initSnapPicture(view);
        applyCurrentConfiguration();
        initUserSession();
    }

    /**
     * The factory result is cast to PIRPopWindow, so the pir type must map to that class. On
     * dismiss, onWindowsReady refreshes the strips and closes the favourites and stream popups
     * before the PIR selections reset.
     */
    private void initUserSession() {
        pirPopWindow = (PIRPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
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
     * The right icon is hidden only for the alarmbox device type, and dark style picks white
     * drawables and a black bar. setEnabled(false, 3) disables the item that onCommonTitleClick
     * type 3 routes to goSettings, until showToast enables it again.
     */
    private void initVolumeView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        boolean isVisibleRight = mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox;

        titleBar.initView(ProviderManager.getDMSSLocalDataProvider().isDarkStyle() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back,
                ProviderManager.getDMSSLocalDataProvider().isDarkStyle() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.home_menu_door);
        titleBar.setVisibleRight(isVisibleRight ? View.VISIBLE : View.GONE);
        titleBar.setIconRight2(ProviderManager.getDMSSLocalDataProvider().isDarkStyle() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        titleBar.setEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);
        if (ProviderManager.getDMSSLocalDataProvider().isDarkStyle()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    /**
     * Both strips get the presenter and start in common mode. setDoorLightEnabled later switches
     * them between common and call.
     */
    private void initSnapPicture(View rootView) {
        bottomContainer = rootView.findViewById(R.id.bottom_container);
        bottomControlView = (PlayBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);

        bottomContainerHor = rootView.findViewById(R.id.bottom_container_hor);
        bottomControlViewHor = (PlayBottomControlViewHor) rootView.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);

        // Container whose height adjustPlayerHeight sets. It must be found before that call below.
        playWindowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);

        // 根据当前设置调整播放控件的高度
        adjustPlayerHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    protected void initLayout(View view) {
        // Binds the single play window as a one-by-one layout.
        mPresenter.bindPlayWindow(1, 1, playWindow);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPreviewPresenter(this);
    }

    /**
     * Arguments choose the title layout. A plain isPushAlarmBox launch hides both right icons and
     * shows a back icon. An alarm-box push or a message-center intent hides the whole title bar.
     * Each push case also disables the portrait play controls. Otherwise the settings flag moves
     * the setting icon to the right slot, and the none flag hides both right icons. super.initData
     * runs last.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Runs before the flags are read, so the cover image gets its transition name even for
        // push launches.
        applyTransitionName(bundle);
        boolean isPush = bundle.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
        // Missing keys read as false, since Bundle.getBoolean defaults to false.
        boolean isMsgCenterIntent = bundle.getBoolean("isMsgIntentPush");

        boolean isSetting = bundle.getBoolean("play_show_settings", false);
        boolean isNone = bundle.getBoolean("play_show_none", false);
        // Read later by onCommonTitleClick, where an alarmbox shown inside an external activity
        // pops the back stack instead of opening a list.
        this.isDisplaying = bundle.getBoolean("attach_external_activity", false);
        boolean isFromHomePage = bundle.getBoolean("from_home_page");

        // Example: isPushAlarmBox true and the other two false gives a visible bar with only a
        // back icon. isAlarmBoxPushEvent true hides the bar entirely.
        if (isPush || isAlarmBoxPush || isMsgCenterIntent) {
            if (!isAlarmBoxPush && !isMsgCenterIntent) {
                titleBar.setVisibleRight(View.GONE);
                titleBar.setVisibleRight2(View.GONE);

                titleBar.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isDarkStyle() ? R.drawable.common_nav_back_n1 : R.drawable.common_nav_back_n);
            } else {
                titleBar.setVisibility(View.GONE);
            }
            bottomControlView.disablePlayControls();
        } else if (isSetting) {
            titleBar.setVisibleRight2(View.GONE);
            titleBar.setIconRight(ProviderManager.getDMSSLocalDataProvider().isDarkStyle() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        } else if (isNone) {
            titleBar.setVisibleRight2(View.GONE);
            titleBar.setVisibleRight(View.GONE);
        }

        // Checked after the branches, so a home-page launch replaces any back icon set above.
        if (isFromHomePage) {
            titleBar.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isDarkStyle() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }
        super.initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes window status only on starts after the first.
        if (!isFirstStart) {
            mPresenter.refreshWindowStatus();
        }
    }

    /**
     * Gives the current window's cover image the transition name from the arguments, so the
     * postponed shared-element transition can match it. This happens only under the same OS check
     * used for postponement.
     */
    private void applyTransitionName(Bundle bundle) {
        String transitionName = bundle.getString("transitionName");
        View coverImg = mPresenter.getWindowView(mPresenter.getChannelCount()).getCoverImg();
        if (coverImg != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            coverImg.setTransitionName(transitionName);
        }
    }

    @Override
    protected void onGlobalLayoutReady() {
        if (rootView != null) {
            if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                // Resumes the postponed enter transition 150 ms after layout is ready.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) mActivity).supportStartPostponedEnterTransition();
                    }
                }, 150);
            }
        }
        // Runs whether or not the transition branch applies, so the presenter always receives the
        // launch arguments once layout is ready.
        mPresenter.dispatchBundleData(getArguments());
    }

    /**
     * Portrait uses a 4:3 box from the screen width, truncated to an int. Example: 1080 px wide
     * gives 1080 * 0.75 = 810 px, and 1081 px gives 810.75, which truncates to 810. Landscape
     * keeps the full reported display height.
     */
    private void adjustPlayerHeight(boolean isPort) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // 竖屏4:3，横屏铺满屏幕高度
        if (isPort) {
            int w = width;
            int h = (int) (w * 0.75f);
            height = h;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        params.height = height;
        playWindowContainer.setLayoutParams(params);
    }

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
     * Push device types hide the title in both orientations and return early. Otherwise portrait
     * shows it, and landscape hides it unless dark style is on, in which case its visibility is
     * left as it was.
     */
    private void updateTitleVisibility(boolean isPort) {
        if (getArguments() != null && (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            titleBar.setVisibility(View.GONE);
            return;
        }
        if (isPort) {
            titleBar.setVisibility(View.VISIBLE);
        } else if (!ProviderManager.getDMSSLocalDataProvider().isDarkStyle()) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the strip for the current orientation; the other is brought up to date in
     * setDoorAutoOpen. The indicator is selected when the secondary stream is playing.
     */
    private void updateStreamState(boolean isPort) {
        if (isPort) {
            bottomControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        } else {
            bottomControlViewHor.setStreamImages(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stops any recording on the current window index every time the screen resumes, before
        // rotation is opened again.
        mPresenter.stopRecord(mPresenter.getChannelCount());
        if (!ProviderManager.getDMSSLocalDataProvider().isDarkStyle()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * TextUtils.isEmpty covers null as well as empty, so both show the default door title. The
     * settings item is enabled only while recording and while settings are not shown.
     */
    @Override
    public void showToast(String message) {
        super.showToast(message);
        if (TextUtils.isEmpty(message)) {
            titleBar.setTitleTextCenter(getActivity().getResources().getString(R.string.home_menu_door));
        } else {
            titleBar.setTitleTextCenter(message);
        }

        boolean isEnabled = mPresenter.isRecording(mPresenter.getChannelCount()) && !mPresenter.isShowSettings();
        titleBar.setEnabled(isEnabled, 3);
    }

    /**
     * Called after PIR popup dismissal and after each configuration change. It refreshes both
     * strips and the audio state, then closes any favourites or stream popup.
     */
    @Override
    public void onWindowsReady() {
        super.onWindowsReady();

        bottomControlView.refreshUi();
        bottomControlViewHor.refreshStreamState();
        onPreviewReady();

        uninitPlay();
    }

    private void uninitPlay() {
        if (favPopWindow != null) {
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null) {
            streamPopWindow.dismiss();
        }
    }

    /**
     * The loading flag is passed straight through as the portrait strip's controls-enabled value.
     * Audio and record indicators are then refreshed from the presenter.
     */
    @Override
    public void setLoadingVisible(final boolean isVisible) {
        super.setLoadingVisible(isVisible);
        setBottomControlState(isVisible);
        onPreviewReady();
        setToolbarVisible(mPresenter.isCurrentRecording());
    }

    /**
     * 开始开门对讲
     *
     * @param isTalking 是否对讲模式
     * @param isOpen    开门状态
     * @param talkMode  talk模式，普通对讲或者开门对讲
     */
    @Override
    public void setTalkMode(boolean isTalking, boolean isOpen, PlayHelper.TalkMode talkMode) {
        // Opening the door forces both strips back to common mode through
        // setDoorLightEnabled(false).
        if (isOpen) {
            setDoorLightEnabled(false);
        }
        // Talk selection and mute need both flags. For example, isTalking true with isOpen false
        // leaves both off.
        bottomControlView.setTalkSelected(isTalking && isOpen);
        bottomControlView.setMuteEnabled(isTalking && isOpen);

        bottomControlViewHor.setTalkSelected(isTalking && isOpen);
        bottomControlViewHor.setMuteEnabled(isTalking && isOpen);
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {
        // Record selection on both strips follows the toolbar flag, which setLoadingVisible takes
        // from isCurrentRecording.
        super.setToolbarVisible(isVisible);
        bottomControlView.setRecordSelected(isVisible);
        bottomControlViewHor.setRecordSelected(isVisible);
    }

    /**
     * Only the portrait strip is enabled or disabled here.
     */
    private void setBottomControlState(boolean isLoading) {
        bottomControlView.setControlsEnabled(isLoading);
    }

    @Override
    public void onPreviewReady() {
        // Both strips show the presenter's current audio state. The horizontal strip uses its own
        // method name for this.
        bottomControlView.setSoundSelected(mPresenter.isCurrentAudioOn());
        bottomControlViewHor.setAudioState(mPresenter.isCurrentAudioOn());
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayResume() {
        // Alarmbox devices open the device list; every other type opens channel selection with
        // this fragment as the host.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderManager.getDMSSMainProvider().openDeviceList(getActivity(), null);
        } else {
            ProviderManager.getDMSSMainProvider().openChannelSelect(this);
        }
    }

    @Override
    public void showChannelMessage(List<Integer> closeChannel, String url) {
        ProviderManager.getDMSSMainProvider().openClosedChannelPage(this, closeChannel, url, false);
        // Once the closed-channel page is open, orientation is pinned to the presenter's current
        // screen mode.
        getActivity().setRequestedOrientation((mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void showDoorLevel(int level) {
    }

    @Override
    public void onAreaSelected(final int index) {
        // Switching to the selected page needs confirmation. Cancel only closes the dialog.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.setPreviewPage(index);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void setPreviewIcon(int screenType) {
    }

    @Override
    public void setPreviewStatus(int status) {
        super.setPreviewStatus(status);
        // The dismiss listener is set again on every status change, replacing the previous one, so
        // dismissal restores the window through the factory. favPopWindow must already exist here.
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreWindow(getActivity());
            }
        });
    }

    /**
     * The base handling runs first. Event codes are compared without regard to case.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String code = event.getCode();
            if (PlayEvent.favAddDoorAction.equalsIgnoreCase(code)) {
                DoorPreviewFragment.this.mPresenter.showCurrentChannel();
            } else if (PlayEvent.favDoorItemClickAction.equalsIgnoreCase(code)) {
                // Bundle.getInt returns 0 when integer_param is absent. After adding the channel,
                // the favourites popup list is refreshed from the presenter's groups.
                int index = ((PlayEvent) event).getBundle().getInt("integer_param");
                DoorPreviewFragment.this.mPresenter.addChannelToGroup(index);
                ((FavPopWindow) favPopWindow).refreshList(mPresenter.getGroups());
            }
        } else if (event instanceof MessageCenterEvent) {
            // Both message-center codes act only when the bundle holds a device serial. Otherwise
            // the event is ignored.
            if ("message_door_close_flir_light".equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((MessageCenterEvent) event).getBundle();
                if (bundle != null && bundle.containsKey(AppConstant.DEVICE_SN)) {
                    String deviceSn = bundle.getString(AppConstant.DEVICE_SN);
                    DoorPreviewFragment.this.mPresenter.onDeviceSnChanged(deviceSn);
                }
            } else if ("message_door_lighting_flir_light".equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((MessageCenterEvent) event).getBundle();
                if (bundle != null && bundle.containsKey(AppConstant.DEVICE_SN)) {
                    String deviceSn = bundle.getString(AppConstant.DEVICE_SN);
                    DoorPreviewFragment.this.mPresenter.updateLightState(deviceSn, true);
                }
            }
        }
    }

    @Override
    public void onDoorPreviewReady() {
        // The dialog is built once and reused, so setPresenter runs only on first creation.
        if (doorLockDialog == null) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter(mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void setDoorUnlockEnabled(boolean isEnabled) {
        // Unlock enabled maps to the mute button's selected state on both strips.
        bottomControlView.setMuteBtnSelected(isEnabled);
        bottomControlViewHor.setMuteBtnSelected(isEnabled);
    }

    @Override
    public void setDoorLightEnabled(boolean isEnabled) {
        // Light enabled switches both strips to call mode; disabled returns them to common.
        bottomControlView.setMode(isEnabled ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(isEnabled ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    @Override
    public void setDoorAutoOpen(boolean isEnabled) {
        // Sets both strips' stream indicator from the presenter's stream type, selected for the
        // secondary stream.
        bottomControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        bottomControlViewHor.setStreamImages(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
    }

    @Override
    public void setDoorIcon(int iconResId) {
        // Passes iconResId straight to openDevicePage with a fixed third argument of 1.
        ProviderManager.getDMSSMainProvider().openDevicePage(getActivity(), iconResId, 1);
    }

    @Override
    public void setDoorHangupEnabled(boolean isEnabled) {
        // The hangup flag controls the leave-message button's visibility on both strips.
        bottomControlView.setLeaveWordVisible(isEnabled);
        bottomControlViewHor.setLeaveMessageVisible(isEnabled);
    }

    @Override
    public void showDoorDevice(DeviceEntity deviceEntity, boolean isDoorPreview) {
        // Both strips receive the device first. For platform 2 devices in door preview, the
        // portrait controls are then enabled only when the device is not online.
        bottomControlView.setOperateVisible(deviceEntity, isDoorPreview);
        bottomControlViewHor.updateDeviceView(deviceEntity, isDoorPreview);
        if (deviceEntity != null && isDoorPreview && deviceEntity.getDevPlatform() == 2) {
            // isOnline is compared to "true" without regard to case, so null or any other text
            // counts as offline. For example, "TRUE" counts as online and disables the portrait
            // controls.
            boolean online = "true".equalsIgnoreCase(deviceEntity.getIsOnline());
            bottomControlView.setControlsEnabled(!online);
        }
    }

    @Override
    public void setWindowState(final int windowIndex, final int state) {
        // The base update runs first. The switch is then posted to the base class handler, so it
        // runs after the current message.
        super.setWindowState(windowIndex, state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    // 1001 shows help and then stops the window, 1003 stops and then shows help,
                    // 1004 and 1005 stop and show a lock for that state, 1007 and the negative
                    // code only show help, and other states do nothing. The window view is
                    // null-checked before each use.
                    case 1001:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelpVisible(true);
                        }
                        mPresenter.stopWindow(windowIndex);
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
                    case 1007:
                    case -2147483269:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelpVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        // An open click reports the door snapshot result as true. A refresh click closes the
        // window and then refreshes status.
        if ((WindowOperationDispatcher.WinClickType.open == clickType)) {
            mPresenter.notifySnapshotResult("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            mPresenter.closeWindow(windowIndex);
            mPresenter.refreshWindowStatus();
        }
    }

    @Override
    public void showWindowTip(int windowIndex) {
        super.showWindowTip(windowIndex);
        // The delete popup is never shown for push or alarmbox device types, or outside common
        // window mode.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push ||
                mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox ||
                mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            return;
        }

        if (mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
            return;
        }

        showDeletePopWindow();
    }

    @Override
    public void setWindowZoom(int windowIndex, float x, float y) {
        super.setWindowZoom(windowIndex, x, y);
        // While the popup shows, its content view becomes selected when the drag point lies at or
        // above the popup's bottom edge, measured from the play window's top. Example: a window
        // top at 200 px and a 120 px popup select for y ≤ 320. isWindowTouchAllowed reads this
        // selection.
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
    public boolean isWindowTouchAllowed(int windowIndex, float x, float y) {
        // A finishing activity gets true with no further work.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A touch released over the selected popup ends the session. It stops the window, hides
        // loading, stops recording, turns play mode off, closes the popup, resets the title
        // through showToast, hides leave-message and consumes the touch.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.stopWindow2(windowIndex);
            setLoadingVisible(false);
            mPresenter.stopRecord(mPresenter.getChannelCount());
            mPresenter.onPlayModeChanged(false);
            popWindow.dismiss();
            showToast(getString(R.string.mian_menu_door));
            setDoorHangupEnabled(false);
            return true;
        }

        if (popWindow != null) {
            // Otherwise any popup is closed and the base class decides.
            popWindow.dismiss();
        }

        return super.isWindowTouchAllowed(windowIndex, x, y);
    }

    @Override
    public void showWindowIcon(final int windowIndex) {
        super.showWindowIcon(windowIndex);
        // In landscape only, a tap toggles the horizontal strip. Hiding it cancels the pending
        // auto-hide, and showing it schedules one five seconds later.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomContainerHor.getVisibility() == View.VISIBLE) {
                bottomContainerHor.setVisibility(View.GONE);
                cancelHideHorizontalControls();
            } else {
                showHorizontalControls();
            }
        }
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            case 0:
                // Back on an alarmbox shown inside an external activity pops the back stack. Every
                // other case goes to the list or channel selection through onPlayResume.
                if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox && isDisplaying) {
                    getFragmentManager().popBackStack();
                } else {
                    onPlayResume();
                }
                break;
            case 2:
                // Type 2 reports the door snapshot result as false. Types other than 0, 2 and 3
                // are ignored.
                mPresenter.notifySnapshotResult("singleopen_door", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 120 with data stops all previews and hides leave-message, then tries three
        // targets in order: the channel id, a known device group id, then a cloud device found by
        // serial in the account's DeviceDao. It returns at the first success. Missing int extras
        // read as 0.
        if (requestCode == 120) {
            if (data != null) {
                mPresenter.stopAllPreview();
                setDoorHangupEnabled(false);
                int channelId = data.getExtras().getInt("channelId");
                if (mPresenter.switchToDevice(channelId)) {
                    return;
                }
                int gIds = data.getExtras().getInt("gIds");
                if (DeviceManager.instance().getDeviceByID(gIds) != null && mPresenter.playDevice(gIds)) {
                    return;
                }

                String previewType = data.getStringExtra("previewType");
                if (previewType != null && previewType.equals("cloud")) {
                    String deviceSN = data.getStringExtra("deviceSN");
                    DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    DeviceEntity dev = deviceDao.getDeviceBySN(deviceSN);
                    if (dev != null) {
                        mPresenter.playDevice(dev.toDevice().getId());
                        return;
                    }
                }
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            toast(R.string.fav_channel_success, 20 * 1000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shows the horizontal strip and restarts its five-second auto-hide; unless dark
        // style is on, it also goes full screen. Portrait clears full screen. Any other
        // orientation keeps the previous screen mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            restartHideHorizontalControls();
            if (!ProviderManager.getDMSSLocalDataProvider().isDarkStyle()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // All four updates read the mode just set, and onWindowsReady then refreshes both strips
        // and closes any leftover popups.
        adjustPlayerHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setBottomContainerVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateStreamState(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        onWindowsReady();
    }

    private void showHorizontalControls() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        // Schedules a hide five seconds later without removing an earlier pending one.
        hideHandler.postDelayed(hideBottomRunnable, 5 * 1000);
    }

    /**
     * The same instance must be used for posting and removing, because removeCallbacks matches the
     * Runnable by identity.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };

    private void cancelHideHorizontalControls() {
        hideHandler.removeCallbacks(hideBottomRunnable);
    }

    /**
     * Removes the pending hide and posts a new one, so the five-second window starts over from
     * now.
     */
    private void restartHideHorizontalControls() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideBottomRunnable);
        hideHandler.postDelayed(hideBottomRunnable, 5 * 1000);
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown unchanged. The
     * RuntimeException return type only lets callers write throw rethrow$(t).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
