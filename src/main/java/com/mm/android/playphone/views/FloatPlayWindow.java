/*
 * Floating, draggable video window that hosts one PlayWindow driven by its own FloatPlayPresenter,
 * and implements PreviewConstract.View mostly with empty callbacks. Construction inflates the
 * layout, binds the play window to a new presenter and registers on the default EventBus, where
 * password-confirmation PlayEvents restart or stop playback for the affected window. The presenter
 * reports results through setWindowState, showWindowText and showWindowData, which post their UI
 * changes through a Handler. onInterceptTouchEvent moves the view with the finger, clamps it to
 * the screen, stores the final position as margins and snaps it to a side edge after a drag.
 * Detaching releases playback and unregisters from events once.
 */
package com.mm.android.playphone.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.presenter.FloatPlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatPlayWindow<T extends FloatPlayPresenter> extends RelativeLayout implements PreviewConstract.View {

    /**
     * Sizes in dp shared by every instance: the small pair is used on phones and the large pair on
     * tablets, both for the layout params and for windowHeight in drag clamping. They are public,
     * non-final statics, so changing one affects every size computed afterwards.
     */
    public static int smallHeightDp = 90;
    public static int smallWidthDp = 160;
    public static int largeHeightDp = 180;
    public static int largeWidthDp = 320;

    protected PlayWindow playWindow;
    /**
     * Set by releasePlay. Once true, isViewActive reports false and releasePlay does nothing. Only
     * initView, run from the constructors, resets it.
     */
    protected boolean released;
    private final String tag = FloatPlayWindow.class.getSimpleName();
    /**
     * Created in initPlayWindow with new Handler(), so it posts to the Looper of the thread that
     * constructs the view. setWindowState, showWindowText and showWindowData run their UI changes
     * through it.
     */
    private Handler handler;
    private Context context;
    private FloatPlayPresenter presenter;

    /**
     * Kept so pushChannelIds can hand the list to the presenter; null means no channels have been
     * set.
     */
    private List<Integer> channelIds;
    /**
     * Package-visible and not assigned in this class. When non-null, it is dismissed after a
     * direct-camera device password is confirmed.
     */
    DialogFragment dialogFragment;

    public FloatPlayWindow(Context context) {
        super(context);
        initView(context);
    }

    public FloatPlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatPlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs on the main thread for every BaseEvent posted while this view is registered; only
     * PlayEvents are handled. Incoming "integer_param" is a window index, but the bundles built
     * here put a numeric device id under the same key, so the changePlayPskAction and
     * changePlayPwdAction branches read it as a device id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof PlayEvent) {
            String code = baseEvent.getCode();
            if (PlayEvent.cloudPwdConfirmActionFloatWindow.equalsIgnoreCase(code) || PlayEvent.devPwdConfirmActionFloatWindow.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                int winIndex = bundle.getInt("integer_param");
                String psk = bundle.getString("Pwd");
                WindowInfo windowInfo = presenter.getWindowInfo(winIndex);
                // non-cloud cameras take the hashed password
                if (windowInfo != null && !windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                    psk = MD5Helper.encryptPsk(bundle.getString("Pwd"));
                }
                // Cloud confirm: a cloud window restarts play with the plain password and records
                // it as the cloud device password. Any other window type stops play by device id
                // with the psk from MD5Helper.encryptPsk. In both cases changePlayPskAction is
                // posted with the device id and that psk. The lock overlay is hidden even when
                // windowInfo is null.
                if (PlayEvent.cloudPwdConfirmActionFloatWindow.equalsIgnoreCase(code)) {
                    if (windowInfo != null) {
                        if (windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                            presenter.playOnWindowWithFlag(windowInfo, psk, true);
                            ((CloudPlaybackConstract.Presenter) presenter).setCloudDevice(psk);
                        } else {
                            // getDeviceId must hold a decimal integer, or Integer.parseInt throws
                            // NumberFormatException; the same holds for every parse of the device
                            // id in this method.
                            presenter.stopPlayWithName(Integer.parseInt(windowInfo.getDeviceId()), psk, true);
                        }
                        Bundle pwdBundle = new Bundle();
                        pwdBundle.putInt("integer_param",
                                Integer.parseInt(windowInfo.getDeviceId()));
                        pwdBundle.putString("string_param", psk);
                        PlayHelper.postPlayEventWithBundle(PlayEvent.changePlayPskAction, pwdBundle);
                    }
                    if (presenter.getWindowView(winIndex) != null) {
                        presenter.getWindowView(winIndex).setLockVisible(false);
                    }
                } else {
                    // Device-password confirm: a window whose camera parameter is neither
                    // DirectPBCamera nor DirectRTCamera replays on the same window with the
                    // unhashed "Pwd" value. The psk computed above is not used in this branch.
                    if (windowInfo != null) {
                        if (!(windowInfo.getCameraInfo().cameraParam instanceof DirectPBCamera)
                                && !(windowInfo.getCameraInfo().cameraParam instanceof DirectRTCamera)) {
                            presenter.playOnWindow(windowInfo, bundle.getString("Pwd"));
                        } else {
                            Bundle pwdBundle = new Bundle();
                            pwdBundle.putInt("integer_param",
                                    Integer.parseInt(windowInfo.getDeviceId()));
                            pwdBundle.putString("string_param", bundle.getString("Pwd"));
                            PlayHelper.postPlayEventWithBundle(PlayEvent.changePlayPwdAction, pwdBundle);
                            // Direct cameras post PLAY_WITH_PASSWORD and also start playback here
                            // directly. The dialog fragment, if set, is then dismissed.
                            presenter.startPlayWithName(Integer.parseInt(windowInfo.getDeviceId()), bundle.getString("Pwd"), true);
                            if (dialogFragment != null) {
                                dialogFragment.dismiss();
                            }
                        }
                    }
                }
            } else if (PlayEvent.cloudPwdConfirmResultActionFloatWindow.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                int result = bundle.getInt("result");
                // Only result 0 restarts playback. Any other result, or a window index with no
                // WindowInfo, leaves the window untouched. The device password arrives under
                // "devPassword" and is used as given.
                if (result == 0) {
                    int winIndex = bundle.getInt("integer_param");
                    WindowInfo windowInfo = presenter.getWindowInfo(winIndex);
                    if (windowInfo == null) {
                        return;
                    }
                    String psk = bundle.getString("devPassword");
                    Bundle pwdBundle = new Bundle();
                    pwdBundle.putInt("integer_param",
                            Integer.parseInt(windowInfo.getDeviceId()));
                    pwdBundle.putString("string_param", psk);
                    PlayHelper.postPlayEventWithBundle(PlayEvent.changePlayPwdAction, pwdBundle);
                    presenter.startPlayWithName(Integer.parseInt(windowInfo.getDeviceId()), psk, true);
                }
            } else if (PlayEvent.changePlayPskAction.equals(code)) {

                // This branch and the next read the device id and secret that the bundles built
                // above store under "integer_param" and "string_param". One stops play with the
                // psk, the other starts it with the password.
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                presenter.stopPlayWithName(bundle.getInt("integer_param"),
                        bundle.getString("string_param"),
                        true);
            } else if (PlayEvent.changePlayPwdAction.equals(code)) {

                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                presenter.startPlayWithName(bundle.getInt("integer_param"),
                        bundle.getString("string_param"),
                        true);
            }
        }

    }

    /**
     * Order matters: the layout must be inflated before initPlayWindow looks up play_window_float,
     * and the presenter is created only after playWindow exists because it is bound to it. The
     * isRegistered check avoids a second register call for the same object.
     */
    private void initView(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        released = false;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_float_window, this);
        initPlayWindow();
        createPresenter();
        pushChannelIds();
    }

    /**
     * Has no effect unless channelIds was already set; setChannelIds pushes later lists directly.
     */
    private void pushChannelIds() {
        if (channelIds != null) {
            this.presenter.setPreviewChannels(channelIds);
        }
    }

    @Override
    public void onPreviewPause() {

    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewResume() {

    }

    @Override
    public void onPreviewStop() {

    }

    /**
     * Stops playback through presenter.releaseAll without setting released, so resumePlayback can
     * bring it back through presenter.refresh.
     */
    public void pausePlayback() {
        presenter.releaseAll();
    }

    public void resumePlayback() {
        presenter.refresh();
    }

    /**
     * Called from initView after initPlayWindow, so playWindow has already been found when it is
     * bound. The fixed arguments are passed as given.
     */
    private void createPresenter() {
        presenter = new FloatPlayPresenter<>(this);
        presenter.bindPlayWindow(1, 1, playWindow);
        presenter.toggleFullScreen();
        presenter.setWindowFocus(1, -1);
    }

    @Override
    public void setPreviewIndex(int index) {
    }

    @Override
    public void showSpeed(int winId, float value) {
    }

    @Override
    public void setWindowZoom(int windowId, float factor, float centerX) {

    }

    @Override
    public void updateWindowLayout(int winId, int left, int top) {

    }

    @Override
    public void showWindowRect(int winId, int zoomOffsetXPtg,
            int zoomOffsetYPtg, int limitRate) {

    }

    @Override
    public void setWindowTime(int winId, long startTime) {
    }

    @Override
    public void setWindowTimeRange(int winId, long startTime, long endTime) {

    }

    @Override
    public void onWindowTouch(int winId, MotionEvent event) {

    }

    @Override
    public void onWindowGesture(int winId, MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {

    }

    @Override
    public void setChannelEnabled(int winId, boolean enabled) {

    }

    @Override
    public void hidePreviewUi() {

    }

    @Override
    public void showCellWindowTitle(CellWindow cellWindow, String title, boolean selected) {

    }

    @Override
    public void showDeviceChannel(Device device, int selectedChannel) {

    }

    @Override
    public void showToast(String errorTip) {

    }

    @Override
    public void showPreviewName(String winType, boolean screenValid) {

    }

    @Override
    public void showChannelMessage(List<Integer> msgTypes, String msgTime) {

    }

    @Override
    public void setLoadingVisible(boolean isVisible) {

    }

    @Override
    public void setTalkMode(boolean isCanTalk, boolean isTalkOn, PlayHelper.TalkMode talkMode) {

    }


    @Override
    public void setWindowSize(int winId, int zoom) {

    }

    @Override
    public void setWindowPlayTime(int winId, long startTime, long endTime) {

    }

    @Override
    public void setPreviewChannelEnabled(int mode, boolean enabled) {

    }

    @Override
    public void setPreviewLayoutEnabled(boolean enabled) {

    }

    @Override
    public boolean isWindowTouchAllowed(int action, float x, float y) {
        return false;
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {

    }

    /**
     * Stores the list even when it is null, but only a non-null list reaches the presenter.
     * Passing null does not clear channels already set there.
     */
    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds;
        if (channelIds == null) {
            return;
        }
        this.presenter.setPreviewChannels(channelIds);
    }

    /**
     * Consumes every event that reaches this view, so touches on the floating window are not
     * passed to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Drag state filled on ACTION_DOWN: the screen size in pixels, the last and initial raw
     * pointer positions, and the lowest allowed top edge.
     */
    private int screenWidth;
    private int screenHeight;
    private int lastRawX;
    private int lastRawY;
    private int downRawX;
    private int downRawY;
    private int minTop;
    /**
     * Reset on every ACTION_DOWN and set only on ACTION_UP. During a gesture onInterceptTouchEvent
     * therefore returns false and children receive the down and move events; only the final up of
     * a real drag is intercepted.
     */
    private boolean dragged = false;

    /**
     * Moves the view on every ACTION_MOVE while still letting children see the gesture. Returning
     * true on a drag's ACTION_UP makes the framework send children ACTION_CANCEL instead, so a
     * drag does not also count as a tap on the play window.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                lastRawX = (int) event.getRawX();
                downRawX = lastRawX;
                lastRawY = (int) event.getRawY();
                downRawY = lastRawY;

                // On a phone in portrait the top edge may not go above 44 dp, for example 132 px
                // at density 3; tablets and landscape allow 0. Screen size is re-read on each
                // down, so a rotation between drags is picked up.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && !ProviderManager.getAppProvider().isTablet()) {
                    minTop = UIUtils.dp2px(context, 44);
                } else {
                    minTop = 0;
                }
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous move, not from the down point, because
                // lastRawX and lastRawY are updated after each layout.
                int d_x = (int) event.getRawX() - lastRawX;
                int d_y = (int) event.getRawY() - lastRawY;
                // Clamps horizontally to [0, screenWidth - width]. With screenWidth 1080, width
                // 480 and getLeft 700, a 50 px move gives left 750 and right 1230, which is pulled
                // back to right 1080 and left 600.
                int left = getLeft() + d_x;
                if (left < 0)
                    left = 0;
                int right = left + getWidth();
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                int top = getTop() + d_y;
                if (top < minTop)
                    top = minTop;
                int bottom = top + getHeight();
                LogUtil.d(tag,
                        "top:" + top + "--getHeight():" + getHeight() + "--bottom:"
                                + bottom + "--mScreenHeight:" + screenHeight);
                // The bottom clamp and the checks below use windowHeight rather than getHeight. In
                // portrait and on tablets the status bar height is also reserved: with
                // screenHeight 1920, windowHeight 270 and a 72 px status bar, top is capped at
                // 1578.
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - windowHeight;
                }
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (top + windowHeight
                            + UIUtils.getStatusBarHeight(context) > screenHeight) {
                        top = screenHeight - windowHeight - UIUtils.getStatusBarHeight(context);
                        bottom = top + windowHeight;
                    }

                } else if (ProviderManager.getAppProvider().isTablet()) {
                    if (top + windowHeight
                            + UIUtils.getStatusBarHeight(context) > screenHeight) {
                        top = screenHeight - windowHeight - UIUtils.getStatusBarHeight(context);
                        bottom = top + windowHeight;
                    }
                } else {
                    if (top + windowHeight
                            > screenHeight) {
                        top = screenHeight - windowHeight;
                        bottom = top + windowHeight;
                    }
                }
                LogUtil.d(tag,
                        "layout left:" + left + "--top:" + top + "--right:" + right
                                + "--bottom:" + bottom);
                // layout moves the view immediately without a layout pass. The new position is
                // written into the margins only on ACTION_UP.
                layout(left, top, right, bottom);

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Stores the dragged position as left and top margins so it survives later layout
                // passes. Right and bottom margins are 0, and the size is reset to the phone or
                // tablet dp size.
                LayoutParams lp = createLayoutParams(getLeft(), getTop(), 0, 0);
                setLayoutParams(lp);

                float curX = event.getRawX();
                float curY = event.getRawY();
                // A move of more than 50 px on either axis from the down point counts as a drag.
                // Down at (100, 200) and up at (140, 260) gives dy 60, so the view snaps and the
                // up is intercepted. A 30 px wobble is treated as a tap, yet it keeps its new
                // margins, which were stored just above.
                if (Math.abs(curX - downRawX) > 50 || Math.abs(curY - downRawY) > 50) {
                    dragged = true;
                }
                if (dragged) {
                    snapToEdge();
                }
                break;
        }
        return dragged;
    }

    /**
     * windowHeight matches the height createLayoutParams uses (180 dp on tablets, 90 dp
     * otherwise). It must be set before any drag, which the constructor order ensures.
     */
    private void initPlayWindow() {
        playWindow = findViewById(R.id.play_window_float);
        handler = new Handler();
        if (ProviderManager.getAppProvider().isTablet()) {
            windowHeight = UIUtils.dp2px(context, largeHeightDp);
        } else {
            windowHeight = UIUtils.dp2px(context, smallHeightDp);
        }
    }

    private int windowHeight;

    /**
     * When visible, the play window gets the phone or tablet dp size. For any other visibility it
     * is given 1 dp by 1 dp rather than its full size.
     */
    public void setPlayWindowVisibility(int visibility) {
        playWindow.setVisibility(visibility);
        RelativeLayout.LayoutParams layoutParams = null;
        if (visibility == VISIBLE) {
            if (ProviderManager.getAppProvider().isTablet()) {
                layoutParams = new LayoutParams(UIUtils.dp2px(context, largeWidthDp), UIUtils.dp2px(context, largeHeightDp));
            } else {
                layoutParams = new LayoutParams(UIUtils.dp2px(context, smallWidthDp), UIUtils.dp2px(context, smallHeightDp));
            }
        } else {
            layoutParams = new LayoutParams(UIUtils.dp2px(context, 1), UIUtils.dp2px(context, 1));
        }
        playWindow.setLayoutParams(layoutParams);
    }

    @Override
    public void setPreviewFullScreen(boolean fullMode) {

    }

    @Override
    public void onSurfaceReady() {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void setPreviewPtzEnabled(boolean enabled) {

    }

    @Override
    public void onPreviewReady() {

    }

    /**
     * Forwards the channel id to SendBroadcastActionUtil instead of hiding anything itself.
     */
    @Override
    public void hideWindow(int channelId) {
        SendBroadcastActionUtil.sendLoginOutAction(context, channelId);
    }

    /**
     * Logs on the caller's thread, then does all its work in a Runnable posted to handler. For
     * every code except 1000 the loading indicator is hidden, the close button is shown, and audio
     * state is re-applied through setPreviewAudioEnabled, which is empty here. The switch then
     * acts per code: 1007 and -2147483269 show help; 1004 and 1005 stop the window and show the
     * lock with the code; 1001 and 1003 stop the window, show help and call onPlayError; 1000
     * stops recording.
     */
    @Override
    public void setWindowState(final int winIndex, final int errorCode) {
        LogUtil.d(tag, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // getWindowView can return null, so each use of it is checked. stopWindow and
                // stopRecord are still called when it is null.
                if (presenter.getWindowView(winIndex) != null && errorCode != 1000) {
                    presenter.getWindowView(winIndex).hideLoading();
                    presenter.getWindowView(winIndex).setCloseVisible(true);
                }
                setPreviewAudioEnabled(presenter.isAudioOn());
                switch (errorCode) {

                    case 1007: {
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).updateHelpVisible(true);
                        }
                        break;
                    }
                    case 1004:
                    case 1005: {
                        presenter.stopWindow(winIndex);
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).showLock(true, errorCode);
                        }
                        break;
                    }
                    case 1001: {
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).updateHelpVisible(true);
                        }
                        presenter.stopWindow(winIndex);
                        onPlayError();
                        break;
                    }
                    case 1000: {
                        presenter.stopRecord(winIndex);
                        PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.ptz;
                        break;
                    }
                    case 1003: {
                        presenter.stopWindow(winIndex);
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).updateHelpVisible(true);
                        }
                        onPlayError();
                        break;
                    }
                    default:
                        if (errorCode == -2147483269) {
                            if (presenter.getWindowView(winIndex) != null) {
                                presenter.getWindowView(winIndex).updateHelpVisible(true);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Its Runnable is posted before the one setWindowState posts, and a Handler runs posts in
     * order, so the title and bitrate update happens before the state handling. Bitrate is hidden
     * only in file play mode. For code 1000 the loading indicator stays, while the lock and help
     * are hidden and close is shown.
     */
    @Override
    public void showWindowText(final int winIndex, final int errorCode, final String errorString) {
        LogUtil.d(tag, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode + "--errorInfo:" + errorString);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getWindowView(winIndex) != null) {
                    if (presenter.getPlayMode() == PlayHelper.PlayMode.file) {
                        presenter.getWindowView(winIndex).setBitrateVisible(false);
                    } else {
                        presenter.getWindowView(winIndex).setBitrateVisible(true);
                    }

                    if (errorCode != 1000) {
                        presenter.getWindowView(winIndex).hideLoading();
                    }
                    presenter.getWindowView(winIndex).setToolBarTitle(errorString);

                }
                if (errorCode == 1000 && presenter.getWindowView(winIndex) != null) {
                    presenter.getWindowView(winIndex).setLockVisible(false);
                    presenter.getWindowView(winIndex).updateHelpVisible(false);
                    presenter.getWindowView(winIndex).setCloseVisible(true);
                }
            }
        });
        setWindowState(winIndex, errorCode);
    }

    /**
     * For any code other than 1000, and only if the window view exists, stops the window and sets
     * a title made of the error provider's tip for the code, a hyphen and the "deviceInfo" string
     * from param, which must then be non-null. The setWindowState post follows this one, as in
     * showWindowText.
     */
    @Override
    public void showWindowData(final int winIndex, final int errorCode, final Bundle param) {
        LogUtil.d(tag, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode + "--bundle:" + param);
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (presenter.getWindowView(winIndex) != null&&errorCode != 1000) {
                    presenter.stopWindow(winIndex);
                    presenter.getWindowView(winIndex).hideLoading();
                String errorString = ProviderManager.getErrorProvider()
                                    .getErrorTip(ProviderManager.getCommonProvider().getAppContext(),
                                            errorCode, "")
                                    + "-" +
                                    param.getString(
                                            "deviceInfo");
                    presenter.getWindowView(winIndex).setToolBarTitle(errorString);
                }

            }
        });
        setWindowState(winIndex, errorCode);
    }

    /**
     * Only the refresh click type is acted on, and it closes the window through the presenter;
     * every other type is ignored.
     */
    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType type) {
       if (WindowOperationDispatcher.WinClickType.refresh == type) {
            presenter.closeWindow(winIndex);
       }
    }

    @Override
    public void setWindowStatus(int preStatus) {

    }

    @Override
    public void setPreviewStatus(int preStatus) {

    }

    @Override
    public void setTalkEnabled(boolean enabled) {

    }

    @Override
    public void cancelProgressDialog() {

    }

    @Override
    public void hideSoftKeyBoard() {

    }

    @Override
    public void showToastInfo(int resId) {

    }

    @Override
    public void showToastInfo(int resId, int toastType) {

    }

    @Override
    public void showToastInfo(String errorInfo) {

    }

    @Override
    public void showProgressDialog(String message, boolean canDismiss) {

    }


    @Override
    public void showWindowTip(int winId) {

    }

    @Override
    public void hidePreviewControls() {

    }

    @Override
    public void showProgressDialog(int errorCode, boolean canDismiss) {

    }


    /**
     * Runs the runnable at once on the calling thread. Unlike the window-state methods, it does
     * not go through handler, so a caller off the UI thread gets no thread switch.
     */
    @Override
    public void postOnUi(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void showToastInfo(String title, int msgId) {

    }

    @Override
    public void setWindowPan(int windowId, float offsetX, float offsetY) {
    }

    @Override
    public void setWindowZoomAt(int windowId, float factor, float quality) {

    }

    @Override
    public void setWindowScale(int windowId, float factor, float quality) {

    }

    @Override
    public void setWindowOffset(int winId, float offsetX, float offsetY) {
    }

    @Override
    public void setWindowPosition(int winId, int position) {

    }

    @Override
    public void showPreviewPage(int winType, int screenMode) {

    }

    @Override
    public void hideAllWindows() {

    }

    @Override
    public void setPreviewRecordEnabled(boolean enabled) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showSoftKeyBoard() {

    }

    @Override
    public void showWindowIcon(int windowIndex) {

    }

    @Override
    public void showWindowError(final int winIndex) {
    }

    @Override
    public Context getContextInfo() {
        return this.context;
    }

    @Override
    public void setPreviewSoundEnabled(boolean enabled) {

    }

    @Override
    public void setPreviewControlsEnabled(boolean enabled) {

    }

    @Override
    public void onAreaSelected(int winId) {

    }

    /**
     * Turns false for good once releasePlay has run.
     */
    @Override
    public boolean isViewActive() {
        return !released;
    }

    @Override
    public void setPreviewIcon(int showTalkingIcon) {

    }


    /**
     * Detaching always releases. released is never reset after construction, so a view that is
     * detached and attached again neither re-registers for events nor resumes on its own.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlay();
        LogUtil.d(tag, "onDetachedFromWindow is enter");

    }

    /**
     * Guarded by released, so repeated detaches stop playback only once. The view unregisters from
     * EventBus before stopping, so no later PlayEvent is handled by it.
     */
    private void releasePlay() {
        LogUtil.d(tag, "real uninit play:" + released);
        if (released) {
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogHelper.i(tag, "real uninit play", null);
        presenter.stopAll();
        onRelease();
        released = true;
    }

    /**
     * Empty hook called once from releasePlay, after presenter.stopAll and before released is set.
     */
    public void onRelease() {
    }

    @Override
    public void setPreviewAudioEnabled(boolean enabled) {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayResume() {

    }

    /**
     * Empty hook called from setWindowState for codes 1001 and 1003, after the window has been
     * stopped.
     */
    public void onPlayError() {

    }

    @Override
    public void onWindowsReady() {

    }

    /**
     * Builds params for the whole floating view with the phone or tablet dp size and the given
     * margins. Callers pass only left and top, leaving right and bottom at 0.
     */
    private LayoutParams createLayoutParams(int left, int top, int right,
            int bottom) {
        LayoutParams layoutParams = null;
        if (ProviderManager.getAppProvider().isTablet()) {
            layoutParams = new LayoutParams(UIUtils.dp2px(context, largeWidthDp), UIUtils.dp2px(context, largeHeightDp));
        } else {
            layoutParams = new LayoutParams(UIUtils.dp2px(context, smallWidthDp), UIUtils.dp2px(context, smallHeightDp));
        }
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    // slides the window to the nearer horizontal screen edge
    private void snapToEdge() {
        int start = getLeft();
        int end;
        // Compares the view's centre with the screen centre. With screenWidth 1080, width 480 and
        // left 400, the centre 640 exceeds 540, so end is 600 and the view slides right. Left 100
        // gives centre 340 and end 0.
        end = getWidth() / 2 + start > screenWidth / 2 ? screenWidth - getWidth() : 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame of the 200 ms animation rewrites the left margin and keeps the
                // current top, so the final position ends up stored in the layout params.
                int value = (int) animation.getAnimatedValue();
                LayoutParams lp = createLayoutParams(value, getTop(), 0, 0);
                setLayoutParams(lp);
            }
        });
        valueAnimator.start();
    }
}
