/*
 * Bottom control bar for a door preview screen. It inflates its layout into itself, finds each
 * button and sends every click to one onClick handler, which passes the action on to a
 * DoorPreviewPresenter. The public setters let callers mirror presenter state back onto button
 * selection, enablement and visibility. The countdown, light and enable calls pass straight
 * through to the embedded expand view. setPresenter must run before any click or refreshUi,
 * because those paths use the presenter without a null check.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playphone.preview.camera.controlviews.SpecialBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.SpecialCenterControlLiteView;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

/*
    门铃预览页面底部控制栏
 */

public class PlayBottomControlView extends BaseView implements View.OnClickListener{

    /**
     * Last mode applied by setMode; it starts null, so the first setMode call always takes effect
     * and posts its event.
     */
    Mode mode;
    private View bottomContainer;
    private ImageView startSwitchBtn;
    private View leaveWordBtn;
    private DoorPreviewPresenter presenter;
    private ImageView lockBtn;
    private ImageView talkBtn;
    private ImageView muteBtn;
    private ImageView streamBtn;
    private ImageView recordBtn;
    private ImageView playbackBtn;
    private ImageView captureBtn;
    private ImageView callAnswerBtn;
    private ImageView callHungupBtn;
    private ImageView talkFavoriteBtn;
    private ImageView fullscreenBtn;
    private SpecialCenterControlLiteView centerControlView;
    private SpecialBottomExpandView bottomControlView;
    private View operateContainer;
    private View callContainer;
    private ImageView soundSwitchBtn;

