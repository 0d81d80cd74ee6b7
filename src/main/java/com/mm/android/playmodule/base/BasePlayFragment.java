/*
 * Base fragment for video play screens that ties a PlayWindow to an MVP presenter and handles the
 * screen-level work its subclasses share. Event-bus PlayEvents drive a single reused password
 * dialog: show events open it, confirm events turn the entered password into a presenter call, and
 * result events restart play by device ID. A swipe on the focused, playing window at normal speed
 * sets the music stream volume, while VolumeReceiver keeps the volume view in step and runnables
 * on the shared Handler hide the volume and speed overlays after a timeout. initView must run
 * first because it creates the Handler and receiver; onResume and onPause pair receiver and
 * orientation registration, and uninitPlay tears playback down once. postOnUi holds playback
 * runnables behind a non-Wi-Fi prompt, and subclasses supply the layout, player release and the
 * many empty view hooks.
 */
package com.mm.android.playmodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.api.MediaPlayOrientationEventListener;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.NetWorkDetail;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the presenter type, and it is also the presenter's view and a login-state listener,
 * so the presenter calls back into the window methods below and LoginModule holds this fragment
 * from initView until uninitPlay.
 */
public abstract class BasePlayFragment<T extends BasePlayConstract.Presenter> extends BaseMvpFragment<T> implements ILoginStateChangeListener, BasePlayConstract.View {

    /**
     * Tag under which the password dialog is shown, so the fragment manager tracks one dialog
     * entry for it.
     */
    private static final String PWD_DIALOG_TAG = "PwdDialogFragment";

    protected boolean isDisplaying = false;
    /**
     * Set once uninitPlay has run, so a finishing door-preview screen that uninits in onPause does
     * not stop everything a second time in onDestroy.
     */
    private boolean isUninitialized = false;

    protected PlayWindow playWindow;

    protected PlayVolumeSetView volumeSetView;
    protected PlaySpeedSetView speedSetView;
    protected PlayNextLastView nextLastView;
    private CornerRectImageView snapPicture;

    /**
     * Created in initView and shared by the hide runnables and the window-state posts; uninitPlay
     * clears every pending callback and message on it.
     */
    protected Handler handler;
    /**
     * Set to true in setWindowSize; nothing in this class resets it.
     */
    protected boolean winIndexSelectChanged;

    private AudioManager audioManager;
    /**
     * Maximum music-stream volume, read in initVolumeView; it bounds the gesture result and scales
     * the swipe formula.
     */
    private int maxVolume;
    private VolumeReceiver volumeReceiver;

    private MediaPlayOrientationEventListener orientationListener;

    private float touchDownX;
    private float touchDownY;
    /**
     * Reset to 0 at each touch down.
     */
    private float swipeDistance;
    /**
     * True only after a press has passed checkVolumeGestureStart; while true, every move event
     * sets the volume.
     */
    private boolean isVolumeGesture = false;
    /**
     * Ensures the gesture decision is taken at most once per press; cleared as soon as the swipe
     * passes the threshold.
     */
    private boolean isTouchDown = false;
    /**
     * Vertical distance in pixels that a swipe must exceed, and exceed the horizontal distance,
     * before it can become a volume gesture.
     */
    private int swipeThreshold = 80;
    /**
     * Stream volume captured when the gesture starts; each move computes the new volume from this
     * base, not from the previous move.
     */
    private int startVolume;

    protected BasePopWindow popWindow;
    public PopWindowFactory popWindowFactory;

    /**
     * One dialog instance kept for both cloud and device passwords and reused for later prompts.
     */
    DialogFragment pwdDialogFragment;

    protected int selectedWinIndex = 0;
    protected int lastWinIndex = 0;

