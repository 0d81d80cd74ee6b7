/*
 * Fragment for a config preview screen that plays one window through a PreviewPresenter and hosts
 * a PTZ panel and a color panel. EventBus play events ask it to show a panel by type, remove the
 * panels, or restore the default. On tablets panels go into the landscape container; on phones
 * they go over the play window. Each panel's view tag holds a Boolean for whether it is attached.
 * Orientation changes set the presenter's screen mode, toggle fullscreen, resize the play window
 * and swap the portrait and landscape containers.
 */
package com.mm.android.playphone.preview.config;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.ConfigPreviewBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfigPreviewFragment<T extends PreviewPresenter> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener,PreviewConstract.View {

    CommonTitle titleBar;
    PlayCenterControlView centerControlView;
    ConfigPreviewBottomControlViewHor bottomControlView;
    RelativeLayout windowContainer;

    View portraitContainer;
    RelativeLayout landContainer;
    /**
     * Both panels are built once in initSnapPicture and attached on demand. Their view tag records
     * whether they currently sit in a container.
     */
    private PlayChildControlView ptzChildView;
    private PlayChildControlView colorChildView;

    /**
     * This is the panel last shown by showControlView; hideControlView(5) detaches whichever panel
     * it is.
     */
    private PlayChildControlView activeChildView;

    public ConfigPreviewFragment() {
        super();
    }

    /**
     * With a null bundle the fragment has no arguments, so initData returns early and
     * onGlobalLayoutReady hands the presenter a null bundle.
     */
    public static ConfigPreviewFragment newInstance(Bundle bundle) {
        ConfigPreviewFragment fragment = new ConfigPreviewFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /**
     * Events are handled after the base handler. Both add actions read "integer_param" as the
     * panel type; Bundle.getInt returns 0 when the key is absent, and that only clears the panels.
     * A logout event makes the presenter stop its invalid windows.
     */
    @Override
    public void onMessageEvent(BaseEvent event){
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String code = event.getCode();
            if (PlayEvent.addPtzControlViewAction.equalsIgnoreCase(code) || PlayEvent.addColorControlViewAction.equalsIgnoreCase(code)) {
                Bundle data = ((PlayEvent) event).getBundle();
                showControlView(data.getInt("integer_param"));
            } else if (PlayEvent.addPreviewChildControlAction.equalsIgnoreCase(code)) {
                Bundle data = ((PlayEvent) event).getBundle();
                showControlView(data.getInt("integer_param"));
            } else if (PlayEvent.removeControlViewAction.equalsIgnoreCase(code)) {
                // Removal detaches each panel whose tag is true, then marks that panel false.
                if ((Boolean) ptzChildView.getTag()) {
                    // On tablets the panel fades out first. It is removed at the end of the
                    // animation only if its tag is still false, so a panel shown again during the
                    // fade stays in place.
                    if (ProviderManager.getLocalDataProvider().isTabletMode()) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        ptzChildView.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!(Boolean) ptzChildView.getTag()) {
                                    landContainer.removeView(ptzChildView);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        // On phones the panel leaves the play window container at once.
                        windowContainer.removeView(ptzChildView);
                    }
                    ptzChildView.setTag(false);
                }

                if ((Boolean) colorChildView.getTag()) {
                    if (ProviderManager.getLocalDataProvider().isTabletMode()) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        colorChildView.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (!(Boolean) colorChildView.getTag()) {
                                    landContainer.removeView(colorChildView);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        windowContainer.removeView(colorChildView);
                    }
                    colorChildView.setTag(false);
                }
            } else if (PlayEvent.restoreDefaultViewAction.equalsIgnoreCase(code)) {
                // Type 0 matches no case in showControlView, so this runs only uninitPlay and
                // leaves no panel attached.
                showControlView(0);
            }

        } else if (event instanceof LogoutSuccessEvent) {
            mPresenter.stopInvalidWindows();
        }

    }

    /**
     * The view is inflated with attachToRoot false, because the fragment's container receives the
     * returned view later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_config_preview_fragment, container, false);
    }

    /**
     * The presenter must exist before initView, because initSnapPicture hands mPresenter to every
     * control view. The isRegistered check avoids a second register, which EventBus rejects with
     * an exception.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initPresenter();
        initView(view);
        initData();
    }

    /**
     * The screen mode is applied last, in initUserSession, so the matching container is visible
     * from the start.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initVolumeView(rootView);
        initSnapPicture(rootView);
        initUserSession();
    }

    /**
     * This runs after the base resume, so each resume ends with stopOrientationDetection called.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopOrientationDetection();
    }

    /**
     * Sets up the title bar with a back icon, the preview title and no right button. Tablets get a
     * white back icon and text colour on a black bar.
     */
    private void initVolumeView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        int titleBack = ProviderManager.getLocalDataProvider().isTabletMode() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        titleBar.initView(titleBack, 0, R.string.fun_preview);
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
        if (ProviderManager.getLocalDataProvider().isTabletMode()) {
            titleBar.setBackgroundColor(0xff000000);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    /**
     * Looks up the containers and control views and wires each one to mPresenter. windowContainer
     * must be found before disableOrientationListener, which reads its layout params.
     */
    private void initSnapPicture(View rootView) {
        portraitContainer = rootView.findViewById(R.id.portrait_control_container);

        windowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);
        centerControlView = (PlayCenterControlView) rootView.findViewById(R.id.center_control_view);
        centerControlView.setPresenter(mPresenter);
        centerControlView.showCenterMode(PlayCenterControlView.CenterMode.config);

        ptzChildView = new PlayPtzChildControlView(getActivity());
        ptzChildView.setPresenter(mPresenter);

        colorChildView = new PlayColorChildControlView(getActivity());
        colorChildView.setPresenter(mPresenter);

        disableOrientationListener();

        landContainer = (RelativeLayout) rootView.findViewById(R.id.land_control_container);
        bottomControlView = (ConfigPreviewBottomControlViewHor) rootView.findViewById(R.id.land_bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
    }

    /**
     * Sizes the play window container to sit below the title, span the full screen width and have
     * a height of three quarters of that width. For example, a screen 1080 pixels wide gives a
     * window of 1080 by 810.
     */
    private void disableOrientationListener() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams ptzLayoutParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        ptzLayoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        ptzLayoutParams.width = screenWidth;
        ptzLayoutParams.height = (int) (screenWidth * 0.75f);
        windowContainer.setLayoutParams(ptzLayoutParams);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // When arguments exist, the "channelNames" string replaces the title text set in
        // initVolumeView.
        String channelNames = bundle.getString("channelNames");
        titleBar.setTitleTextCenter(channelNames);
        super.initData();
    }

    /**
     * Landscape requests fullscreen only on phones; portrait clears fullscreen on any device. The
     * window is then resized for the new screen width, and the visible container follows the mode
     * just set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderManager.getLocalDataProvider().isTabletMode()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        disableOrientationListener();
        initUserSession();
    }

    /**
     * Shows exactly one of the two containers, the portrait one or the landscape one, chosen from
     * the presenter's current screen mode.
     */
    private void initUserSession() {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitContainer.setVisibility(View.GONE);
            landContainer.setVisibility(View.VISIBLE);
        } else {
            portraitContainer.setVisibility(View.VISIBLE);
            landContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Clears the panels through uninitPlay, then attaches the panel for the given type and passes
     * the type on with setControlType. Types 1 to 3 use the PTZ panel and 4 to 7 the color panel;
     * for example, type 6 attaches colorChildView and calls setControlType(6). Any other type
     * leaves no panel attached.
     */
    private void showControlView(int type) {
        uninitPlay();

        switch (type) {
            case 1:
            case 2:
            case 3:
                if (!(Boolean) ptzChildView.getTag()) {
                    if (ProviderManager.getLocalDataProvider().isTabletMode()) {
                        // removeView comes before addView so the panel is not added to this
                        // container while it is still a child of it, which ViewGroup.addView
                        // refuses.
                        landContainer.removeView(ptzChildView);
                        landContainer.addView(ptzChildView, ptzChildView.getViewParams());
                        ptzChildView.setTag(true);
                    } else {
                        windowContainer.removeView(ptzChildView);
                        windowContainer.addView(ptzChildView, ptzChildView.getViewParams());
                        ptzChildView.setTag(true);
                    }
                }
                activeChildView = ptzChildView;
                activeChildView.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildView.getTag()) {
                    if (ProviderManager.getLocalDataProvider().isTabletMode()) {
                        landContainer.removeView(colorChildView);
                        landContainer.addView(colorChildView, colorChildView.getViewParams());
                        colorChildView.setTag(true);
                    } else {
                        windowContainer.removeView(colorChildView);
                        windowContainer.addView(colorChildView, colorChildView.getViewParams());
                        colorChildView.setTag(true);
                    }
                }
                activeChildView = colorChildView;
                activeChildView.setControlType(type);
                break;
            default:
                break;
        }
    }

    /**
     * Types 1 and 3 detach the PTZ panel, and type 5 detaches the active panel, whichever it is.
     * Each detach also clears that panel's tag.
     */
    private void hideControlView(int type) {
        switch (type) {
            case 1:
            case 3:
                if (ProviderManager.getLocalDataProvider().isTabletMode()) {
                    landContainer.removeView(ptzChildView);
                    ptzChildView.setTag(false);
                } else {
                    windowContainer.removeView(ptzChildView);
                    ptzChildView.setTag(false);
                }
                break;
            case 5:
                if (null != activeChildView) {
                    if (ProviderManager.getLocalDataProvider().isTabletMode()) {
                        landContainer.removeView(activeChildView);
                        activeChildView.setTag(false);
                    } else {
                        windowContainer.removeView(activeChildView);
                        activeChildView.setTag(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the PTZ panel and then the active panel, clearing their tags, so showControlView
     * starts from no attached panel.
     */
    private void uninitPlay() {
        hideControlView(16);
        hideControlView(1);
        hideControlView(17);
        hideControlView(5);
        hideControlView(18);
    }

    /**
     * Binds the play window in a one-by-one layout and turns audio on.
     */
    @Override
    protected void initLayout(View rootView) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setAudioEnabled(true);
    }

    /**
     * Once layout is ready, the fragment's arguments, which may be null, go to the presenter.
     */
    @Override
    protected void onGlobalLayoutReady() {
        Bundle bundle = getArguments();
        mPresenter.dispatchBundleData(bundle);
    }

    /**
     * Builds a PreviewPresenter with this fragment as its view. The cast to T is not checked at
     * run time.
     */
    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new PreviewPresenter(this);
    }

    /**
     * After the base handling, a refresh click closes that window through the presenter.
     */
    @Override
    public void onWindowClick(int id, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(id, type);
        if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.closeWindow(id);
        }
    }

    /**
     * In landscape, when the selected window did not just change, the bottom controls show and a
     * hide is scheduled; otherwise onPreviewStop runs. The flag is cleared on every call, so a
     * selection change affects only the next call.
     */
    @Override
    public void showWindowIcon(int winIndex) {
        super.showWindowIcon(winIndex);
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land)
            bottomControlView.showAndScheduleHide();
        else
            onPreviewStop();
        winIndexSelectChanged = false;
    }

    /**
     * The state handling is posted to the handler, so the presenter and window views are used on
     * that handler's thread. winIndex is copied into a final local so the Runnable can read it.
     */
    @Override
    public void setWindowState(int winIndex, final int errorCode) {
        super.setWindowState(winIndex, errorCode);
        final int winId = winIndex;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For 1001 and 1003 the window shows help and stops, in opposite orders. For 1004
                // and 1005 it stops and shows the lock with the error code. For 1007 and
                // -2147483269 it only shows help. Every window view lookup is null-checked before
                // use.
                switch (errorCode) {
                    case 1000:
                        PlayHelper.WindowMode winMode = mPresenter.getWindowMode();
                        if (PlayHelper.WindowMode.ptz == winMode) {

                        }
                        break;
                    case 1001:
                        if (mPresenter.getWindowView(winId) != null) {
                            mPresenter.getWindowView(winId).updateHelpVisible(true);
                        }
                        mPresenter.stopWindow(winId);
                        break;
                    case 1003:
                        mPresenter.stopWindow(winId);
                        if (mPresenter.getWindowView(winId) != null) {
                            mPresenter.getWindowView(winId).updateHelpVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.stopWindow(winId);
                        if (mPresenter.getWindowView(winId) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winId + ", errorCode:" + errorCode, null);
                            mPresenter.getWindowView(winId).showLock(true, errorCode);
                        }
                        break;
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(winId) != null) {
                            mPresenter.getWindowView(winId).updateHelpVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void setPreviewChannelEnabled(int index, boolean enabled) {

    }

    @Override
    public void setPreviewLayoutEnabled(boolean enabled) {

    }

    @Override
    public void setPreviewSoundEnabled(boolean enabled) {

    }

    @Override
    public void setPreviewRecordEnabled(boolean enabled) {

    }

    @Override
    public void setPreviewIcon(int type) {

    }

    @Override
    public void onPreviewResume() {

    }

    @Override
    public void onPreviewPause() {

    }

    @Override
    public void onPreviewStop() {

    }

    @Override
    public void setTalkMode(boolean isTalking, boolean isMute, PlayHelper.TalkMode mode) {

    }

    @Override
    public void onAreaSelected(int nPlayAreaNO) {

    }

    @Override
    public void setPreviewFullScreen(boolean enabled) {

    }

    @Override
    public void hidePreviewUi() {

    }

    @Override
    public void setPreviewPtzEnabled(boolean enabled) {

    }

    /**
     * A title click with id 0 finishes the hosting activity; the method does nothing for any other
     * id.
     */
    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPreviewReady() {
    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void showChannelMessage(List<Integer> nChannelNOList, String message) {

    }

    @Override
    public void showPreviewName(String deviceName, boolean showAllName) {

    }

    @Override
    protected void onMotionAreaChanged() {

    }

    @Override
    public void hidePreviewControls() {

    }

    @Override
    public void setPreviewIndex(int index) {

    }
}
