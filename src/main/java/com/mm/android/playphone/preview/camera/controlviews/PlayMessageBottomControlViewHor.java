/*
 * Landscape bottom control bar for message-triggered playback. Each constructor inflates the
 * layout, binds the child views and shows or hides feature buttons from a capability string; the
 * change* methods later override those visibilities for door-bell and CCTV layouts. Clicks, the
 * talk long press and rudder moves go to a MessagePlaybackPreviewPresenter or are posted as
 * PlayEvent messages. The presenter must be given through setPresenter before any of these
 * handlers fire, because they use it without a null check. The mode field decides which panel
 * shows and whether auto-hide and toggleVisibility work. A siren countdown runs on the caller's
 * Handler through messages 3001 and 3002.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayMessageBottomControlViewHor extends BaseAutoHideView {

    private Context context;

    public enum Mode {
        ptz, rainbrush, pir, normal;
    }

    private MessagePlaybackPreviewPresenter presenter;

    private ImageView titleLeftImage;
    private ImageView talkBtn;
    private ImageView recordMenuBtn;
    private ImageView cameraMenuBtn;
    private ImageView ptzBtn;
    private ImageView fisheyeBtn;
    private ImageView rainbrushBtn;
    private ImageView pirBtn;
    private ImageView streamBtn;
    /**
     * Current panel mode. It starts at normal, so toggleVisibility acts like the base class until
     * setMode switches to pir or rainbrush.
     */
    private PlayBottomControlViewHor.Mode mode = PlayBottomControlViewHor.Mode.normal;
    private View ptzLayout;
    private Rudder rudder;
    private ImageView ptzZoomBtn;
    private ImageView ptzLocateBtn;
    private ImageView ptzApertureBtn;
    private ImageView playBtn;
    private ImageView soundBtn;
    private View normalRightMenu;
    private View bottomContainer;
    /**
     * Capability string read once in initViews. A feature button is shown when this string
     * contains that feature's token, using a plain substring test.
     */
    private String capabilities;
    private ImageView lockBtn;
    private View returnPreviewBtn;
    private ImageView sirenImg;
    private TextView sirenCountTxt;
    private View sirenMenu;
    private ImageView lightBtn;

    /**
     * Seconds left on the siren countdown. tickCountdown lowers it by one per tick, and
     * stopCountdown sets it to -1.
     */
    private int countdown;

    public PlayMessageBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PlayMessageBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PlayMessageBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * Shared by all three constructors. It keeps the context, which is later used for the
     * long-press vibration and rudder sizing, then inflates the layout into this view and binds
     * the children. Binding must come after inflation, because every findViewById searches the
     * layout just inflated.
     */
    private void initAnimations(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.play_message_bottom_control_land, this);
        initViews();
    }

    private void initViews() {
        returnPreviewBtn = findViewById(R.id.return_preview_btn_hor);
        returnPreviewBtn.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        // The provider must return a non-null string here, because the contains checks below call
        // on it directly. The value is read only at inflation, so capability changes after that
        // are not picked up.
        capabilities = ProviderManager.getDMSSMainProvider().getCapabilities();
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        recordMenuBtn = (ImageView) findViewById(R.id.menu_h_record);
        cameraMenuBtn = (ImageView) findViewById(R.id.menu_h_camera);
        talkBtn = (ImageView) findViewById(R.id.menu_h_talk);
        ptzBtn = (ImageView) findViewById(R.id.ptz_btn);
        fisheyeBtn = (ImageView) findViewById(R.id.fisheye_btn);
        rainbrushBtn = (ImageView) findViewById(R.id.raninbrush_btn);
        pirBtn = (ImageView) findViewById(R.id.pir_btn);
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        lockBtn.setOnClickListener(this);
        if (ProviderManager.getDMSSLocalDataProvider().isLargeScreenMode()) {
            titleLeftImage.setVisibility(GONE);
        }

        // Each feature is a substring test. For example, a string containing "Wiper" but not "PTZ"
        // shows the rain-brush button and hides the PTZ button.
        if (capabilities.contains("FishEye")) {
            fisheyeBtn.setVisibility(View.VISIBLE);
        } else {
            fisheyeBtn.setVisibility(View.GONE);
        }

        if (capabilities.contains("Wiper")) {
            rainbrushBtn.setVisibility(View.VISIBLE);
        } else {
            rainbrushBtn.setVisibility(View.GONE);
        }

        if (capabilities.contains("LightSound")) {
            pirBtn.setVisibility(View.VISIBLE);
        } else {
            pirBtn.setVisibility(View.GONE);
        }

        if(capabilities.contains("PTZ")){
            ptzBtn.setVisibility(View.VISIBLE);
        }else{
            ptzBtn.setVisibility(View.GONE);
        }

        titleLeftImage.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        recordMenuBtn.setOnClickListener(this);
        cameraMenuBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        fisheyeBtn.setOnClickListener(this);
        rainbrushBtn.setOnClickListener(this);
        pirBtn.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(R.id.siren_img);
        sirenCountTxt = (TextView) findViewById(R.id.siren_count_txt);
        normalRightMenu = findViewById(R.id.normal_right_menu);
        initPtzViews();

        // A long press starts device talk with a vibration, except for common_push and
        // alarmbox_push device types. It returns false in every case, so the long press is not
        // consumed and onClick can still run on release.
        talkBtn.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push ||
                        presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
                    return false;
                }
                CommonHelper.longClickVibrator(context);
                presenter.startDeviceTalk();
                return false;
            }
        });

        // The siren menu and light button are shown only by changeToCctvLayout; their clicks are
        // handled in onClick.
        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(R.id.siren_img);
        sirenCountTxt = (TextView) findViewById(R.id.siren_count_txt);
        lightBtn = (ImageView) findViewById(R.id.menu_light);
        lightBtn.setOnClickListener(this);

    }

    /**
     * Requires the presenter. It passes the presenter's view type back through setPreviewMode, so
     * any type other than preview becomes playback and the return button is updated to match.
     */
    private void applyViewType(){
        setPreviewMode(presenter.getViewType()== AppConstant.ViewType.preview);
    }

    private void initPtzViews() {
        ptzLayout = findViewById(R.id.menu_hor_layout_ptz);
        rudder = (Rudder) findViewById(R.id.hor_rudder);
        ptzZoomBtn = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        ptzLocateBtn = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        ptzApertureBtn = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);

        ptzZoomBtn.setOnClickListener(this);
        ptzLocateBtn.setOnClickListener(this);
        ptzApertureBtn.setOnClickListener(this);

        // An unknow type is sent to ptzOperate with 1, and every real direction with 0. Both use
        // false as the last argument.
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int index, PTZDispatcher.PtzOperationType type) {
                if (type==PTZDispatcher.PtzOperationType.unknow) {
                    presenter.ptzOperate(type, 1, false);
                }else{
                    presenter.ptzOperate(type, 0, false);
                }
            }
        });
        // The rudder is 240dp square only when large-screen mode is on and density equals exactly
        // 1.0, and 180dp in every other case. For example, a large-screen device at density 2
        // still gets 180dp.
        float density = context.getResources().getDisplayMetrics().density;
        if (ProviderManager.getDMSSLocalDataProvider().isLargeScreenMode()&&density==1) {
            RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)rudder.getLayoutParams();
            layoutParam.width= UIUtils.dp2px(context,240f);
            layoutParam.height= UIUtils.dp2px(context,240f);
            rudder.setLayoutParams(layoutParam);
        }else {
            RelativeLayout.LayoutParams layoutParam=(RelativeLayout.LayoutParams)rudder.getLayoutParams();
            layoutParam.width= UIUtils.dp2px(context,180f);
            layoutParam.height= UIUtils.dp2px(context,180f);
            rudder.setLayoutParams(layoutParam);
        }
    }

    /**
     * Must be called before user interaction. It also applies the presenter's current view type
     * right away, which writes that view type back to the presenter.
     */
    public void setPresenter(MessagePlaybackPreviewPresenter presenter) {
        this.presenter = presenter;
        applyViewType();
    }

    public void setPtzSelected(boolean selected){
        ptzBtn.setSelected(selected);
    }

    /**
     * Keeps the selected state and the icon in step: true shows the audio-on drawable, false the
     * audio-off one.
     */
    public void setAudioOn(boolean on){
        soundBtn.setSelected(on);
        int icon = on ? R.drawable.horizontal_livepreview_window_audioon_n : R.drawable.horizontal_livepreview_window_audiooff_n;
        soundBtn.setImageResource(icon);
    }

    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
    }

    public void setRecordSelected(boolean selected) {
        recordMenuBtn.setSelected(selected);
    }

    /**
     * Resets the bar to its default state. setMode(normal) shows the bar and schedules hiding, the
     * stream icon is refreshed from the presenter, and the PTZ and PIR buttons are deselected.
     */
    public void scheduleAutoHide(){
        setMode(PlayBottomControlViewHor.Mode.normal);
        setStreamQuality(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        ptzBtn.setSelected(false);
        pirBtn.setSelected(false);
    }

    /**
     * A true value, which scheduleAutoHide passes for the secondary stream, gives the clear icon;
     * any other value gives the smooth icon.
     */
    public void setStreamQuality(boolean clear){
        int res=clear? R.drawable.horizontal_livepreview_window_clear_n:R.drawable.horizontal_livepreview_window_smooth_n;
        streamBtn.setImageResource(res);
    }

    /**
     * Hides both panels and shows the bottom container first, then turns on only what the mode
     * needs. ptz and normal keep auto-hide running. rainbrush and pir make the container
     * INVISIBLE, so it still takes space, and cancel auto-hide so the normal menu stays until the
     * mode changes.
     */
    public void setMode(PlayBottomControlViewHor.Mode mode){
        this.mode = mode;
        normalRightMenu.setVisibility(GONE);
        ptzLayout.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);
        switch (mode){
            case ptz:
                ptzLayout.setVisibility(VISIBLE);
                showAndScheduleHide();
                break;
            case normal:
                normalRightMenu.setVisibility(VISIBLE);
                showAndScheduleHide();
                break;
            case rainbrush:
            case pir:
                bottomContainer.setVisibility(View.INVISIBLE);
                normalRightMenu.setVisibility(View.VISIBLE);
                cancelAutoHide();
                break;
        }
    }

    @Override
    public void toggleVisibility() {
        // In pir or rainbrush mode a tap does not toggle the bar. This matches the auto-hide that
        // setMode cancels for those modes.
        if(mode==PlayBottomControlViewHor.Mode.pir||mode==PlayBottomControlViewHor.Mode.rainbrush)return;
        super.toggleVisibility();
    }


    /**
     * Returns the stream button's screen position as {x, y}. The value is meaningful only after
     * the button has been laid out.
     */
    public int[]  getStreamBtnLoction(){
        int[] loc=new int[2];
        streamBtn.getLocationOnScreen(loc);
        return loc;
    }

    public View getStreamBtn(){
        return streamBtn;
    }


    /**
     * A positive count shows the text "<n>S" in place of the siren icon; for example, 5 shows
     * "5S". It then queues message 3001 one second later, first removing any pending 3001 so only
     * one stays queued. A zero or negative count stops the countdown instead.
     */
    public void startCountdown(int count, Handler handler){
        countdown=count;
        if(countdown>0) {
            sirenCountTxt.setVisibility(VISIBLE);
            sirenCountTxt.setText(countdown + "S");
            sirenImg.setVisibility(GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        }else{
            stopCountdown(handler);
        }
    }

    /**
     * Returns to idle: the icon is shown, the text is cleared and the countdown is set to -1.
     * removeCallbacksAndMessages(null) also drops every other pending message and callback on the
     * same handler, not just 3001 and 3002.
     */
    public void stopCountdown(Handler handler){
        countdown=-1;
        sirenCountTxt.setText("");
        sirenCountTxt.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    public void setLightSelected(String lowLightMode,boolean selected){
        lightBtn.setSelected(selected);
    }

    /**
     * Each tick lowers the count by one. At zero or below it queues 3002 instead of 3001;
     * otherwise it redraws through startCountdown. Example: starting at 2 shows "2S", and the
     * first tick shows "1S" and queues 3001. The next tick reaches 0 and queues 3002 without
     * changing the text, so "1S" stays until the handler acts.
     */
    public void tickCountdown(Handler handler){
        countdown--;
        if(countdown<=0){
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000L);
        }else{
            startCountdown(countdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        }
    }



    /**
     * 当视频控制条隐藏后，回到默认控制条
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Only GONE in large-screen mode posts removeControlViewAction. INVISIBLE, or any change
        // on a normal screen, posts nothing.
        super.onVisibilityChanged(changedView, visibility);
        if(visibility==View.GONE){
            if(ProviderManager.getDMSSLocalDataProvider().isLargeScreenMode()){
                PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
            }
        }
    }

    /**
     * Audio is changed through pauseWindow with invalidValue. The icon is then read back from
     * isCurrentAudioOn instead of being flipped locally, so it shows the presenter's result.
     */
    private void toggleSound() {
        presenter.pauseWindow(PlayConstantHelper.invalidValue);
        setAudioOn(presenter.isCurrentAudioOn());
    }

    /**
     * Dispatches on view id. The fisheye, rain-brush, PIR and PTZ child branches post PlayEvent
     * messages either in place of presenter calls or before them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Going back to live preview: switch the view type, ask the presenter to fetch records for
        // the current window, replay push channels and hide loading.
        if (R.id.return_preview_btn_hor == id) {
            setPreviewMode(true);
            presenter.requestRecordFetch(presenter.getCurrentWindow());
            presenter.playPushChannels();
            presenter.setLoadingVisible(false);
        }else if(id == R.id.title_left_image) {
            presenter.showLoadingView();
        }else if (id == R.id.play_btn) {
            togglePlay(playBtn.isSelected());
        }else if(id == R.id.stream_btn){
            // Ignored unless the presenter is playing. The target is the other stream: primary
            // becomes secondary, and any other type becomes primary.
            if(!presenter.isPlaying()){
                return;
            }
            int stream = presenter.getStreamType() == StreamDispatcher.streamTypePrimary
                    ? StreamDispatcher.streamTypeSecondary : StreamDispatcher.streamTypePrimary;
            presenter.onChannelDeselected(stream);
        }else if (id == R.id.sound_btn) {
            toggleSound();
        }else if(id == R.id.home_menu_playback){
            presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
        }else if(R.id.menu_h_record == id){
            presenter.startRecord(PlayConstantHelper.invalidValue);
        }else if(R.id.menu_h_camera == id){
            presenter.startCapture(PlayConstantHelper.invalidValue);
        }else if(R.id.menu_h_talk==id){
            presenter.startChannelTalk();
        }else if(R.id.ptz_btn == id){
            presenter.togglePtz();
        }else if(id == R.id.fisheye_btn) {
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            // Restores the default view first. It then requests fisheye on unless the window is
            // already in fisheye mode, so a second tap turns it off.
            presenter.toggleFishEye(PlayConstantHelper.invalidValue,presenter.getWindowMode()!= PlayHelper.WindowMode.fisheye);
        } else if (id == R.id.raninbrush_btn) {
            // The button's selected state picks the action: unselected queries the rain brush,
            // selected posts restoreDefaultViewAction. The PIR branch below follows the same
            // pattern using loadConfig.
            if (!v.isSelected()) {
                presenter.queryRainBrush();
            } else {
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        } else if (id == R.id.pir_btn) {
            if (!v.isSelected()) {
                presenter.loadConfig();
            } else {
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        }else if(id==R.id.lock_btn){
            presenter.handleLightToggle();
        }else if(id==R.id.menu_siren){
            // The siren icon is visible only while no countdown is showing. So idle is true when
            // starting and false while the countdown text is on screen.
            boolean idle=sirenImg.getVisibility() == VISIBLE;
            presenter.setWindowSelection(1, idle);
        }else if(id==R.id.menu_light){
            // Requests the opposite of the current light selection. The button itself only changes
            // later, through setLightSelected.
            boolean newState=!lightBtn.isSelected();
            presenter.setWindowAudio(0, newState);
        }else if (id==R.id.menu_hor_ptz_zoom||id==R.id.menu_hor_ptz_aperture||id==R.id.menu_hor_ptz_locate){
            Bundle bundle = new Bundle();
            String playEvent = PlayEvent.addPreviewChildControlAction;
            if (id==R.id.menu_hor_ptz_zoom){
                bundle.putInt("integer_param", 1);
            }else if (id==R.id.menu_hor_ptz_aperture){
                bundle.putInt("integer_param", 3);
            }else if (id==R.id.menu_hor_ptz_locate){
                bundle.putInt("integer_param", 17);
                if(presenter.checkFunctionSupport(PlayConstantHelper.invalidValue, true)){
                    return;
                }
            }
            PlayHelper.postPlayEventWithBundle(playEvent,bundle);
        }
    }

    /**
     * In playback view this toggles frame play; in any other view it toggles preview. Afterwards
     * the play button is left unselected.
     */
    private void togglePlay(boolean play) {
        if (presenter.getViewType()== AppConstant.ViewType.playback) {
            presenter.toggleFramePlay();
        } else {
            presenter.togglePreview();
        }
        if (playBtn.isSelected()) {
            setPlayBtnSelected(false);
        }
    }

    /**
     * 设置预览和录播
     */
    public void setPreviewMode(boolean isPreview) {
        // Writes the view type to the presenter and shows the return button only in playback. In
        // preview the button is INVISIBLE, so it keeps its layout space.
        if (isPreview) {
            presenter.setViewType(AppConstant.ViewType.preview);
            returnPreviewBtn.setVisibility(View.INVISIBLE);
        } else {
            presenter.setViewType(AppConstant.ViewType.playback);
            returnPreviewBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换到门铃录播
     */
    public void changeToDoorPlayBackMode(boolean supportTalk,int windowWidth){
        // supportTalk true hides lock and talk and shows fisheye instead of stream; false does the
        // reverse. Camera, record and sound are always shown, and PTZ, rain brush, PIR, siren and
        // light are always hidden.
        LogUtil.d("PlayTopMessage","changeToDoorPlayBackMode windowWidth:"+windowWidth);
        cameraMenuBtn.setVisibility(View.VISIBLE);
        if (supportTalk) {
            lockBtn.setVisibility(View.GONE);
            talkBtn.setVisibility(View.GONE);
        } else {
            lockBtn.setVisibility(View.VISIBLE);
            talkBtn.setVisibility(View.VISIBLE);
        }
        recordMenuBtn.setVisibility(View.VISIBLE);
        soundBtn.setVisibility(View.VISIBLE);
        ptzBtn.setVisibility(View.GONE);
        if (supportTalk) {
            fisheyeBtn.setVisibility(View.VISIBLE);
            streamBtn.setVisibility(View.GONE);
        } else {
            fisheyeBtn.setVisibility(View.GONE);
            streamBtn.setVisibility(View.VISIBLE);
        }
        rainbrushBtn.setVisibility(View.GONE);
        pirBtn.setVisibility(View.GONE);
        sirenMenu.setVisibility(GONE);
        lightBtn.setVisibility(GONE);
    }

    /**
     * 切换到Cctv 录播
     */
    public void changeToCctvPlaybackMode(boolean supportTalk,int windowWidth){
        // With supportTalk only camera, record, sound and fisheye show. Without it every button
        // except lock, siren and light shows, which overrides the capability checks made in
        // initViews.
        LogUtil.d("PlayTopMessage","changeToCctvPlaybackMode windowWidth:"+windowWidth);
        if (supportTalk) {
            cameraMenuBtn.setVisibility(View.VISIBLE);
            recordMenuBtn.setVisibility(View.VISIBLE);
            talkBtn.setVisibility(View.GONE);
            soundBtn.setVisibility(View.VISIBLE);
            lockBtn.setVisibility(View.GONE);
            ptzBtn.setVisibility(View.GONE);
            fisheyeBtn.setVisibility(View.VISIBLE);
            streamBtn.setVisibility(View.GONE);
            rainbrushBtn.setVisibility(View.GONE);
            pirBtn.setVisibility(View.GONE);
            sirenMenu.setVisibility(GONE);
            lightBtn.setVisibility(GONE);
        } else {
            cameraMenuBtn.setVisibility(View.VISIBLE);
            recordMenuBtn.setVisibility(View.VISIBLE);
            talkBtn.setVisibility(View.VISIBLE);
            soundBtn.setVisibility(View.VISIBLE);
            lockBtn.setVisibility(View.GONE);
            ptzBtn.setVisibility(View.VISIBLE);
            fisheyeBtn.setVisibility(View.VISIBLE);
            streamBtn.setVisibility(View.VISIBLE);
            rainbrushBtn.setVisibility(View.VISIBLE);
            pirBtn.setVisibility(View.VISIBLE);
            sirenMenu.setVisibility(GONE);
            lightBtn.setVisibility(GONE);
        }
    }


    /**
     * 切换到Cctv 布局
     */
    public void changeToCctvLayout(boolean supportTalk,int windowWidth){
        // For supportTalk true this matches changeToCctvPlaybackMode. For false it shows siren and
        // light and hides PTZ, fisheye, rain brush and PIR.
        LogUtil.d("PlayTopMessage","changeToCctvPlaybackMode windowWidth:"+windowWidth);
        if (supportTalk) {
            cameraMenuBtn.setVisibility(View.VISIBLE);
            recordMenuBtn.setVisibility(View.VISIBLE);
            talkBtn.setVisibility(View.GONE);
            soundBtn.setVisibility(View.VISIBLE);
            lockBtn.setVisibility(View.GONE);
            ptzBtn.setVisibility(View.GONE);
            fisheyeBtn.setVisibility(View.VISIBLE);
            streamBtn.setVisibility(View.GONE);
            rainbrushBtn.setVisibility(View.GONE);
            pirBtn.setVisibility(View.GONE);
            sirenMenu.setVisibility(GONE);
            lightBtn.setVisibility(GONE);
        } else {
            cameraMenuBtn.setVisibility(View.VISIBLE);
            recordMenuBtn.setVisibility(View.VISIBLE);
            talkBtn.setVisibility(View.VISIBLE);
            soundBtn.setVisibility(View.VISIBLE);
            lockBtn.setVisibility(View.GONE);
            ptzBtn.setVisibility(View.GONE);
            fisheyeBtn.setVisibility(View.GONE);
            streamBtn.setVisibility(View.VISIBLE);
            rainbrushBtn.setVisibility(View.GONE);
            pirBtn.setVisibility(View.GONE);
            sirenMenu.setVisibility(View.VISIBLE);
            lightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置播放暂停按钮的状态
     */
    public void setPlayBtnSelected(boolean isPlay) {
        playBtn.setSelected(isPlay);
    }
}
