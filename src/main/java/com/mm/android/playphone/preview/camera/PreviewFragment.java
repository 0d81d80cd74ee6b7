/*
 * Live preview screen: the fragment is the view side of PreviewPresenter, inflating its layout
 * once, caching it, and giving every control view and popup the same presenter. Input arrives as
 * EventBus events, title clicks, window touch callbacks and presenter callbacks, and each becomes
 * presenter calls or matching updates of both the portrait controls and the landscape bottom bar,
 * which are kept in step. onWindowsReady is the common reset point that closes child controls,
 * panels and popups and refreshes the page tips. Orientation changes set the presenter's screen
 * mode first, then resize the play window and swap the portrait and landscape containers.
 */
package com.mm.android.playphone.preview.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipWithHandleView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomViewDragLayout;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.CalendarTitleWindow;
import com.mm.android.playmodule.views.popwindow.FavPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * The type parameter lets subclasses name a PreviewPresenter subtype, but initPresenter here
 * creates a plain PreviewPresenter and casts it to T.
 */
public class PreviewFragment<T extends PreviewPresenter> extends BasePreviewFragment<T> implements View.OnClickListener,
        CommonTitle.OnTitleClickListener, PreviewConstract.View, PlayBottomExpandView.PlayBottomExpandListener {
    /**
     * Static join-point description for onViewCreated, built once by preClinit at class load and
     * reused for every call.
     */
    private static JoinPoint.StaticPart onViewCreatedPart;
    private static final String logTag = PreviewFragment.class.getSimpleName();

    static {
        // Runs during class initialisation, so onViewCreatedPart is set before any instance
        // reaches onViewCreated.
        preClinit();
    }

    CommonTitle title;

    private RelativeLayout playWindowContainer; // 放置播放窗口的容器
    private View portraitOperateContainer; // 竖屏下底部操作容器
    private View portraitControlContainer; // 竖屏下控件所在容器
    private FrameLayout portraitBottomContainer; // 竖屏下底部展开容器

    private PlayTopControlView topControlView; // 竖屏下顶部控制条
    private PlayCenterControlLiteView centerControlLite; // 竖屏下中央控制条
    private PlayBottomExpandView bottomExpandView; // 竖屏下底部展开按钮
    private PlayBottomConfigView bottomConfigView;// 捷配置

    private PlayChildControlView ptzChildControl; // PTZ子控件
    private PlayChildControlView colorChildControl; // 彩转黑子控件
    private PlayFishEyeChildControlView fishEyeChildControl; // 鱼眼子控件
    /**
     * Also the view that hideControl(5) removes, whichever of the PTZ or color controls it last
     * pointed at.
     */
    private PlayChildControlView currentChildControl; // 当前正在显示的子控件

    private PlayFloatLiteView floatView; // 浮动提示条
    private AlarmPopWindow alarmPopWindow; // 报警弹窗

    private LinearLayout topControlContainer; //横屏顶部控制条容器
    private RelativeLayout landControlContainer; // 横屏控件容器
    private PlayBottomControlViewHor landBottomControl; // 横屏下底部控制条
    private PageTips pageTips; // 翻页提示文字

    private PTZPopWindow ptzPopWindow; // 高级云台窗口
    private RainBrushPopWindow rainBrushPopWindow; //雨刷
    private PIRPopWindow pirPopWindow;
    private PlayBottomRainBrushViewHor landRainBrushView; // 横屏下雨刷控件
    private PlayBottomPIRViewHor landPirView; // 横屏下PIR控件

    private CalendarTitleWindow calendarWindow;

    /**
     * Portrait handles every value; in landscape switchBottomView acts on original, rainbrush and
     * pir and ignores ptz and config.
     */
    public enum BottomViewType {
        original, // 原始底部按钮
        ptz, // 云台
        config,// 功能配置
        rainbrush,// 雨刷
        pir;
    }

    private View contentView; // 缓存的根视图，重复创建视图时直接复用

    private PopupWindow talkGuidePopup; // 语音对讲引导

    CustomViewDragLayout dragLayout;

    /**
     * Date shown by the message list and preselected in the calendar; it starts as the creation
     * time and is replaced by MESSAGE_DATE_CHANGE_ACTION events.
     */
    private Date mCurrentMessageDate = new Date();

    /**
     * Drives the countdowns on both the portrait expand view and the landscape bar; each view
     * receives this handler, and message 3002 stops both through onPreviewPause. Created without a
     * looper argument, it uses the looper of the creating thread.
     */
    Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:
                    // Both views tick from the same message, so the portrait and landscape
                    // countdowns stay equal.
                    bottomExpandView.tickCountdown(this);
                    landBottomControl.tickCountdown(this);
                    break;
                case 3002:
                    onPreviewPause();
                    break;
                default:
                    break;
            }
        }
    };

    // 隐藏翻页提示
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs after a delay, so the view may be gone by then; the check skips the work
            // in that case.
            if (isViewActive() && pageTips != null) {
                pageTips.setVisibility(View.GONE);
            }
        }
    };
    private LinearLayout messageLayout;
    private View dragView;
    private View placeHolder;
    private View popupLayout;

    /**
     * Builds the method signature and static part the aspect needs for onViewCreated; the string
     * arguments describe that method's name, owner, parameters and return type, and must change if
     * the method does.
     */
    private static void preClinit() {
        Factory factory = new Factory("PreviewFragment.java", PreviewFragment.class);
        onViewCreatedPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewCreated", "com.mm.android.playphone.preview.camera.PreviewFragment",
                        "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 387);
    }

    /**
     * Arguments are set only when given; with null, getArguments stays null, and initData takes
     * its no-argument path with only the bubble tip.
     */
    public static PreviewFragment newInstance(Bundle args) {
        PreviewFragment fragment = new PreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        LogUtil.d(logTag, "onMessageEvent:" + event.getCode());
        if (event instanceof PlayEvent) {
            String code = event.getCode();
            if (PlayEvent.controlOperateAction.equalsIgnoreCase(code)) {
                centerControlLite.showContainer();
            } else if (PlayEvent.controlStreamAction.equalsIgnoreCase(code)) {
                floatView.togglePreset(PlayFloatView.FloatMode.stream);
            } else if (PlayEvent.controlSplitAction.equalsIgnoreCase(code)) {
                floatView.togglePreset(PlayFloatView.FloatMode.split);
            } else if (PlayEvent.controlLandSmoothAction.equalsIgnoreCase(code)) {
                floatView.togglePreset(PlayFloatView.FloatMode.zoom);
            } else if (PlayEvent.controlLandPicFlipAction.equalsIgnoreCase(code)) {
                floatView.togglePreset(PlayFloatView.FloatMode.rotate);
            } else if (PlayEvent.controlLandNetAdaptAction.equalsIgnoreCase(code)) {
                floatView.togglePreset(PlayFloatView.FloatMode.netadapt);
            } else if (PlayEvent.favAddAction.equalsIgnoreCase(code)) {
                mPresenter.showSelectedChannel();
            } else if (PlayEvent.favItemClickAction.equalsIgnoreCase(code)) {
                // The channel id arrives under integer_param; after adding it, the favorite list
                // is refreshed from the presenter's groups.
                int channelId = ((PlayEvent) event).getBundle().getInt("integer_param");
                mPresenter.addFavorite(channelId);
                ((FavPopWindow) favPopWindow).refreshList(mPresenter.getGroups());
            } else if (PlayEvent.controlFavAction.equalsIgnoreCase(code)) {
                // Goes through setPreviewStatus, so the favorite popup also gets its dismiss
                // listener.
                setPreviewStatus(0);
            } else if (PlayEvent.refreshTopControlAction.equalsIgnoreCase(code)) {
                // Clears the split selection in portrait and the favorite state in landscape.
                topControlView.setSplitSelected(false);
                landBottomControl.setFavoriteState(false);
            } else if (PlayEvent.openTalkListAction.equalsIgnoreCase(code)) {
                // Starts the talk list for a result with request code 122, then pins the requested
                // orientation to the presenter's current mode instead of sensor rotation.
                ARouter.getInstance().build("/DMSSDeviceModule/provider/DeviceTalkActivity").withInt("talkId",
                        mPresenter.getTalkWindow()).navigation(getActivity(), 122);
                getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (PlayEvent.ptzOpenAction.equalsIgnoreCase(code)) {
                // PTZ opens as a popup in portrait, but in landscape it becomes a mode of the
                // bottom bar with its PTZ button selected.
                if (!isResumed()) {
                    return;
                }
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    switchBottomView(BottomViewType.ptz);
                } else {
                    landBottomControl.setMode(PlayBottomControlViewHor.Mode.ptz);
                    landBottomControl.setPtzSelected(true);
                }
            } else if (PlayEvent.addPtzControlViewAction.equalsIgnoreCase(code)
                    || PlayEvent.addColorControlViewAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                // All the add actions share handleControlType, which picks the child view from the
                // integer_param value.
                handleControlType(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.addPreviewChildControlAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                handleControlType(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.addFishEyeViewAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                handleControlType(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.exitFishEyeViewAction.equalsIgnoreCase(code)) {
                if (!isResumed()) {
                    return;
                }
                // The Boolean tag records whether the fish-eye view is attached, so removal
                // happens once and the tag is cleared with it.
                if ((Boolean) fishEyeChildControl.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControl);
                    fishEyeChildControl.setTag(false);
                }
            } else if (PlayEvent.removeControlViewAction.equalsIgnoreCase(code)) { // 移除事件
                if (!isResumed()) {
                    return;
                }
                // Each child control leaves the container it was added to: landControlContainer on
                // a pad in landscape, playWindowContainer otherwise, matching handleControlType.
                if ((Boolean) ptzChildControl.getTag()) {
                    if (ProviderManager.getDMSSLocalDataProvider().isPadMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode
                            .land) {
                        // On a pad in landscape the control also starts the alpha_over animation
                        // before it is removed.
                        Animation alphaOverAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        ptzChildControl.startAnimation(alphaOverAnimation);
                        landControlContainer.removeView(ptzChildControl);
                    } else {
                        playWindowContainer.removeView(ptzChildControl);
                    }
                    ptzChildControl.setTag(false);
                }
                if ((Boolean) colorChildControl.getTag()) {
                    if (ProviderManager.getDMSSLocalDataProvider().isPadMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode
                            .land) {
                        Animation alphaOverAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        colorChildControl.startAnimation(alphaOverAnimation);
                        landControlContainer.removeView(colorChildControl);
                    } else {
                        playWindowContainer.removeView(colorChildControl);
                    }
                    colorChildControl.setTag(false);
                }
            } else if (PlayEvent.restoreDefaultViewAction.equalsIgnoreCase(code)) {
                onWindowsReady();
            } else if (PlayEvent.configOpenAction.equalsIgnoreCase(code)) { // 显示彩转黑
                // Resets first so that no other panel or child control stays open; portrait then
                // shows the config panel, landscape the color float panel.
                onWindowsReady();
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    switchBottomView(BottomViewType.config);
                } else {
                    floatView.togglePreset(PlayFloatView.FloatMode.color);
                }
            } else if (PlayEvent.rainbrushOpenAction.equalsIgnoreCase(code)) {//雨刷
                if (!isResumed()) {
                    return;
                }
                // Only portrait resets before showing the rain brush popup; in landscape the
                // bottom bar keeps its state and switches to rainbrush mode.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onWindowsReady();
                }
                switchBottomView(BottomViewType.rainbrush);
            } else if (PlayEvent.pirOpenAction.equalsIgnoreCase(code)) {//pir事件
                if (!isResumed()) {
                    return;
                }
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    // In portrait the PIR popup also needs the expand view's center mode set to
                    // pir.
                    onWindowsReady();
                    switchBottomView(BottomViewType.pir);
                    bottomExpandView.setCenterMode(PlayCenterControlView.CenterMode.pir);
                } else {
                    switchBottomView(BottomViewType.pir);
                }
            } else if (PlayEvent.landAddGroup.equalsIgnoreCase(code)) {
                ((FavPopWindow) favPopWindow).refreshListAndScroll(mPresenter.getGroups(), true);
                // The favorite list is refreshed and scrolled first, then closed and confirmed
                // with a toast.
                favPopWindow.dismiss();
                toast(R.string.fav_channel_success, 20000);
            }
        } else if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.LIST_REFRESH_ACTION.equalsIgnoreCase(code)) {
                // A device list refresh makes the presenter stop windows that are no longer valid;
                // a logout does the same further down.
                mPresenter.stopInvalidWindows();
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(code)) {
                Bundle bundles = ((DMSSCommonEvent) event).getBundle();
                // The deviceId entry is used as the window id when play restarts with the new
                // password.
                int windowId = bundles.getInt("deviceId");
                String modifyedPwd = bundles.getString("devPassword");
                mPresenter.startPlayWithName(windowId, modifyedPwd, false);
            } else if (DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                // Alarm messages are passed on with their type and device id.
                String msgtype = bundle.getString("msgType");
                String did = bundle.getString("did");
                mPresenter.onAlarmMessage(msgtype, did);
            }
        } else if (event instanceof LogoutSuccessEvent) {
            mPresenter.stopInvalidWindows();
        } else if (event instanceof CommonPlayEvent) {
            String code = event.getCode();
            if(CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((CommonPlayEvent) event).getBundle();
                if(bundle!= null){
                    // Stores the date picked elsewhere and reloads the message list for it.
                    mCurrentMessageDate = (Date) bundle.getSerializable("string_param");
                    LogUtil.d(logTag, "mCurrentMessageDate:"+mCurrentMessageDate);
                    hidePreviewControls();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_FIRST_USER) {
            onWindowsReady();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((FavPopWindow) favPopWindow).refreshListAndScroll(mPresenter.getGroups(), true);
            toast(R.string.fav_channel_success, 20000);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Postponed here and released in onGlobalLayoutReady under the same OSHelper condition. The two
        // calls must stay paired, or the enter transition never starts.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO() && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).supportPostponeEnterTransition();
        }
        // Cleared on each view creation, including when the cached view is reused.
        isDestoryView = false;
        // Reuse path: the cached view keeps its state, so only a pending password or PSK change
        // from the host activity is applied.
        if (contentView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container; adding it again while still attached would throw.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity basePlayActivity = (BasePlayActivity) getActivity();
                // A PSK change calls stopPlayWithName and a password change calls
                // startPlayWithName; each flag is cleared afterwards so it is applied once.
                if (basePlayActivity.isChangePsk()) {
                    mPresenter.stopPlayWithName(basePlayActivity.getDeviceId(), basePlayActivity.getPsk(), false);
                    basePlayActivity.setChangePsk(false);
                } else if (basePlayActivity.isChangePwd()) {
                    mPresenter.startPlayWithName(basePlayActivity.getDeviceId(), basePlayActivity.getPwd(), false);
                    basePlayActivity.setChangePwd(false);
                }
            }
        } else {
            // First creation: the presenter must exist before initView, because every control view
            // receives it through setPresenter and initSnapPicture queries it; initData comes last
            // because it reads views and arguments.
            contentView = inflater.inflate(R.layout.play_preview_fragment, container, false);
            initPresenter();
            initView(contentView);
            initData();
        }
        return contentView;
    }

    /**
     * Body of onViewCreated, run by the aspect through PreviewFragmentOnViewCreatedClosure. Because the
     * cached view comes back on each onCreateView, this runs more than once, and greenrobot
     * EventBus throws if register is called twice for one subscriber, hence the check.
     */
    static final void onViewCreated_aroundBody0(PreviewFragment fragment, View view, Bundle savedInstanceState,
                                                JoinPoint joinPoint) {
        if (!EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().register(fragment);
        }
    }

    /**
     * Builds the join point from the static part, then hands the aspect a closure whose state
     * array holds this, the view, the saved state and the join point in that order; the closure
     * passes them to onViewCreated_aroundBody0.
     */
    @Override
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_home_preview)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onViewCreatedPart, this, this, view, savedInstanceState);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, view, savedInstanceState, joinPoint};
            aspect.aroundPageLifeEvent(new PreviewFragmentOnViewCreatedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the body is rethrown unchanged through
            // sneakyRethrow, checked ones included.
            throw sneakyRethrow(throwable);
        }
    }

    @Override
    protected void initLayout(View contentView) {
        // Binds the play window with 0 and 4; initData may bind it again with other values taken
        // from the arguments.
        mPresenter.bindPlayWindow(0, 4, playWindow);
    }

    @Override
    protected void onMotionAreaChanged() {
        // Without arguments, the choice depends on isMotionEnabled; with arguments, only the
        // single-window flag matters, and window 0 is then selected 150 ms later through the play
        // window's queue.
        LogHelper.d(logTag, "before do memory play....", null);
        if (getArguments() == null) {
            if (isMotionEnabled) {
                mPresenter.notifyMemorySwitch();
            } else {
                mPresenter.startRecord(mPresenter.getCurrentWindow());
            }
        } else {
            boolean singlePlay = getArguments().getBoolean("play_with_single_window", false);
            if (singlePlay) {
                playWindow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.setSelectedWindow(0);
                    }
                }, 150);
            }
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        initSnapPicture(contentView);
        initControls(contentView);
        initAlarmPopWindow();
        // initPageTips calls disableOrientationListener, which reads pageTips and the presenter,
        // so it relies on initPresenter having run earlier in onCreateView.
        initPageTips(contentView);
        initVolumeView(contentView);
        applyCurrentConfiguration();
        initPtzPopWindow();
        initRainBrushPopWindow();
        initPirPopWindow();
    }

    private void initVolumeView(View contentView) {
        // Only the calendar button gets a click listener; the other views are kept so
        // updateLayoutByOrientation can show or hide them.
        contentView.findViewById(R.id.message_calendar).setOnClickListener(this);
        placeHolder = contentView.findViewById(R.id.place_holder);
        messageLayout = (LinearLayout) contentView.findViewById(R.id.message_layout);
        dragView = contentView.findViewById(R.id.drag_view);
        popupLayout = contentView.findViewById(R.id.popup_layout);

    }

    private void initPtzPopWindow() {
        // The factory may return null, so setup is guarded here; dismissing the popup resets the
        // screen through onWindowsReady.
        ptzPopWindow = (PTZPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz,
                true, null);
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

    private void initRainBrushPopWindow() {

        rainBrushPopWindow = (RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.rainbrush, true, null);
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

    private void initPirPopWindow() {

        // Dismissing the PIR popup resets the screen and also clears the popup's own selections.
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

    private void initSnapPicture(View contentView) {
        title = (CommonTitle) contentView.findViewById(R.id.title);
        // Pad mode uses white icons throughout, with a black title and button-colored center text
        // further down.
        int resId = ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        int flag = 1; // 是否显示右边按钮
        // Alarm-box devices hide the right button (flag 0); every other device type shows it.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) { // 报警宝
            resId = ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
            flag = 0;
        }

        title.initView(resId, ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.fun_preview);
        title.setVisibleRight(flag != 0 ? View.VISIBLE : View.GONE);

        // While isPopupShowing is set, the left icon becomes a home icon instead of back.
        if (isPopupShowing) { // 替换左上角图标
            title.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.common_nav_home_white_selector :
                    R.drawable.common_nav_home_selector);
        }
        title.setIconRight2(ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        // Title item 3 stays disabled until showToast receives a non-empty name.
        title.setEnabled(false, 3);
        title.setOnTitleClickListener(this);
        if (ProviderManager.getDMSSLocalDataProvider().isPadMode()) {
            title.setBackgroundColor(Color.BLACK);
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initControls(View contentView) {
        // Finds the layout views and gives the same presenter to every control; the three child
        // controls are created in code rather than in the layout and are only added to a container
        // by handleControlType.
        dragLayout = (CustomViewDragLayout) contentView.findViewById(R.id.root_view);
        playWindowContainer = (RelativeLayout) contentView.findViewById(R.id.play_window_container);
        portraitOperateContainer = contentView.findViewById(R.id.portrait_operate_container);
        portraitBottomContainer = (FrameLayout) contentView.findViewById(R.id.portrait_bottom_container);
        portraitControlContainer = contentView.findViewById(R.id.portrait_control_container);

        topControlView = (PlayTopControlView) contentView.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);

        centerControlLite = (PlayCenterControlLiteView) contentView.findViewById(R.id.center_control_view);
        centerControlLite.setPresenter(mPresenter);

        bottomExpandView = (PlayBottomExpandView) contentView.findViewById(R.id.bottom_control_view);
        bottomExpandView.setExpandListener(this);
        bottomExpandView.setPresenter(mPresenter);

        bottomConfigView = (PlayBottomConfigView) contentView.findViewById(R.id.bottom_config_control_view);
        bottomConfigView.setPresenter(mPresenter);

        floatView = (PlayFloatLiteView) contentView.findViewById(R.id.float_container);
        floatView.setPresenter(mPresenter);

        ptzChildControl = new PlayPtzChildControlView(getActivity());
        ptzChildControl.setPresenter(mPresenter);

        colorChildControl = new PlayColorChildControlView(getActivity());
        colorChildControl.setPresenter(mPresenter);

        fishEyeChildControl = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildControl.setPresenter(mPresenter);

        topControlContainer = (LinearLayout) contentView.findViewById(R.id.top_control_container);
        landBottomControl = (PlayBottomControlViewHor) contentView.findViewById(R.id.land_bottom_control_view);
        landControlContainer = (RelativeLayout) contentView.findViewById(R.id.land_control_container);
        landBottomControl.setPresenter(mPresenter);

        landPirView = (PlayBottomPIRViewHor) contentView.findViewById(R.id.land_pir_control_view);
        landPirView.setPresenter(mPresenter);

        landRainBrushView = (PlayBottomRainBrushViewHor) contentView.findViewById(R.id.land_rainbrush_control_view);
        landRainBrushView.setPresenter(mPresenter);

        // Sizes the play window for the current screen mode once the containers are known.
        updatePlayerLayout();
    }

    private void showTalkGuide(View initView, final Context context) {
        // Shown only while the first-time preference is true; dismissing the popup clears it, so
        // after one dismissal the guide does not come back.
        if (DssConfigPreferencesUtils.getInstance(context).getFirstTimeTalkTip()) { // 需要语音对讲引导
            initView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The popup object is created once and reused, but its content is inflated
                    // again on each show.
                    if (talkGuidePopup == null)
                        talkGuidePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    View contentView = LayoutInflater.from(context).inflate(R.layout.talk_guide_pop, null);
                    talkGuidePopup.setContentView(contentView);

                    View popTalkView = contentView.findViewById(R.id.pop_talk_view);
                    RelativeLayout.LayoutParams popTalkLayoutParams = (RelativeLayout.LayoutParams) popTalkView.getLayoutParams();

                    // Position and height are read inside the delayed run, not at call time.
                    // Example: an anchor top y of 1500 and height 120 give a top margin of 1440,
                    // placing the bubble half an anchor height above it.
                    int[] pos = new int[2];
                    initView.getLocationOnScreen(pos);// 左上角坐标位置
                    int initViewWidth = initView.getWidth();// 控件宽
                    int initViewHeight = initView.getHeight();// 控件高

                    popTalkLayoutParams.setMargins(0, pos[1] - initViewHeight / 2, 0, 0);
                    popTalkView.setLayoutParams(popTalkLayoutParams);

                    talkGuidePopup.setAnimationStyle(0);
                    talkGuidePopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                    talkGuidePopup.setOutsideTouchable(true);

                    // Tapping anywhere on the guide closes it.
                    contentView.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            talkGuidePopup.dismiss();
                        }
                    });

                    talkGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(context).setFirstTimeTalkTip(false);
                        }
                    });

                    // In landscape nothing is shown, so the preference stays set and the guide is
                    // tried again on the next resume or portrait change.
                    if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                        talkGuidePopup.showAtLocation(initView, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }, 100);
        }
    }

    private void initPageTips(View contentView) {
        pageTips = (PageTips) contentView.findViewById(R.id.preview_pageTips);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(layoutParams);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.color_common_button_text));
        // Fills in the page text and visibility right away for the first layout.
        disableOrientationListener();
    }

    private void initAlarmPopWindow() {
        alarmPopWindow = new AlarmPopWindow(getActivity());
    }

    private void showBubbleTip() {
        // One-time size tip, shown only in portrait and anchored at the second right title item;
        // the shown flag is stored right after showing.
        boolean isTipShown = ProviderManager.getDMSSLocalDataProvider().isPlaySizeTipShown();
        if (!isTipShown && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            BubbleTipWithHandleView tipView = new BubbleTipWithHandleView(getActivity());
            tipView.showBubbleTipAsDropDownFullScreen(getResources().getString(R.string.video_play_size_tip),
                    dragLayout, R.id.ll_title_right2);
            ProviderManager.getDMSSLocalDataProvider().setPlaySizeTipShown(true);
        }
    }

    private void switchBottomView(BottomViewType type) {
        // Portrait first hides the config panel so that at most one bottom panel shows; the popups
        // drop down from the top control view.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) { // 竖屏
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case original:
                    bottomExpandView.setVisibility(View.VISIBLE);
                    // Returning to BottomViewType.original also puts the config panel back on its
                    // main page and leaves PTZ mode.
                    bottomConfigView.showMainPanel();
                    mPresenter.exitPtzMode();
                    break;
                case ptz:
                    // The popup is shown first, then its views are set up and its selections
                    // cleared.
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
        } else { // 横屏
            // Landscape uses modes of the bottom bar plus separate rain brush and PIR views;
            // BottomViewType.original hides both and brings the bar back to normal mode.
            switch (type) {
                case original:
                    landBottomControl.setVisibility(View.VISIBLE);
                    landBottomControl.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirView.setVisibility(View.GONE);
                    landRainBrushView.setVisibility(View.GONE);
                    break;
                case rainbrush:
                    landBottomControl.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    landBottomControl.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onExpandChanged(boolean isExpand) {
        // Animates messageLayout's height by 50 dp over 300 ms, shrinking it when the bottom
        // expands and growing it when the bottom collapses. Example: measured height 600 px at
        // density 3 gives 150 px, so expanding animates from 600 to 450.
        int bottomSize = UIUtils.dp2px(getContext(), 50);
        int l = messageLayout.getMeasuredHeight();
        ValueAnimator objectAnimator;
        if (isExpand) {
            objectAnimator = ValueAnimator.ofFloat(l, l - bottomSize);
        } else {
            objectAnimator = ValueAnimator.ofFloat(l, l + bottomSize);
        }
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = messageLayout.getLayoutParams();
                layoutParams.height = (int) value;
                messageLayout.setLayoutParams(layoutParams);
                messageLayout.requestLayout();
                // The drag layout recalculates its top size on every frame so it follows the new
                // height.
                dragLayout.resetTopSize();
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onPreviewResume() {
        if (!ProviderManager.getDMSSLocalDataProvider().isPlayPaused()) {
            mPresenter.getScreenMode();
            PlayHelper.ScreenMode port = PlayHelper.ScreenMode.port;
        }
    }

    @Override
    public void onPreviewStart() {
        // Both the portrait top view and the landscape bar show the secondary stream state when
        // the presenter's stream type equals streamTypeSecondary.
        topControlView.setStreamState(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        landBottomControl.setStreamMode(mPresenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
    }

    private void updatePlayerLayout() {
        // Portrait: the window sits under the title at full width with a height of 0.75 times the
        // width, so 1080 px wide gives 810 px. Landscape on a phone fills the parent.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout.LayoutParams playWindowLp;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            playWindowLp = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
            playWindowLp.topToBottom = R.id.title;
            playWindowLp.width = screenWidth;
            float playRate = 0.75f;
            playWindowLp.height = (int) (screenWidth * playRate);

        } else {
            if (!ProviderManager.getDMSSLocalDataProvider().isPadMode()) {
                playWindowLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            } else {
                // Pad landscape keeps the 0.75 ratio but caps the height at the screen height
                // minus 44 dp and the status bar. Example: width 2000 and height 1200, with 88 px
                // for 44 dp and a 50 px status bar: 1500 exceeds 1062, so 1062 is used.
                float playRate = 0.75f;
                int targetHeight = (int) (screenWidth * playRate);
                if (targetHeight > (getResources().getDisplayMetrics().heightPixels - UIUtils.dp2px(getContext(), 44) -
                        UIUtils.getStatusBarHeight(getActivity()))) {
                    targetHeight = getResources().getDisplayMetrics().heightPixels - UIUtils.dp2px(getContext(), 44) -
                            UIUtils.getStatusBarHeight(getActivity());
                }
                playWindowLp = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
                playWindowLp.topToBottom = R.id.title;
                playWindowLp.width = screenWidth;
                playWindowLp.height = targetHeight;
            }
            // Any talk guide is dismissed when laying out for landscape.
            if (talkGuidePopup != null) {
                talkGuidePopup.dismiss();
            }
        }
        playWindowContainer.setLayoutParams(playWindowLp);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.stopRecord(mPresenter.getChannelCount());

        // On phones, sensor rotation replaces any fixed orientation set earlier in this class,
        // such as before opening the talk list or the channel messages.
        if (!ProviderManager.getDMSSLocalDataProvider().isPadMode()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The talk guide is attempted on every resume; its preference decides whether it shows.
        showTalkGuide(centerControlLite.getMenuTalk(), getContext());
    }

    @Override
    public void onPreviewStop() {
        // The current page is getWindowCount() plus one, and the total comes from
        // getAudioWindow(). With a total of 1 the tips stay hidden; otherwise they show, and
        // hideTipRunnable hides them after PlayConstantHelper.timeoutMillis. Removing the pending
        // runnable first restarts that timeout.
        int currentPageCnt = mPresenter.getWindowCount() + 1;
        int totalPageCnt = mPresenter.getAudioWindow();
        pageTips.showPageText(totalPageCnt, currentPageCnt,
                mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideTipRunnable);
        if (totalPageCnt == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipRunnable, PlayConstantHelper.timeoutMillis);
        }
        mPresenter.refreshMemoryWindow();
    }

    /** Stops every preview before the activity finishes with a transition. */
    public void uninitPlay() {
        releasePlayer();
    }

    public void disableOrientationListener() {
        // Same page-tip update as onPreviewStop, except that the tips only appear when the
        // activity is in portrait; in landscape their visibility is left as it was.
        int currentPageCnt = mPresenter.getWindowCount() + 1;
        int totalPageCnt = mPresenter.getAudioWindow();
        pageTips.showPageText(totalPageCnt, currentPageCnt,
                mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideTipRunnable);
        if (totalPageCnt == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            final Configuration mConfiguration = getActivity().getResources().getConfiguration();
            int ori = mConfiguration.orientation;
            if (ori == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                pageTips.setVisibility(View.VISIBLE);
                handler.postDelayed(hideTipRunnable, PlayConstantHelper.timeoutMillis);
            }
        }
        mPresenter.refreshMemoryWindow();
    }

    public void initUserSession() {
        // Toggles the page tips; showing them restarts the auto-hide timeout, and hiding them
        // cancels it.
        handler.removeCallbacks(hideTipRunnable);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipRunnable, PlayConstantHelper.timeoutMillis);
        }
    }

    @Override
    public void setPreviewChannelEnabled(int channel, boolean isPortrait) {
        // Loads the device into the alarm popup and sizes it to the play area. Portrait uses the
        // play window width and the portrait control height. Landscape uses a width equal to the
        // window height, pushed right by the difference: a 1920×1080 window gives width 1080, x
        // offset 840 and height -1.
        alarmPopWindow.loadDevice(channel);
        alarmPopWindow.setDarkMode(isPortrait);
        int measuredHeight;
        int width;
        int height;
        int xOffset;
        if (isPortrait) {
            width = playWindow.getWidth();
            measuredHeight = portraitControlContainer.getMeasuredHeight();
            height = measuredHeight;
            xOffset = 0;
        } else {
            width = playWindow.getHeight();
            xOffset = playWindow.getWidth() - width;
            measuredHeight = landBottomControl.getMeasuredHeight();
            height = -1;
        }
        // The callback set here replaces any earlier one; loading hides the progress dialog, and
        // dismissal turns the landscape placeholder off through setPreviewSoundEnabled(false).
        alarmPopWindow.setCallBack(new AlarmPopWindow.AlarmOutCallBack() {
            @Override
            public void onLoadStart() {
                hideProgressDialog();
            }

            @Override
            public void onDismissed() {
                setPreviewSoundEnabled(false);
            }
        });
        alarmPopWindow.registerCallBack();
        // Passes the negated control height as the y offset. Without a query (no device) no
        // answer comes to hide the wait dialog, so it is hidden here.
        if (!alarmPopWindow.showPopWindow(contentView, width, height, xOffset, -measuredHeight)) {
            hideProgressDialog();
        }
    }

    @Override
    public void setPreviewSoundEnabled(boolean enabled) {
        // Only the landscape bar's placeholder follows this flag.
        landBottomControl.initPlaceholder(enabled);
    }

    @Override
    public void onAreaSelected(int seconds) {
        // Both countdown views share handler6, so one tick message advances both.
        bottomExpandView.startCountdown(seconds, handler6);
        landBottomControl.startCountdown(seconds, handler6);
    }

    @Override
    public void onPreviewPause() {
        // Stops both countdowns on the shared handler.
        bottomExpandView.stopCountdown(handler6);
        landBottomControl.stopCountdown(handler6);
    }

    @Override
    public void showPreviewName(String status, boolean enabled) {
        // The light state goes to the portrait, landscape and PIR controls; the PIR popup is
        // null-checked because the factory may not have created it.
        bottomExpandView.setLightSelected(status, enabled);
        landBottomControl.setLightSelected(status, enabled);
        if (pirPopWindow != null) {
            pirPopWindow.setLightSelected(enabled);
        }
        landPirView.setLightSelected(enabled);
    }

    @Override
    public void setPreviewRecordEnabled(boolean enabled) {
        // Only the PIR controls show this state.
        if (pirPopWindow != null) {
            pirPopWindow.setSoundSelected(enabled);
        }
        landPirView.setSoundSelected(enabled);
    }

    @Override
    public void setPreviewPtzEnabled(boolean enabled) {
        // Enabled PTZ switches the portrait center area to its PTZ mode; disabled PTZ switches it
        // back to main.
        bottomExpandView.setCenterMode(enabled ? PlayCenterControlView.CenterMode.ptz : PlayCenterControlView.CenterMode.main);
        landBottomControl.setPtzSelected(enabled);
    }

    @Override
    public void setPreviewFullScreen(boolean running) {
        // Siren state, with the shared handler passed to both views.
        bottomExpandView.setSirenMode(running, handler6);
        landBottomControl.setSirenMode(running, handler6);
    }

    @Override
    public void setChannelEnabled(final int channel, final boolean open) {
        super.setChannelEnabled(channel, open);
        // Confirm applies setWindowAudio for the channel on the UI thread; Cancel only dismisses
        // the dialog.
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.setWindowAudio(channel, open);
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

    /**
     * Closes the child controls first, then shows the one for the given type: 17 toggles the
     * preset float panel, 19 the fish-eye view, 1 to 3 the PTZ view and 4 to 7 the color view;
     * other values show nothing. Example: type 5 on a phone adds the color view to
     * playWindowContainer and makes it current.
     */
    private void handleControlType(int type) {
        removeAllChildControls();
        if (type == 17) {
            floatView.togglePreset(PlayFloatView.FloatMode.preset);
        } else if (type == 19) {
            // removeAllChildControls leaves the fish-eye view attached, so its own tag decides
            // whether to add it; calling removeView first avoids adding a view that still has a
            // parent.
            if (!(Boolean) fishEyeChildControl.getTag()) {
                playWindowContainer.removeView(fishEyeChildControl);
                playWindowContainer.addView(fishEyeChildControl, fishEyeChildControl.getViewParams(type));
                fishEyeChildControl.setTag(true);
            }
            fishEyeChildControl.setControlType(type);
        } else {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    if (!(Boolean) ptzChildControl.getTag()) {
                        // Pad landscape places the PTZ and color controls in the landscape
                        // container; everything else uses the play window container, and every
                        // removal follows the same rule.
                        if (ProviderManager.getDMSSLocalDataProvider().isPadMode()
                                && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                            landControlContainer.removeView(ptzChildControl);
                            landControlContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
                        } else {
                            playWindowContainer.removeView(ptzChildControl);
                            playWindowContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
                        }
                        ptzChildControl.setTag(true);
                    }
                    // The current control receives the exact type, so one view serves types 1, 2
                    // and 3.
                    currentChildControl = ptzChildControl;
                    currentChildControl.setControlType(type);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    if (!(Boolean) colorChildControl.getTag()) {
                        if (ProviderManager.getDMSSLocalDataProvider().isPadMode()
                                && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                            landControlContainer.removeView(colorChildControl);
                            landControlContainer.addView(colorChildControl, colorChildControl.getViewParams());
                            colorChildControl.setTag(true);
                        } else {
                            playWindowContainer.removeView(colorChildControl);
                            playWindowContainer.addView(colorChildControl, colorChildControl.getViewParams());
                            colorChildControl.setTag(true);
                        }
                    }
                    currentChildControl = colorChildControl;
                    currentChildControl.setControlType(type);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only types 1, 3, 5, 17 and 19 have a branch. Types 1 and 3 remove the PTZ view, 5 removes
     * whatever currentChildControl is, 17 hides the preset panel and 19 removes the fish-eye view;
     * each removal clears the view's tag.
     */
    private void hideControl(int type) {
        if (type == 1 || type == 3) {
            if (ProviderManager.getDMSSLocalDataProvider().isPadMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landControlContainer.removeView(ptzChildControl);
                ptzChildControl.setTag(false);
            } else {
                playWindowContainer.removeView(ptzChildControl);
                ptzChildControl.setTag(false);
            }
        } else if (type == 5) {
            if (currentChildControl != null) {
                if (ProviderManager.getDMSSLocalDataProvider().isPadMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    landControlContainer.removeView(currentChildControl);
                } else {
                    playWindowContainer.removeView(currentChildControl);
                }
                currentChildControl.setTag(false);
            }
        } else if (type == 17) {
            floatView.hidePreset(PlayFloatView.FloatMode.preset);
        } else if (type == 19) {
            playWindowContainer.removeView(fishEyeChildControl);
            fishEyeChildControl.setTag(false);
        }
    }

    /**
     * Calls hideControl with a fixed set of types; 19 is not among them, so the fish-eye view
     * stays and is handled by its own events.
     */
    private void removeAllChildControls() {
        hideControl(16);
        hideControl(1);
        hideControl(17);
        hideControl(5);
        hideControl(18);
    }

    @Override
    protected void initPresenter() {
        // A plain PreviewPresenter is cast to T, so a subclass that needs another presenter type
        // must override this method.
        mPresenter = (T) new PreviewPresenter<>(this);
    }

    @Override
    protected void initData() {
        // No arguments means an ordinary launch: only the bubble tip shows, and the method returns
        // before super.initData.
        Bundle arguments = getArguments();
        if (arguments == null) {
            showBubbleTip();
            return;
        }
        // Names the cover image for the shared-element transition that onGlobalLayoutReady starts
        // later.
        setupTransition(arguments);
        boolean isPushEvent = arguments.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = arguments.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPushAlarmBox = arguments.getBoolean("isPushAlarmBox", false);
        boolean isPushWireAlarm = arguments.getBoolean("isPushWireAlarm", false);
        boolean isWireAlarmSingle = arguments.getBoolean("isWireAlarmSingle", false);
        boolean showSettings = arguments.getBoolean("play_show_settings", false);
        boolean showNone = arguments.getBoolean("play_show_none", false);
        boolean singleWindow = arguments.getBoolean("play_with_single_window", false);
        // isDisplaying later decides whether the left title button pops the back stack for alarm
        // boxes.
        isDisplaying = arguments.getBoolean("attach_external_activity", false);
        String favGroupName = arguments.getString("fav_group_name");
        // A non-empty group name puts the fragment in favorite-group mode and is handed to the
        // presenter as the pending name.
        boolean isFavGroup = !TextUtils.isEmpty(favGroupName);
        if (isFavGroup) {
            mPresenter.setPendingName(favGroupName);
        }
        // Not a push of any kind: settings or favorite-group launches swap the right buttons for a
        // single settings icon, and showNone hides both.
        if (!isPushEvent && !isPushAlarmBox && !isAlarmBoxPushEvent && !isPushWireAlarm) {
            if (showSettings || isFavGroup) {
                title.setVisibleRight2(View.GONE);
                title.setIconRight(ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.common_nav_setting_n1
                        : R.drawable.common_nav_setting_n);
                if (isFavGroup) {
                    // Through showToast the group name becomes the title, and title item 3 is
                    // enabled unless settings are shown.
                    showToast(favGroupName);
                }
                onPreviewResume();
            } else if (showNone) {
                title.setVisibleRight2(View.GONE);
                title.setVisibleRight(View.GONE);
                onPreviewResume();
            }
            // The single-window flag rebinds the play window with 1 and 4.
            if (singleWindow) {
                mPresenter.bindPlayWindow(1, 4, playWindow);
            }
        } else {
            // 推送播放：单通道时只开一个窗口
            if (!isPushWireAlarm || isWireAlarmSingle) {
                // Push path. Example: a push event whose linkChannelNums has length 2 keeps the
                // default binding, while a missing array or a single channel binds 1 and 1 and
                // turns on one-window mode. A wire alarm that is not single skips this block and
                // binds 4 and 4 below.
                boolean singleChannel = false;
                int[] linkChannelNums;
                if (!isPushEvent || (linkChannelNums = arguments.getIntArray("linkChannelNums")) == null
                        || linkChannelNums.length <= 1) {
                    singleChannel = true;
                }
                if (singleChannel) {
                    mPresenter.bindPlayWindow(1, 1, playWindow);
                    mPresenter.setOneWindowMode(true);
                }
            }
            if (isPushWireAlarm && !isWireAlarmSingle) {
                mPresenter.bindPlayWindow(4, 4, playWindow);
            }
            // Push launches disable the favorite, split and quick controls in both orientations.
            bottomExpandView.disableFavoriteSwitch();
            topControlView.disableSwitches();
            centerControlLite.disableControls();
            landBottomControl.disableQuickButtons();
            // Push events hide the whole title; alarm-box and wire-alarm pushes keep it with the
            // right buttons hidden and a back icon on the left.
            if (!isPushEvent && !isAlarmBoxPushEvent) {
                title.setVisibleRight(View.GONE);
                title.setVisibleRight2(View.GONE);
            } else {
                title.setVisibility(View.GONE);
            }
            if (isPushAlarmBox || isPushWireAlarm) {
                title.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.common_nav_back_n1
                        : R.drawable.common_nav_back_n);
            }
            if (showSettings) {
                title.setVisibleRight2(View.GONE);
                title.setIconRight(ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.common_nav_setting_n1
                        : R.drawable.common_nav_setting_n);
            }
        }
        // isPopupShowing swaps the left icon for home and shows the bubble tip; otherwise
        // onPreviewResume runs.
        if (isPopupShowing) {
            title.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isPadMode() ? R.drawable.common_nav_home_white_selector
                    : R.drawable.common_nav_home_selector);
            showBubbleTip();
        } else {
            onPreviewResume();
        }
        // super.initData runs last, after the presenter has been bound and configured.
        super.initData();
    }

    private void setupTransition(Bundle bundle) {
        // The cover of the window at getChannelCount gets the name only under the same OSHelper
        // condition that postpones the transition.
        String transitionName = bundle.getString("transitionName");
        View coverImg = mPresenter.getWindowView(mPresenter.getChannelCount()).getCoverImg();
        if (coverImg != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            coverImg.setTransitionName(transitionName);
        }
    }

    @Override
    protected void onGlobalLayoutReady() {
        // Starts the postponed transition 150 ms after layout is reported ready, then passes the
        // arguments to the presenter.
        if (dragLayout != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            dragLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) mActivity).supportStartPostponedEnterTransition();
                }
            }, 150);
        }
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void setPreviewStatus(int status) {
        // The base class is called with 0; afterwards, dismissing the favorite popup restores the
        // window through popWindowFactory.
        super.setPreviewStatus(0);
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreWindow(getActivity());
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Item 0 is the left button: alarm boxes opened inside another activity pop the back
        // stack, and all others finish the activity. Item 2 reports multiopen, and item 3 opens
        // settings.
        switch (id) {
            case 0: {
                if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox
                        && isDisplaying) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
            break;
            case 2: {
                mPresenter.notifySnapshotResult("multiopen", false);
            }
            break;
            case 3:
                mPresenter.goSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The presenter's screen mode is set first because updatePlayerLayout,
        // updateLayoutByOrientation and handleControlType all read it.
        super.onConfigurationChanged(newConfig);
        LogUtil.d(logTag, "onConfigurationChanged is enter " + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            ProviderManager.getDMSSMainProvider().notifyLandscape(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderManager.getDMSSLocalDataProvider().isPadMode()) {
                // Phones go fullscreen in landscape while pads keep the status bar; portrait
                // clears the flag on both.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showTalkGuide(centerControlLite.getMenuTalk(), getContext());
            // Portrait also reloads the message list for the current window.
            hidePreviewControls();
        }
        updatePlayerLayout();
        updateLayoutByOrientation();
        // Push launches hide the title again, because updateLayoutByOrientation shows it in
        // portrait.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
                || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            title.setVisibility(View.GONE);
        }

        // 鱼眼模式下重新添加鱼眼控件
        if (mPresenter.getWindowMode().equals(PlayHelper.WindowMode.fisheye)) {
            // The fish-eye view is removed and added again after the resolution update, so
            // getViewParams sizes it for the new orientation.
            hideControl(19);
            mPresenter.updateScreenResolution();
            handleControlType(19);
        }
    }

    private void updateLayoutByOrientation() {
        // Resets all panels first, then swaps the containers. Landscape hides the portrait
        // container, message area, drag handle, placeholder and popup layout and anchors the page
        // tips to the window top; portrait reverses this and anchors them at the bottom.
        onWindowsReady();
        ConstraintLayout.LayoutParams pageTipsLp = (ConstraintLayout.LayoutParams) pageTips.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) { // 横屏
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            // On pads the title stays visible in landscape too.
            if (!ProviderManager.getDMSSLocalDataProvider().isPadMode()) {
                title.setVisibility(View.GONE);
            }
            landBottomControl.hide();
            handler.removeCallbacks(hideTipRunnable);
            pageTips.setVisibility(View.GONE);

            // 通道翻页提示文字处理
            pageTipsLp.topToTop = R.id.play_window_container;
            pageTipsLp.bottomToBottom = R.id.guide_top;
            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);
            messageLayout.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
            popupLayout.setVisibility(View.GONE);
        } else { // 竖屏
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);

            // 通道翻页提示文字处理
            pageTipsLp.bottomToBottom = R.id.play_window_container;
            pageTipsLp.topToTop = R.id.guide_bottom;
            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
            messageLayout.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.VISIBLE);
            popupLayout.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams placeHolderLp = (ConstraintLayout.LayoutParams) placeHolder.getLayoutParams();
            // The placeholder is pinned below the portrait control container.
            placeHolderLp.topToBottom = R.id.portrait_control_container;
            placeHolder.setLayoutParams(placeHolderLp);
        }
        pageTips.setLayoutParams(pageTipsLp);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped by UIUtils.isFastClick.
        if (UIUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.message_calendar) {
            showCalendar();
        }
    }

    private void showCalendar() {
        // A new calendar window is created on each open, after the previous one is dismissed, and
        // it preselects mCurrentMessageDate.
        if (calendarWindow != null) {
            calendarWindow.dismiss();
        }
        calendarWindow = (CalendarTitleWindow) popWindowFactory.createPopWindow(getActivity(),
                PopWindowFactory.PopWindowType.calendar, false, mPresenter);

        calendarWindow.showAtLocation(dragLayout, Gravity.BOTTOM, 0, 0);
        calendarWindow.setupViews(getActivity());
        calendarWindow.selectDate(mCurrentMessageDate);
    }

    @Override
    public void hidePreviewControls() {
        // Shows the message list for the device of window getChannelCount on mCurrentMessageDate.
        // With no window info it uses empty ids; with window info but no device, nothing changes.
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getChannelCount());
        if (windowInfo != null) {
            Device device = windowInfo.getDevice();
            if (device != null) {
                Fragment messageFragment = ProviderManager.getMessageProvider().newMessageDetailFragment("" + device.getId(), device.getIp(), device.getUid(), "" + windowInfo.getChannelNum(), mCurrentMessageDate, true);
                // Each call replaces the child in message_fl and adds a back stack entry;
                // commitAllowingStateLoss does not throw after state has been saved, but this
                // change can then be lost on restore.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.message_fl, messageFragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }

        } else {
            Fragment messageFragment = ProviderManager.getMessageProvider().newMessageDetailFragment("", "", "", "", mCurrentMessageDate, true);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.message_fl, messageFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onWindowClick(int windowIdx, WindowOperationDispatcher.WinClickType type) {
        // After the base handling, open reports singleopen and refresh closes that window.
        super.onWindowClick(windowIdx, type);
        if (WindowOperationDispatcher.WinClickType.open == type) {
            mPresenter.notifySnapshotResult("singleopen", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.closeWindow(windowIdx);
        }
    }

    @Override
    public void showWindowIcon(int windowIdx) {
        super.showWindowIcon(windowIdx);
        // In landscape, unless the selected window just changed, a tap toggles the bottom bar and
        // the page tips together. Example: with the bar hidden and the tips visible, the tips are
        // hidden, the bar shows, and initUserSession shows the tips again with a fresh timeout.
        // Otherwise onPreviewStop refreshes the tips.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            if (landBottomControl.getVisibility() == View.GONE
                    && pageTips.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hideTipRunnable);
                pageTips.setVisibility(View.GONE);
            }
            landBottomControl.toggleVisibility();
            initUserSession();
        } else {
            onPreviewStop();
        }
        // The flag is cleared here, so the portrait check below depends only on the screen mode.
        winIndexSelectChanged = false;

        // Portrait taps turn off the drag layout's share status and reload the message list.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            dragLayout.setShareStatus(false);
            hidePreviewControls();
        }
    }

    @Override
    public void setWindowSize(int previewMode, int currentIdx) {
        super.setWindowSize(previewMode, currentIdx);
        // The screen resets only when the two values differ.
        if (previewMode != currentIdx) {
            onWindowsReady();
        }
    }

    @Override
    public void setWindowPosition(int channel, int windowIdx) {
        super.setWindowPosition(channel, windowIdx);
        // Refreshes the page tips and tells the presenter the new page.
        onPreviewStop();
        mPresenter.setPreviewPage(channel);
    }

    @Override
    public void updateWindowLayout(int endPageIdx, int startPageIdx, int windowSize) {
        super.updateWindowLayout(endPageIdx, startPageIdx, windowSize);
        LogUtil.d(logTag, "onPageChange is enter newPage:" +endPageIdx +
                "--prePage:" + startPageIdx +
                "--type:" + windowSize +
                "--" +mPresenter.getChannelCount() +
                "--" + mPresenter.isWindowFocused(mPresenter.getChannelCount()));
        // windowSize is compared with the ordinal of page_resume. On that value, a non-common
        // window mode is reset on the handler's next turn and fish-eye is stopped, then the
        // current window stops and saveMaxWindow runs.
        if (windowSize == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onWindowsReady();
                        mPresenter.stopFishEye(mPresenter.getChannelCount());
                    }
                });
            }
            mPresenter.stopWindow(mPresenter.getCurrentWindow());
            mPresenter.saveMaxWindow(false, -1000);
        }
        // Every call refreshes the memory window and the page tips, which appear only in portrait.
        mPresenter.refreshMemoryWindow();
        disableOrientationListener();
    }

    @Override
    public void showWindowRect(int windowLeftMargin, int windowRightMargin, int windowTopMargin, int windowBottomMargin) {
        super.showWindowRect(windowLeftMargin, windowRightMargin, windowTopMargin, windowBottomMargin);
        onPreviewStop(); // 显示翻页引导
        topControlView.setSplitMode(mPresenter.getSpliteMode());
    }

    @Override
    public void showWindowTip(int windowIdx) {
        super.showWindowTip(windowIdx);
        // The delete popup is offered only for non-push devices in common window mode while the
        // drag layout is not expanded.
        if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && mPresenter.getWindowMode() == PlayHelper.WindowMode.common && !dragLayout.isExpand()) {
            showDeletePopWindow();
        }
    }

    @Override
    public void setWindowZoom(int winIdx, float x, float y) {
        super.setWindowZoom(winIdx, x, y);
        // While the popup is showing, its content is marked selected when the touch y lies within
        // the popup's height below the play window's top. Example: a window top of 300 and a popup
        // height of 150 select it for any y up to 450.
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
    public boolean isWindowTouchAllowed(int windowIdx, float x, float y) {
        // A finishing activity accepts the touch with no further work.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A selected popup means the touch ended over it: the window stops, loading and recording
        // end, the play mode changes, the popup closes, the message list reloads, and the touch is
        // reported as handled.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.stopWindow2(windowIdx);
            setLoadingVisible(false);
            mPresenter.stopRecord(mPresenter.getChannelCount());
            mPresenter.onPlayModeChanged(false);
            popWindow.dismiss();
            hidePreviewControls();
            return true;
        }
        // Otherwise any popup is closed and the base class decides.
        if (popWindow != null) {
            popWindow.dismiss();
        }

        return super.isWindowTouchAllowed(windowIdx, x, y);
    }

    @Override
    public void setWindowOffset(int windowIdx, float offsetX, float offsetY) {
        super.setWindowOffset(windowIdx, offsetX, offsetY);
        // Stores the play window's screen position in selectedWinIndex and lastWinIndex and passes
        // the touch in window coordinates. Example: a window at (0, 240) and a touch at (500, 400)
        // give (500, 160). The pan, scale and zoom-at callbacks reuse the position stored by the
        // latest call.
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        selectedWinIndex = location[0];
        lastWinIndex = location[1];

        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (offsetX - selectedWinIndex), (int) (offsetY - lastWinIndex));
    }

    /**
     * 拖拽起点通知
     */
    @Override
    public void setWindowPan(int windowIdx, float x, float y) {
        super.setWindowPan(windowIdx, x, y);

        // Same conversion as setWindowOffset, used here to start a fish-eye drag.
        int offsetX = (int) (x - selectedWinIndex);
        int offsetY = (int) (y - lastWinIndex);
        LogUtil.d(logTag, "onFishEyeWindowUserMoveBegin x: " + offsetX + " y: " + offsetY);

        mPresenter.getFishEyeComputeHelper().doUserTouchBegin(offsetX, offsetY);
    }

    /**
     * 拖拽滑动通知
     */
    @Override
    public void setWindowScale(int windowIdx, float x, float y) {
        super.setWindowScale(windowIdx, x, y);

        int offsetX = (int) (x - selectedWinIndex);
        int offsetY = (int) (y - lastWinIndex);
        LogUtil.d(logTag, "onFishEyeWindowUserMoving x: " + offsetX + " y: " + offsetY);
        mPresenter.getFishEyeComputeHelper().doUserTouchMoving(offsetX, offsetY);
    }

    /**
     * 拖拽终结通知
     */
    @Override
    public void setWindowZoomAt(int windowIdx, float offsetX, float offsetY) {
        super.setWindowZoomAt(windowIdx, offsetX, offsetY);

        int x = (int) (offsetX - selectedWinIndex);
        int y = (int) (offsetY - lastWinIndex);
        LogUtil.d(logTag, "onFishEyeWindowUserMoveEnd x: " + x + " y: " + y);

        mPresenter.getFishEyeComputeHelper().doUserTouchEnd(x, y);
    }

    /**
     * 鱼眼缩放
     */
    @Override
    public void showSpeed(int windowIdx, float scale) {
        super.showSpeed(windowIdx, scale);

        LogUtil.d(logTag, "onFishEyeZooming scale: " + scale);
        mPresenter.getFishEyeComputeHelper().doUserZooming(scale);
    }

    @Override
    public void showWindowError(int idx) {
        super.showWindowError(idx);
    }

    @Override
    public void setWindowState(final int winIndex, final int errorCode) {
        super.setWindowState(winIndex, errorCode);

        // Handled on the handler's next turn. Code -2147483269 skips the switch and only shows
        // help. Codes 1001 and 1003 stop the window, show help and call onSurfaceReady; 1004 and
        // 1005 stop it and show the lock with the code; 1007 falls through to the help icon; any
        // other code returns with no change.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = errorCode;
                if (code != -2147483269) {
                    switch (code) {
                        case 1000: {
                            mPresenter.getWindowMode();
                            PlayHelper.WindowMode ptz = PlayHelper.WindowMode.ptz;
                            return;
                        }
                        case 1001:
                            // getWindowView can return null, so each use is checked first.
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                            }
                            mPresenter.stopWindow(winIndex);
                            onSurfaceReady();
                            return;
                        case 1003:
                            mPresenter.stopWindow(winIndex);
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                            }
                            onSurfaceReady();
                            return;
                        case 1004:
                        case 1005:
                            mPresenter.stopWindow(winIndex);
                            if (mPresenter.getWindowView(winIndex) != null) {
                                LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
                                mPresenter.getWindowView(winIndex).showLock(true, errorCode);
                            }
                            return;
                        case 1007:
                            break;
                        default:
                            return;
                    }
                }
                if (mPresenter.getWindowView(winIndex) != null) {
                    mPresenter.getWindowView(winIndex).updateHelpVisible(true);
                }
            }
        });
    }

    @Override
    public void hidePreviewUi() {
        getActivity().finish();
    }

    @Override
    public void onPlayResume() {
        ProviderManager.getDMSSMainProvider().notifyPlayResume(this);
    }

    @Override
    public void showChannelMessage(List<Integer> channels, String channelName) {
        // Opens the channel messages, then pins the orientation to the current screen mode and
        // stops orientation detection.
        ProviderManager.getDMSSMainProvider().openChannelMessages(this, channels, channelName, false);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        stopOrientationDetection();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setPreviewIndex(int channel) {
        // Landscape shows the add-group dialog with type 51 and the channel id; portrait opens the
        // add-group page instead.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 51);
            bundle.putInt("channel_id", channel);
            DialogFragment dialogFragment = ProviderManager.getDMSSMainProvider().getAddGroupLandDialog();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager(), "AddGroupLandDialogFragment");
        } else {
            ProviderManager.getDMSSMainProvider().goAddGroup(getActivity(), channel, 0);
        }
    }

    @Override
    public void setPreviewLayoutEnabled(final boolean enabled) {
        // Enabled shows the center controls; disabled turns them off.
        if (enabled) centerControlLite.showControls(); else centerControlLite.disableControls();
    }

    @Override
    public void setLoadingVisible(final boolean visible) {
        // Besides the base loading state, refreshes the play, audio, split and record states on
        // both the portrait and landscape controls.
        super.setLoadingVisible(visible);
        setTopControlsVisible(visible);
        this.onPreviewReady();
        updateTopControlStates();
        setToolbarVisible(mPresenter.isCurrentRecording());
    }

    @Override
    public void setTalkMode(final boolean isCurrentTalking, boolean isRecordOn, PlayHelper.TalkMode mode) {
        if (isViewActive()) {
            // Toasts appear only while the view is active and recording is on; the controls update
            // either way and show talk as selected only when both flags are set.
            if (isCurrentTalking && isRecordOn) {
                toast(mode == PlayHelper.TalkMode.channel ? R.string.channel_talk_open : R.string.device_talk_open, 20000);
            } else if (!isCurrentTalking && isRecordOn) {
                toast(mode == PlayHelper.TalkMode.channel ? R.string.channel_talk_close : R.string.device_talk_close, 20000);
            }
        }
        centerControlLite.setTalkState(isCurrentTalking && isRecordOn);
        landBottomControl.setTalkSelected(isCurrentTalking && isRecordOn);
        if (isRecordOn) {
            this.onPreviewReady();
        }
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        super.setToolbarVisible(visible);
        centerControlLite.setRecordSelected(visible);
        landBottomControl.setRecordSelected(visible);
    }

    @Override
    public void setTalkEnabled(final boolean enabled) {
        super.setTalkEnabled(enabled);
        // Enabling leaves PTZ mode, and disabling clears any fish-eye selection; both bars then
        // show the flag as their fish-eye state.
        if (enabled) {
            mPresenter.exitPtzMode();
        }
        if (!enabled && fishEyeChildControl != null) {
            fishEyeChildControl.clearSelection();
        }
        bottomExpandView.setFisheyeSelected(enabled);
        landBottomControl.setFisheyeSelected(enabled);
    }

    private void setTopControlsVisible(final boolean visible) {
        topControlView.setPlayingState(visible);
        landBottomControl.setPlaySelected(visible);
    }

    @Override
    public void onPreviewReady() {
        // The audio button state in both orientations comes from isCurrentAudioOn.
        topControlView.setAudioState(mPresenter.isCurrentAudioOn());
        landBottomControl.setAudioSelected(mPresenter.isCurrentAudioOn());
    }

    private void updateTopControlStates() {
        topControlView.setSplitMode(mPresenter.getSpliteMode());
        landBottomControl.setSplitMode(mPresenter.getSpliteMode());
    }

    @Override
    public void onWindowsReady() {
        // Common reset: back to BottomViewType.original, child controls and float panel closed,
        // PTZ left, selections cleared, record and audio states refreshed, page tips updated and
        // popups dismissed. Many handlers call it before showing their own panel so that only one
        // is open.
        super.onWindowsReady();

        switchBottomView(BottomViewType.original);
        removeAllChildControls();
        floatView.hidePanel();
        centerControlLite.showControls();
        mPresenter.exitPtzMode();
        topControlView.refreshState();
        bottomExpandView.clearSelection();
        setToolbarVisible(mPresenter.isCurrentRecording());
        // The landscape bar is scheduled to hide again.
        landBottomControl.scheduleAutoHide();
        landPirView.resetSelection();
        onPreviewStop(); // 显示翻页引导
        hideAllPopups();
        onPreviewReady();
        onSurfaceReady();
    }

    @Override
    public void showToast(final String name) {
        super.showToast(name);
        // Runs only while the fragment is attached, because it reads resources. An empty name
        // restores the default title and disables item 3.
        if (isAdded()) {
            if (TextUtils.isEmpty(name)) {
                title.setTitleTextCenter(getResources().getString(R.string.fun_preview));
                title.setEnabled(false, 3);
            } else {
                title.setTitleTextCenter(name);
                if (!mPresenter.isShowSettings()) {
                    title.setEnabled(true, 3);
                }
            }
        }
    }

    private void hideAllPopups() {
        // The alarm popup closes through dismissPopWindow, and the others through dismiss, each
        // after a null check.
        if (alarmPopWindow != null) {
            alarmPopWindow.dismissPopWindow();
        }
        if (favPopWindow != null) {
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null) {
            streamPopWindow.dismiss();
        }
        if (ptzPopWindow != null) {
            ptzPopWindow.dismiss();
        }
        if (pirPopWindow != null) {
            pirPopWindow.dismiss();
        }
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.dismiss();
        }
    }

    public void hideAllControlsTitle() {
        // Hides the close button on the window at getChannelCount.
        mPresenter.getWindowView(mPresenter.getChannelCount()).setCloseVisible(false);
    }

    @Override
    public void releaseExtraResources() {
        // Unregisters the alarm popup callback and drops the popup, then stops both countdowns on
        // handler6.
        super.releaseExtraResources();
        if (alarmPopWindow != null) {
            alarmPopWindow.unregisterCallBack();
            alarmPopWindow = null;
        }
        if (handler6 != null) {
            bottomExpandView.stopCountdown(handler6);
            landBottomControl.stopCountdown(handler6);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back is consumed and setScreenOrientation(1) is called; otherwise the base
        // class handles it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenOrientation(1);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPlayPause() {
        // Shown when the presenter pauses play, using the low phone memory string.
        showToastInfo(R.string.low_phone_memory);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setPreviewIcon(int index) {
    }

    @Override
    public void setPreviewAudioEnabled(final boolean enabled) {
    }

    /**
     * The unchecked cast to T is erased, so the same Throwable is thrown as it is, checked or not;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