    public PlayBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as the parent, so findViews can resolve the child ids right
        // after.
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control, this);
        findViews();
    }

    /**
     * Button fields are used later without null checks, so the layout must supply each of these
     * ids. centerControlView is null-checked at every use, but bottomControlView is checked only
     * in setPresenter.
     */
    private void findViews() {
        bottomContainer = findViewById(R.id.bottom_container);
        operateContainer = findViewById(R.id.special_door_portrait_operate_container);
        centerControlView = (SpecialCenterControlLiteView) findViewById(R.id.special_door_center_control_view);
        bottomControlView = (SpecialBottomExpandView) findViewById(R.id.special_door_bottom_control_view);
        startSwitchBtn = (ImageView) findViewById(R.id.start_switch);
        leaveWordBtn = findViewById(R.id.leave_word_btn);
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        talkBtn = (ImageView) findViewById(R.id.talk_btn);
        muteBtn = (ImageView) findViewById(R.id.mute_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        playbackBtn = (ImageView) findViewById(R.id.playback_btn);
        captureBtn = (ImageView) findViewById(R.id.capture_btn);
        callAnswerBtn = (ImageView) findViewById(R.id.call_answer_btn);
        callHungupBtn = (ImageView) findViewById(R.id.call_hungup_btn);
        talkFavoriteBtn = (ImageView) findViewById(R.id.talk_favorite);
        fullscreenBtn = (ImageView) findViewById(R.id.window_fullscreen);
        startSwitchBtn.setOnClickListener(this);
        leaveWordBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        callAnswerBtn.setOnClickListener(this);
        callHungupBtn.setOnClickListener(this);
        talkFavoriteBtn.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);
        // Mute starts disabled, dimmed to half alpha and unselected until a caller passes true to
        // setMuteEnabled.
        setMuteEnabled(false);
        callContainer = findViewById(R.id.call_container);
        soundSwitchBtn = (ImageView) findViewById(R.id.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);
    }

    /**
     * Hands the same presenter to both child control views so their actions reach the same
     * presenter as this bar's.
     */
    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
        if(centerControlView != null){
            centerControlView.setPresenter(this.presenter);
        }
        if(bottomControlView != null){
            bottomControlView.setPresenter(this.presenter);
        }
    }

    /**
     * This and the next few methods pass through to bottomControlView with no null check.
     */
    public void tickCountdown(Handler handler) {
        bottomControlView.tickCountdown(handler);
    }

    public void setLightSelected(String key, boolean isSelected) {
        bottomControlView.setLightSelected(key, isSelected);
    }

    public void showCountdown(int lastTimeSeconds, Handler handler) {
        bottomControlView.showCountdown(lastTimeSeconds, handler);
    }

    public void resetCountdown(Handler handler) {
        bottomControlView.resetCountdown(handler);
    }

    public void setControlsEnabled(boolean enabled) {
        bottomControlView.setControlsEnabled(enabled);
    }

    /**
     * Returning early on an unchanged mode stops duplicate doorDevListStateAction events. For
     * example, common to call shows callContainer and posts bool_param false; call to common hides
     * it and posts true.
     */
    public void setMode(Mode mode) {
        if(mode == this.mode) return;
        this.mode = mode;
        boolean anim = true;
        switch (mode){
            case common:
                callContainer.setVisibility(GONE);
                break;
            case call:
                callContainer.setVisibility(VISIBLE);
                anim = false;
                break;
        }
        // Only the call mode clears the animation flag, so the receiver of this event is told not
        // to animate when a call appears.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", anim);
        PlayHelper.postPlayEventWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    /**
     * Keeps the center control view's talk state in step with this bar's talk button when that
     * view exists.
     */
    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
        if(centerControlView != null){
            centerControlView.setTalkSelected(selected);
        }
    }

    /**
     * Disabled means alpha 0.5, enabled means 1. Disabling also clears the selection, so a
     * disabled mute button never shows as selected.
     */
    public void setMuteEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        float alpha = 0.5f;
        if(enabled){
            alpha = 1;
        }
        muteBtn.setAlpha(alpha);
        if(!enabled){
            muteBtn.setSelected(false);
        }
    }


    public void setLeaveWordVisible(boolean visible) {
        if(visible){
            leaveWordBtn.setVisibility(VISIBLE);
        }else{
            leaveWordBtn.setVisibility(GONE);
        }
    }

    public void setMuteBtnSelected(boolean selected) {
        muteBtn.setSelected(selected);
    }


    /**
     * Mirrors the record state onto the center control view too, when present.
     */
    public void setRecordSelected(boolean selected) {
        recordBtn.setSelected(selected);
        if(centerControlView != null){
            centerControlView.setRecordSelected(selected);
        }
    }


    public void setStreamSelected(boolean selected) {
        streamBtn.setSelected(selected);
    }

    /**
     * The stream button shows selected only when the presenter's stream type equals the secondary
     * stream. The start switch follows isAudioOn.
     */
    public void refreshUi() {
        setStartSwitchSelected(presenter.isAudioOn());
        setStreamSelected(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        if(centerControlView != null){
            centerControlView.showDefault();
        }
    }

    public void setStartSwitchSelected(boolean selected) {
        startSwitchBtn.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The switch's current selected state is passed on as the "playing" flag to
        // playOrStopAction.
        if (viewId == R.id.start_switch) {
            playOrStopAction(startSwitchBtn.isSelected());

        } else if (viewId == R.id.window_fullscreen) {
            // The orientation is read after toggleFullScreen returns: if the screen mode is then
            // port, landscape is requested, and otherwise portrait.
            presenter.toggleFullScreen();
            ((Activity) getContext()).setRequestedOrientation(presenter.getScreenMode() == PlayHelper.ScreenMode.port
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (viewId == R.id.lock_btn) {
            presenter.handleTalkClick();

        } else if (R.id.talk_btn == viewId) {
            //对讲
            if (UIUtils.isFastDoubleClick()) return;
            // Only reached when isFastDoubleClick reports no rapid repeat, so quick repeated taps
            // on the talk button do nothing.
            presenter.stopCall();


        } else if (R.id.call_answer_btn == viewId) {
            presenter.startCall(true);

        } else if (viewId == R.id.mute_btn) {
            presenter.stopCurrentTalk();

        } else if (viewId == R.id.stream_btn) {
            streamChange();

        } else if (R.id.record_btn == viewId) {
            recordAction(presenter.isPlaying());

        } else if (R.id.playback_btn == viewId) {
            openPlayback(PlayHelper.PlayDeviceType.door.name());

        } else if (R.id.capture_btn == viewId) {
            captureAction();

        } else if (R.id.call_hungup_btn == viewId) {
            // Switching to common first hides the call container and posts the state event with
            // animation on; ringing is stopped after that.
            setMode(Mode.common);
            presenter.stopRingingAndRelease();

        } else if (viewId == R.id.talk_favorite) {
            presenter.checkCameraFavorite();

        } else if (viewId == R.id.sound_switch_door) {
            toggleSound(presenter.isCurrentAudioOn());

        } else if (viewId == R.id.leave_word_btn) {
            presenter.leaveWord();

        }
    }

    private void openPlayback(String door_camera) {
        presenter.goPlayback(door_camera);
    }

    /**
     * The volume is always invalidValue. The button state is then read back from isCurrentAudioOn
     * after pauseWindow, so it shows the presenter's actual state rather than an assumed flip.
     */
    private void toggleSound(boolean originalValue) {
        int volume = PlayConstantHelper.invalidValue;
        presenter.pauseWindow(volume);
        setSoundSelected(presenter.isCurrentAudioOn());
    }

    /**
     * Setting the sound selection always clears the favorite button's selection as a side effect.
     */
    public void setSoundSelected(boolean selected) {
        soundSwitchBtn.setSelected(selected);
        setFavoriteSelected(false);
    }

    public void setFavoriteSelected(boolean selected) {
        talkFavoriteBtn.setSelected(selected);
    }

    /**
     * Dims and disables start and playback. No method in this class enables them again.
     */
    public void disablePlayControls() {
        startSwitchBtn.setEnabled(false);
        startSwitchBtn.setAlpha(0.5F);
        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5F);
        if(centerControlView != null){
            centerControlView.disablePlayback();
        }
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_door_switchStream)
    private void streamChange() {
        // Does nothing unless isAudioOn is true. If the current type is primary, secondary is
        // requested; any other value requests primary.
        if(!presenter.isAudioOn()) return;
        int stream = presenter.getStreamType() == StreamDispatcher.streamTypePrimary ? StreamDispatcher.streamTypeSecondary : StreamDispatcher.streamTypePrimary;
        presenter.onChannelDeselected(stream);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_door_recording)
    private void recordAction(boolean recording) {
        // Asks the presenter to record with invalidValue as the window index; the recording flag
        // is not consulted here.
        int windowIndex = PlayConstantHelper.invalidValue;
        presenter.startRecord(windowIndex);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_door_screenshot)
    private void captureAction() {
        // Capture uses the same invalidValue window index as recording.
        int windowIndex = PlayConstantHelper.invalidValue;
        presenter.startCapture(windowIndex);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_play)
    private void playOrStopAction(boolean playing) {
        // After the toggle, the switch is cleared only when it was selected. Turning it on is left
        // to setStartSwitchSelected callers such as refreshUi.
        presenter.togglePreview();
        if(playing){
            setStartSwitchSelected(false);
        }
    }

    /**
     * Shows exactly one of the two containers. Only when the operate container is shown is the
     * device passed to updateAbilities, which refreshes the expand view.
     */
    public void setOperateVisible(DeviceEntity doorDevice, boolean visible) {
        if(visible){
            bottomContainer.setVisibility(GONE);
            operateContainer.setVisibility(VISIBLE);
            bottomControlView.updateAbilities(doorDevice);
        }else{
            operateContainer.setVisibility(GONE);
            bottomContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * The mode drives callContainer visibility in setMode: common hides it and call shows it.
     */
    public enum Mode{
        common,
        call
    }
}