    /**
     * Current non-Wi-Fi prompt; showNonWifiDialog dismisses a showing one before building the
     * next.
     */
    protected CommonChooseAlertDialog nonWifiDialog;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only PlayEvent and CommonPlayEvent codes are handled; other events stop after the base
        // class handling.
        if(event instanceof PlayEvent) {
            String action = event.getCode();
            // Both show actions read the window index from "integer_param", add the device serial
            // and a flag telling the dialog whether it asks for the cloud password, then show it.
            if(PlayEvent.showCloudPwdDialogAction.equalsIgnoreCase(action) || PlayEvent.showDevPwdDialogAction.equalsIgnoreCase(action)) {
                LogHelper.d("4x8", "in BasePlayFragment.onMessageEvent, code: " + action, null);
                Bundle bundle = ((PlayEvent) event).getBundle();
                int windowIndex = bundle.getInt("integer_param");
                WindowInfo windowInfo = mPresenter.getWindowInfo(windowIndex);
                bundle.putString("devSN", windowInfo.getDeviceSN());
                bundle.putBoolean("isInputCloudPwd",PlayEvent.showCloudPwdDialogAction.equalsIgnoreCase(action));
                // For a cloud-password prompt, a shared window sets needDeleteForgetPwd true and a
                // non-shared cloud camera sets it false; any other window leaves the key out of
                // the bundle.
                if(PlayEvent.showCloudPwdDialogAction.equalsIgnoreCase(action)){
                    boolean isShare = PlayHelper.isWindowShared(windowInfo, ProviderManager.getAppProvider().getAppContext());
                    if(isShare){
                        bundle.putBoolean("needDeleteForgetPwd", true);
                    }else if(windowInfo.getCameraType() == WindowInfo.CameraType.cloud){
                        bundle.putBoolean("needDeleteForgetPwd", false);
                    }
                }
                // The first prompt creates the dialog; later prompts dismiss the existing one and
                // show it again with the new bundle, so one password prompt is up at a time.
                if(pwdDialogFragment == null ){
                    pwdDialogFragment = new PlayPwdDialogFragment();
                }else {
                   pwdDialogFragment.dismiss();
                }
                pwdDialogFragment.setArguments(bundle);
                pwdDialogFragment.show(getFragmentManager(), PWD_DIALOG_TAG);
            }else if(PlayEvent.cloudPwdConfirmAction.equalsIgnoreCase(action) || PlayEvent.devPwdConfirmAction.equalsIgnoreCase(action)){
                Bundle bundle = ((PlayEvent) event).getBundle();
                int windowIndex = bundle.getInt("integer_param");
                String devPassword = bundle.getString("Pwd");
                WindowInfo windowInfo = mPresenter.getWindowInfo(windowIndex);
                // The password stays as typed for cloud cameras or when the window is gone, and is
                // passed through MD5Helper.encryptPsk for other camera types.
                String encryptedPassword = devPassword;
                if(windowInfo != null && !windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                    encryptedPassword = MD5Helper.encryptPsk(bundle.getString("Pwd"));
                }
                // Cloud confirm: a cloud camera plays with the password and stores it as the cloud
                // device; any other camera is stopped by device ID with it. Either way
                // changePlayPskAction carries the device ID and password to other listeners, and
                // the window's lock icon is hidden.
                if(PlayEvent.cloudPwdConfirmAction.equalsIgnoreCase(action)) {
                    if(windowInfo != null) {
                        if(windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                            mPresenter.playOnWindowWithFlag(windowInfo, encryptedPassword, true);
                            ((CloudPlaybackConstract.Presenter) mPresenter).setCloudDevice(encryptedPassword);
                        } else {
                            mPresenter.stopPlayWithName(Integer.parseInt(windowInfo.getDeviceId()), encryptedPassword, true);
                        }
                        bundle = new Bundle();
                        // Device IDs are parsed as integers here and below, so a non-numeric ID
                        // throws NumberFormatException out of this handler.
                        bundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                        bundle.putString("string_param", encryptedPassword);
                        PlayHelper.postPlayEventWithBundle(PlayEvent.changePlayPskAction, bundle);
                    }
                    if(mPresenter.getWindowView(windowIndex) != null) {
                        mPresenter.getWindowView(windowIndex).setLockVisible(false);
                    }
                } else {
                    // Device-password confirm passes the typed password, not the encrypted one.
                    // Direct play and direct playback cameras broadcast it, restart by device ID
                    // and close the dialog; other cameras play the window with it.
                    if(windowInfo != null) {
                        if(windowInfo.getCameraInfo().cameraParam instanceof DirectPBCamera || windowInfo.getCameraInfo().cameraParam instanceof  DirectRTCamera){
                            bundle = new Bundle();
                            bundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                            bundle.putString("string_param",devPassword);
                            PlayHelper.postPlayEventWithBundle(PlayEvent.changePlayPwdAction, bundle);
                            mPresenter.startPlayWithName(Integer.parseInt(windowInfo.getDeviceId()), devPassword, true);
                            pwdDialogFragment.dismiss();
                        }else {
                            mPresenter.playOnWindow(windowInfo, devPassword);
                        }
                    }
                }
            } else if(PlayEvent.cloudPwdConfirmResultAction.equalsIgnoreCase(action)) {
                Bundle bundle = ((PlayEvent) event).getBundle();
                // Only a result of 0 re-broadcasts the password and restarts play; any other
                // result is ignored here.
                int errorCode = bundle.getInt("result");
                if(errorCode == 0) {
                    int windowIndex = bundle.getInt("integer_param");
                    WindowInfo windowInfo = mPresenter.getWindowInfo(windowIndex);
                    String pwd = bundle.getString("devPassword");
                    bundle = new Bundle();
                    bundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                    bundle.putString("string_param", pwd);
                    PlayHelper.postPlayEventWithBundle(PlayEvent.changePlayPwdAction, bundle);
                    mPresenter.startPlayWithName(Integer.parseInt(windowInfo.getDeviceId()), pwd, true);
                }
            } 
            else if(PlayEvent.orientationChangedEvent.equals(action)){
                Bundle bundle = ((PlayEvent) event).getBundle();
                int orientation = bundle.getInt("requestedOrientation");
                setScreenOrientation(orientation);
            }
            else if(PlayEvent.deviceWindowEnableAction.equals(action)){
                Bundle bundle = ((PlayEvent) event).getBundle();
                // The values stored under "deviceID" and "deviceType" are passed on as window
                // index and channel index.
                int windowIndex = bundle.getInt("deviceID");
                int channelIndex = bundle.getInt("deviceType");
                mPresenter.setWindowEnabled(windowIndex, channelIndex, true);
            }
            else if (PlayEvent.playSpeedSetAction.equalsIgnoreCase(action)){
                // The pending hide is removed before a new one is posted, so the speed view stays
                // up for the full timeout after the latest change.
                handler.removeCallbacks(hideSpeedRunnable);
                if(speedSetView != null) {
                    speedSetView.refreshSpeedText();
                    speedSetView.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideSpeedRunnable, PlayConstantHelper.timeoutMillis);
                }
            }
        }else if(event instanceof CommonPlayEvent){
            String action = event.getCode();
            // A new cloud password is encrypted; when it is empty, the encrypted device serial is
            // used instead. The stream for that device ID is then stopped with it.
            if(CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION.equalsIgnoreCase(action)) {
                Bundle bundle = ((CommonPlayEvent) event).getBundle();
                String pwd = bundle.getString("Pwd");
                String devSN = bundle.getString("devSN");
                String deviceId = bundle.getString("deviceId");
                String snPwdEncrypt = MD5Helper.encryptPsk(devSN);
                String pwdEncrypt;
                if (!TextUtils.isEmpty(pwd)) {
                    pwdEncrypt = MD5Helper.encryptPsk(pwd);
                } else {
                    pwdEncrypt = snPwdEncrypt;
                }

                mPresenter.stopPlayWithName(Integer.parseInt(deviceId), pwdEncrypt, false);
            }
        }
    }

    /**
     * Runs after a delay, so it checks that the view is still active before touching the volume
     * view.
     */
    private Runnable hideVolumeRunnable = new Runnable() {

        @Override
        public void run() {
            if (isViewActive() && volumeSetView != null) {
                volumeSetView.setVisibility(View.GONE);
            }
        }
    };

    protected Runnable hideSpeedRunnable = new Runnable() {

        @Override
        public void run() {
            if (isViewActive() && speedSetView != null) {
                speedSetView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Pressing while the speed view shows hides it at once; otherwise the text is refreshed and a
     * hide is scheduled. The pending hide is always cleared first, so two presses never leave a
     * stale timer.
     */
    protected void toggleSpeedView(){
        handler.removeCallbacks(hideSpeedRunnable);
        if(speedSetView != null) {
            if(speedSetView.getVisibility() == View.VISIBLE){
                speedSetView.setVisibility(View.GONE);
            }else {
                speedSetView.refreshSpeedText();
                speedSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSpeedRunnable, PlayConstantHelper.timeoutMillis);
            }
        }
    }

    @Override
    public void hideAllWindows() {
        if(speedSetView != null && speedSetView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideSpeedRunnable);
            speedSetView.setVisibility(View.GONE);
        }
    }

    /**
     * getActivity() is null once the fragment is detached; the resulting exception is caught and
     * printed, so late orientation events do not crash.
     */
    protected void setScreenOrientation(int orientations){
        try {
            getActivity().setRequestedOrientation(orientations);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the listener lazily with the application context, then enables it only when the
     * device can report orientation.
     */
    private void onMotionAreaChanged(){
        if(orientationListener == null){
            orientationListener = new MediaPlayOrientationEventListener(ProviderManager.getAppProvider().getAppContext(),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        if(orientationListener.canDetectOrientation()){
            orientationListener.enable();
        }else {
            orientationListener.disable();
        }
    }

    private void disableOrientationListener(){
        if(orientationListener!= null){
            orientationListener.disable();
        }
    }

    public void startOrientationDetection() {
        onMotionAreaChanged();
    }

    public void stopOrientationDetection() {
        disableOrientationListener();
    }



    /**
     * Order matters: the play window and volume view are found before the abstract initLayout
     * runs, but the Handler is created after it, so a subclass's initLayout must not post to
     * handler. The receiver is built here and registered in onResume.
     */
    @Override
    protected void initView(View view) {

        initSnapPicture(view);
        playWindow = (PlayWindow) view.findViewById(R.id.play_window);
        // Border width given to each cell window of the play window.
        playWindow.setCellWindowBorderWidth(8);

        initVolumeView(view);

        initLayout(view);
        initPresenterState();
        initPopWindowFactory();
        handler = new Handler();
        LoginModule.instance().attachLoginStateChangeListener(this);
        initUserSession();
        volumeReceiver = new VolumeReceiver();
    }

    /**
     * The layout listener removes itself after its first call, so onGlobalLayoutReady runs once,
     * when the play window has its size. The screen mode comes from the display size: 1920x1080
     * gives land, 1080x1920 gives port.
     */
    @Override
    protected void initData() {
        playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BasePlayFragment.this.onGlobalLayoutReady();
                playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        Display dis = getActivity().getWindowManager().getDefaultDisplay();
        int screenW = dis.getWidth();
        int screenH = dis.getHeight();
        if(screenW > screenH) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
        } else {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
        }
    }

    protected abstract void initLayout(View view);

    /**
     * Default start-up state toggles full screen once; subclasses may override.
     */
    protected void initPresenterState() {
        mPresenter.toggleFullScreen();
    }

    protected void initPopWindowFactory() {
        popWindowFactory = new PopWindowFactory();
    }

    private void initUserSession(){
        IUser user = ProviderManager.getUserProvider();
        // Pushes the current user's email and phone to the app provider for the play session.
        ProviderManager.getAppProvider().updateUserInfo(user.getUserEmail(),user.getUserPhone());
    }

    /**
     * 初始化音量设置控件
     */
    private void initVolumeView(View view) {
        // The view's range matches the stream's range, so a progress value is a stream volume; the
        // view stays hidden until a gesture shows it.
        volumeSetView = (PlayVolumeSetView) view.findViewById(R.id.volume_set_container);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSetView.setSoundProgressMax(maxVolume);
        volumeSetView.setCurrentProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSetView.setVisibility(View.GONE);
    }

    /**
     * Replays the current configuration through onConfigurationChanged so the overlays take the
     * layout rules of the present orientation.
     */
    protected void applyCurrentConfiguration() {
        final Configuration newConfig = getActivity().getResources().getConfiguration();
        onConfigurationChanged(newConfig);
    }

    @Override
    public void onSurfaceReady() {
        if (volumeSetView != null) {
            handler.removeCallbacks(hideVolumeRunnable);
            volumeSetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayStart() {
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPlayStop() {
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onWindowsReady() {

    }

    /**
     * The snapshot thumbnail is optional in the layout; without it this returns and
     * showCellWindowTitle skips the animation.
     */
    private void initSnapPicture(View view){
        snapPicture = (CornerRectImageView) view.findViewById(R.id.snap_picture);
        if(snapPicture == null){
            return;
        }
        snapPicture.setVisibility(View.INVISIBLE);
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press stops the save animation, restores full opacity and opens the latest
                // snapshot from the presenter; returning true consumes every touch on the
                // thumbnail.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    AnimatorUtil.stopSaveFileAnimator();
                    snapPicture.setAlpha(1f);
                    ProviderManager.getDMSSCompatibleProvider().openSnapshot(getActivity(),mPresenter.takeSnapshot());
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null) {
            // Listens for the system volume broadcast so hardware-key changes reach the volume
            // view; onPause unregisters it under the same activity check.
            IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            getActivity().registerReceiver(volumeReceiver, filter);
        }
        // Orientation detection is tied to resume and pause, and is not started while the user
        // has locked the orientation. onPause stops it whatever the lock, which may change between.
        if(!ProviderManager.getDMSSLocalDataProvider().isScreenOrientationLocked()){
            startOrientationDetection();
        }
    }
    @Override
    public void onStop() {
        // The subclass releases its player each time the fragment stops.
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // setLoadingVisible is empty here; subclasses that override it receive the presenter's
        // audio state.
        setLoadingVisible(((BasePlayConstract.Presenter) mPresenter).isAudioOn());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape centres both overlays in the parent; portrait drops that rule, centres them
        // horizontally and sets a 7 dp top margin. The portrait top margin is kept when switching
        // back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                layoutPrams.addRule(RelativeLayout.CENTER_IN_PARENT);
                volumeSetView.setLayoutParams(layoutPrams);
            }
            if (speedSetView != null) {
                RelativeLayout.LayoutParams layoutPrams = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                layoutPrams.addRule(RelativeLayout.CENTER_IN_PARENT);
                speedSetView.setLayoutParams(layoutPrams);
            }
        } else {
            if(volumeSetView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = UIUtils.dp2px(mContext, 7);
                volumeSetView.setLayoutParams(layoutParams);
            }
            if(speedSetView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.topMargin = UIUtils.dp2px(mContext, 7);
                speedSetView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a finishing activity whose presenter is a DoorPreviewPresenter uninits here; every
        // other screen waits for onDestroy.
        if(getActivity() != null && getActivity().isFinishing() && (mPresenter instanceof DoorPreviewPresenter)) {
            LogHelper.i("morgan", "onpause uninit play", null);
            uninitPlay();
        }
        if(getActivity() != null) {
            getActivity().unregisterReceiver(volumeReceiver);
        }
        stopOrientationDetection();
    }

    /**
     * Stops every window, lets the subclass free extra resources, detaches the login listener and
     * clears the handler queue so delayed hides and posted window updates do not run afterwards.
     * The flag is set last.
     */
    private void uninitPlay() {
        LogHelper.i("morgan", "real uninit play:"+ isUninitialized, null);
        if (isUninitialized) {
            return;
        }
        LogHelper.i("morgan", "real uninit play", null);
        ((BasePlayConstract.Presenter) mPresenter).stopAll();
        releaseExtraResources();
        LoginModule.instance().detachLoginStateChangeListener(this);
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isUninitialized = true;
    }

    /**
     * Empty hook called by uninitPlay.
     */
    public void releaseExtraResources() {

    }

    protected abstract void releasePlayer();

    /**
     * Login listener callback; nothing is done before logout here.
     */
    public void onBeforeLogout(String type) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("morgan", "ondestory uninit play", null);
        uninitPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (pwdDialogFragment != null) {
            LogHelper.i("morgan", "mCloudPwdDialog dismiss", null);
            // State loss is allowed because the view may be destroyed after the instance state was
            // saved.
            pwdDialogFragment.dismissAllowingStateLoss();
        }
        // Unregisters only when registered, so a second call does not fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 录制中需删除的文件对应PopWindow
     */
    public void showDeletePopWindow() {
        if (isVisible()) {
            // The channel count is used as the index of the selected window here and in the touch
            // and layout code.
            int windowIndex = mPresenter.getChannelCount();
            // The delete pop window appears only while that window records; any open pop window is
            // closed first.
            if(mPresenter.isRecording(windowIndex)) {
                if(popWindow != null) {
                    popWindow.dismiss();
                }
                popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.delete, false, mPresenter);
                getResources().getDimensionPixelSize(R.dimen.left_menu_width);
                // The negative height offset places the drop-down over the play window instead of
                // below it.
                popWindow.showAsDropDown(playWindow, 0, -playWindow.getHeight());
                popWindow.setupViews(getActivity());
            }
        }
    }

    @Override
    public void hideWindow(int winIndex) {
        // Sends the log-out broadcast carrying the window index.
        SendBroadcastActionUtil.sendLoginOutAction(mContext, winIndex);
    }

    @Override
    public void setWindowState(final int winIndex, final int errorInfo) {
        // Posted to the handler; for any code other than 1000 the window background highlight is
        // removed, then the loading state is refreshed.
        handler.post(new Runnable() {
            public void run() {
                if(mPresenter.getWindowView(winIndex) != null && errorInfo != 1000) {
                    mPresenter.getWindowView(winIndex).setWindowBgHighlight(false);
                }
                setLoadingVisible(((BasePlayConstract.Presenter) mPresenter).isAudioOn());
            }
        });
    }

    @Override
    public void showWindowText(final int winIndex, final int erroCode, final String errorInfo) {
        LogHelper.i("loginopt", "BasePlayFragment.notifyPlayResult errorInfo, winIndex:" + winIndex + ", erroCode:" + erroCode + ", errorInfo:\n" + errorInfo, null);
        // Posted to the handler; setWindowState below posts to the same handler, so its work runs
        // after this runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mPresenter.getWindowView(winIndex) != null) {
                    // File mode hides the bitrate label; other modes show it.
                    if(mPresenter.getPlayMode() == PlayHelper.PlayMode.file) {
                        mPresenter.getWindowView(winIndex).setBitrateVisible(false);
                    } else {
                        mPresenter.getWindowView(winIndex).setBitrateVisible(true);
                    }

                    if(erroCode != 1000){
                        mPresenter.getWindowView(winIndex).resetPlaySpeed();
                    }

                    // Presenters that are neither playback nor message-playback always get the
                    // title.
                    if(!(mPresenter instanceof BasePlaybackPresenter) && !(mPresenter instanceof MessagePlaybackPreviewPresenter)) {
                        mPresenter.getWindowView(winIndex).setToolBarTitle(errorInfo);
                    } else {
                        // For playback presenters the title is set and loading hidden when the
                        // code is 8002, when the presenter is only a message-playback one, or when
                        // the window has a record cell. Code 1005 always gets the title as well.
                        if (erroCode == 8002 || !(mPresenter instanceof BasePlaybackPresenter) || ((BasePlaybackPresenter) mPresenter).hasRecordCell(winIndex)) {
                            mPresenter.getWindowView(winIndex).setToolBarTitle(errorInfo);
                            mPresenter.getWindowView(winIndex).hideLoading();
                        }
                        if (erroCode == 1005) {
                            mPresenter.getWindowView(winIndex).setToolBarTitle(errorInfo);
                        }
                    }
                }
                // Code 1000 hides the lock and help views of the window.
                if(erroCode == 1000 && mPresenter.getWindowView(winIndex) != null) {
                    mPresenter.getWindowView(winIndex).setLockVisible(false);
                    mPresenter.getWindowView(winIndex).updateHelpVisible(false);
                }
            }
        });
        setWindowState(winIndex, erroCode);
    }

    @Override
    public void showWindowData(final int winIndex, final int errorCode, final Bundle dataBundle) {
        LogHelper.d("loginopt", "BasePlayFragment.notifyPlayResult bundle, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
        // For any code other than 1000 the window is stopped and its title becomes the error text,
        // a dash and the bundle's deviceInfo. A missing deviceInfo is appended as "null".
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(errorCode != 1000) {
                    if(mPresenter.getWindowView(winIndex) != null) {
                        mPresenter.stopWindow(winIndex);
                        mPresenter.getWindowView(winIndex).hideLoading();
                        String info = ProviderManager.getDMSSMainProvider().getErrorInfo(ProviderManager.getAppProvider().getAppContext(), errorCode, "");
                        info = info + "-" + dataBundle.getString("deviceInfo");
                        mPresenter.getWindowView(winIndex).setToolBarTitle(info);
                    }
                }
            }
        });
        setWindowState(winIndex, errorCode);
    }

    @Override
    public void onWindowTouch(int winIndex, MotionEvent motionEvent) {
        // A touch right after the focus changed is swallowed, as are touches when the selected
        // window has no info or the window is not playing, not in common mode or not at speed 1.0.
        if(onAreaSelected(winIndex))
            return;
        if(mPresenter.getWindowInfo(mPresenter.getChannelCount()) == null) {
            return;
        }
        // With more than one window shown, gestures need the selected window to be focused.
        if(!mPresenter.isWindowFocused(mPresenter.getChannelCount()) && mPresenter.getCurrentWindow() != 1) {
            return;
        }
        //如果制定窗口播放成功且显示
        if(!mPresenter.isWindowPlaying(winIndex)) {
            return;
        }

        if(mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
            return;
        }

        double speed = mPresenter.getWindowSpeed(winIndex);
        if(speed != 1.0){
            return;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(motionEvent.getX(), motionEvent.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes distanceY positive, which raises the volume in
                // adjustVolumeByGesture.
                float distanceX = touchDownX - motionEvent.getX();//相对按下点的位移
                float distanceY = touchDownY - motionEvent.getY();
                if(!isVolumeGesture)
                    checkVolumeGestureStart(Math.abs(distanceX), Math.abs(distanceY), motionEvent.getY());
                adjustVolumeByGesture(distanceX, distanceY);
                break;
        }
    }

    /**
     * Time of the last touch on an unfocused window, used as the start of the 300 ms guard.
     */
    long lastTouchTime = 0L;
    /**
     * A touch on an unfocused window stamps the time and returns false; a touch on the focused
     * window within 300 ms of that stamp returns true. Example: a stamp at 1000 ms blocks a touch
     * at 1200 ms and lets one at 1400 ms through.
     */
    private boolean onAreaSelected(int winIndex){

        if(!mPresenter.isWindowFocused(winIndex)){
            lastTouchTime = System.currentTimeMillis();
        }else {
            if(System.currentTimeMillis() - lastTouchTime < 300 ){
                return true;//区域切换时是首次触摸，不做操作
            }
        }
        return false;
    }

    /**
     * Starts a new press: records the down point and clears the gesture state, so the next move
     * events can start a gesture again.
     */
    private void onTouchDown(float eventX, float eventY) {
        isTouchDown = true;
        touchDownX = eventX;
        touchDownY = eventY;
        swipeDistance = 0;
        isVolumeGesture = false;
    }

    /**
     * The swipe must be more vertical than horizontal and longer than swipeThreshold. The decision
     * is then taken once: the gesture starts only if the press began more than 50 dp above the
     * screen bottom, and the starting volume is recorded. A press near the bottom clears
     * isTouchDown, so it cannot become a gesture later.
     */
    protected void checkVolumeGestureStart(float absDistanceX, float absDistanceY, float touchY) {
        if (absDistanceY > absDistanceX) {
            if (absDistanceY > swipeThreshold) {
                boolean awayFromBottom = Math.abs(DisplayUtil.getScreenHeight(getContext()) - touchDownY) > DisplayUtil.dip2px(getContext(), 50);
                if (isTouchDown) {
                    isTouchDown = false;
                    isVolumeGesture = awayFromBottom;
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
        }
    }

    protected void adjustVolumeByGesture(float distanceX, float distanceY) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // Falls back to 1 when there is no context; otherwise the screen width in landscape and
        // the height in portrait.
        int screenValue = 1;
        if(getContext() != null) {
            screenValue = configuration.orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? DisplayUtil.getScreenWidth(getContext()) : DisplayUtil.getScreenHeight(getContext());
        }
        // Each move shows the volume view, hides the speed view and restarts the hide timer.
        if (isVolumeGesture) {
            if (volumeSetView != null) {
                hideAllWindows();
                handler.removeCallbacks(hideVolumeRunnable);
                volumeSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideVolumeRunnable, PlayConstantHelper.timeoutMillis);
            }
            // Example: startVolume 5, maxVolume 15, distanceY 400, screenValue 2000 gives 5 +
            // (400*15*3)/2000 = 5 + 9 = 14; the result is then clamped to 0..maxVolume.
            int volume = startVolume + (int) ((distanceY * maxVolume * 3) / screenValue);//仅仅手机控件上滑动小部分区域，亦可将声音调到“最大最小”
            if (volume < 0) {
                volume = 0;
            }

            if (volume > maxVolume) {
                volume = maxVolume;
            }

            // Flag 0 sets the volume without the system volume UI; the receiver then updates the
            // volume view.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public void showWindowIcon(int winIndex) {
        setLoadingVisible(((BasePlayConstract.Presenter) mPresenter).isAudioOn());
    }

    @Override
    public void updateWindowLayout(final int windowIndex, final int index, final int flag) {
        // Flags are compared with PageChangeType ordinals. page_trun releases the given page.
        // page_max swaps the given window into the selected slot, and both page_max and
        // page_resume resize the selected window's loading view and reapply its play speed.
        if(flag == PlayHelper.PageChangeType.page_trun.ordinal()) {
            ((BasePlayConstract.Presenter) mPresenter).releasePage(index);
        } else if(flag == PlayHelper.PageChangeType.page_max.ordinal() || flag == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if(flag == PlayHelper.PageChangeType.page_max.ordinal()) {
                ((BasePlayConstract.Presenter) mPresenter).swapWindow(index, ((BasePlayConstract.Presenter) mPresenter).getChannelCount());
            }
            if(mPresenter.getWindowView(mPresenter.getChannelCount()) != null) {
                mPresenter.getWindowView(mPresenter.getChannelCount()).updateLoadingSize();
            }
            ((BasePlayConstract.Presenter) mPresenter).setPlaySpeed(((BasePlayConstract.Presenter) mPresenter).getChannelCount());
        }
    }

    @Override
    public void showWindowRect(int prevx, int prevy, int postx, int posty) {
        // The rectangle arguments are ignored; each shown window from 0 to getCurrentWindow() - 1
        // resizes its talk tip.
        for(int i = 0 ; i < mPresenter.getCurrentWindow(); i++){
            BaseCustomView windowView = mPresenter.getWindowView(i);
            if(windowView != null){
                windowView.updateTalkTipSize();
            }
        }
    }

    /**
     * Empty default, as are the other view hooks below; subclasses that need them override.
     */
    @Override
    public void showWindowTip(int tip) {

    }

    @Override
    public void onWindowGesture(int windowIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType win) {

    }

    @Override
    public boolean isWindowTouchAllowed(int windowIndex, float x, float y) {
        // Window touch is refused unless a subclass overrides this.
        return false;
    }

    @Override
    public void setTalkEnabled(boolean enable) {

    }

    @Override
    public void setLoadingVisible(boolean show) {

    }

    @Override
    public void setWindowOffset(int windowIndex, float offsetX, float offsetY) {

    }

    @Override
    public void setWindowScale(int windowIndex, float scaleX, float scaleY) {

    }

    @Override
    public void setWindowZoom(int windialog,float distanceLineX,float distanceLineY){

    }

    @Override
    public void setWindowZoomAt(int windialog,float x,float y){

    }

    @Override
    public void setWindowPan(int dialogIndex,float x,float y){

    }

    @Override
    public void setWindowStatus(int windowIndex) {

    }

    @Override
    public void setWindowSize(int winIndex1, int winIndex2) {
        LogHelper.d("PlaybackDebug", "BasePlayFragment.onSelectWinIndexChange, newWinIndex:" + winIndex1 + ", oldWinIndex:" + winIndex2 + ", mWinIndexSelectChange:" + winIndexSelectChanged, null);
        // Pauses the window at the first index, refreshes the loading state and marks that the
        // selected window changed.
        mPresenter.pauseWindow(winIndex1);
        setLoadingVisible(((BasePlayConstract.Presenter) mPresenter).isAudioOn());
        winIndexSelectChanged = true;
    }

    @Override
    public void setToolbarVisible(boolean isVisible) {

    }

    @Override
    public void setWindowPlayTime(int i, long prevx, long postx) {

    }

    @Override
    public void setWindowPosition(int winIndex, int time) {

    }

    @Override
    public void setWindowTimeRange(int winIndex,long time,long progress){

    }

    @Override
    public void setWindowTime(int i,long prevx){

    }

    @Override
    public void showSpeed(int windowIndex, float speed) {

    }

    public void onSelectChanged(boolean isSelect) {

    }

    @Override
    public void showWindowError(final int winIndex) {

    }

    @Override
    public void postOnUi(Runnable runnable) {
        // On Wi-Fi, or with no connection, the runnable runs at once on the calling thread. On
        // another connection it waits for the prompt unless non-Wi-Fi play is allowed, in which
        // case the tip toast is shown while NetWorkDetail reports available, that flag is cleared,
        // and the runnable runs.
        if (NetWorkHelper.isWifiNetworkAvailable(getActivity()) || !NetWorkHelper.isConnected(getActivity())) {
            runnable.run();
        } else {
            if (!ProviderManager.getDMSSLocalDataProvider().isNonWifiPlayAllowed()) {
                showNonWifiDialog(runnable);
            } else {
                if (NetWorkDetail.getInstance().isNetworkAvailable()) {
                    LogHelper.d("playmodule", "BasePlayFragment.showAutoPlayTipDialog, show non_wifi_play_tip", null);
                    showToastInfo(R.string.non_wifi_play_tip);
                    NetWorkDetail.getInstance().setNetworkAvailable(false);
                }
                runnable.run();
            }
        }
    }

    /**
     * The prompt cannot be cancelled. The checkbox saves the preference as soon as it changes,
     * confirm runs the runnable (with a toast when the preference is on), and stop turns the
     * preference off and closes the dialog without running it.
     */
    private void showNonWifiDialog(final Runnable runnable) {
        if (nonWifiDialog != null) {
            if (nonWifiDialog.isShowing()) {
                nonWifiDialog.dismiss();
                nonWifiDialog = null;
            }
        }

        CommonChooseAlertDialog.Builder builder = new CommonChooseAlertDialog.Builder(getActivity());
        nonWifiDialog = builder.setCancelable(false).setPositiveButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which) {
                if (ProviderManager.getDMSSLocalDataProvider().isNonWifiPlayAllowed()) {
                    BasePlayFragment.this.showToastInfo(R.string.non_wifi_play_continue_tip);
                }
                runnable.run();
            }
        }).setNegativeButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonChooseAlertDialog dialog, int which) {
                if (BasePlayFragment.this.getActivity() != null) {
                    ProviderManager.getDMSSLocalDataProvider().setNonWifiPlayAllowed(false);
                }
                dialog.dismiss();
            }
        }).setCheckMessage(R.string.non_wifi_play_check_message).setIsCheckMode(true).setChecked(ProviderManager.getDMSSLocalDataProvider().isNonWifiPlayAllowed()).setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                ProviderManager.getDMSSLocalDataProvider().setNonWifiPlayAllowed(isChecked);
            }
        }).create();
        nonWifiDialog.show();
    }

    @Override
    public void showToast(String text) {
    }

    @Override
    public void showCellWindowTitle(final CellWindow cellWindow, final String title, boolean show) {
        // Runs on the UI thread only when the snapshot thumbnail exists and the fragment is
        // attached; the animation starts from the cell window's bounds. The show argument is
        // ignored.
        if (null != snapPicture) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorUtil.saveFileAnimator(getActivity(),title,snapPicture,cellWindow.getLeft(),cellWindow.getTop(),cellWindow.getWidth(),cellWindow.getHeight());
                    }
                });
            }
        }
    }

    @Override
    public void onDisconnect(String ip, int port, String errorInfo) {
        // Only a visible fragment with a non-empty error text asks the presenter to switch device,
        // passing that text.
        if (isVisible() && !TextUtils.isEmpty(errorInfo)) {
            ((BasePlayConstract.Presenter) mPresenter).switchDevice(errorInfo);
        }
    }

    protected abstract void onGlobalLayoutReady();

    /**
     * Keeps the volume view's progress equal to the music stream volume, whether it changed by
     * gesture or by hardware keys.
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (volumeSetView != null) {
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeSetView.setCurrentProgress(streamVolume);
                }
            }
        }
    }
}
