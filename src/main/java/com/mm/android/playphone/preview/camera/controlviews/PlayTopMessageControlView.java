/*
 * A top toolbar for message playback and live preview. It inflates a row of icon buttons, shows or
 * hides and sizes them for each device mode, and forwards taps to a
 * MessagePlaybackPreviewPresenter that is set through setPresenter. Each of the three mode methods
 * picks which containers show and gives each one either a fifth of the window width or a fixed
 * width from UIUtils.dp2px(72). onClick maps each button id to a presenter call; the stream button
 * instead goes through ClickEventAspect, which receives a closure that calls back into
 * handleStreamSwitch. The siren countdown keeps its count in a field and uses a Handler from the
 * caller to post messages 3001 and 3002 one second apart.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlayTopMessageControlView extends BaseView implements View.OnClickListener{
    private View startContainer;
    private ImageView startButton;
    private View soundContainer;
    private ImageView soundButton;
    private View cloudContainer;
    private View cloudButton;
    private View lockContainer;
    private View lockButton;
    private View talkContainer;
    private ImageView talkButton;
    private View snapshotContainer;
    private View snapshotButton;
    private View recordContainer;
    private View recordButton;
    private View fisheyeContainer;
    private View fisheyeButton;
    private View streamContainer;
    private View streamButton;
    private View wiperContainer;
    private View wiperButton;
    private View pirContainer;
    private View pirButton;

    /**
     * On screen, sirenCountText takes the place of sirenButton while a countdown runs;
     * startSirenCountdown and stopSirenCountdown swap their visibility.
     */
    private View sirenContainer;
    private View sirenButton;
    private TextView sirenCountText;
    private View lightContainer;
    private View lightButton;

    /**
     * Seconds left on the siren countdown. onSirenCountdownTick decrements it, and
     * stopSirenCountdown sets it to -1.
     */
    private int sirenCountdown;
    /**
     * Set through setPresenter. Nearly every click branch and refreshStreamSelected dereference
     * it, so it must be set before the view takes taps, or a NullPointerException follows.
     */
    MessagePlaybackPreviewPresenter presenter;
    public PlayTopMessageControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayTopMessageControlView( Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayTopMessageControlView( Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the root adds the layout's views as children, which initViews then
     * looks up. All three constructors call this, so the view fields are filled before any other
     * method runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_message_top_control, this);
        initViews();
    }

    public void setPresenter(MessagePlaybackPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        //start
        startButton = findViewById(R.id.menu_start);
        startContainer = findViewById(R.id.menu_start_container);
        //sound
        soundButton = findViewById(R.id.menu_sound);
        soundContainer = findViewById(R.id.menu_sound_container);
        //cloud
        cloudButton = findViewById(R.id.menu_cloud);
        cloudContainer = findViewById(R.id.menu_cloud_container);
        //lock
        lockButton = findViewById(R.id.menu_lock);
        lockContainer = findViewById(R.id.menu_lock_container);
        //talk
        talkButton = findViewById(R.id.menu_talk);
        talkContainer = findViewById(R.id.menu_talk_container);
        //snapshot
        snapshotButton = findViewById(R.id.menu_snapshot);
        snapshotContainer = findViewById(R.id.menu_snapshot_container);
        //record
        recordButton = findViewById(R.id.menu_record);
        recordContainer = findViewById(R.id.menu_record_container);
        //fisheye
        fisheyeButton = findViewById(R.id.menu_fisheye);
        fisheyeContainer = findViewById(R.id.menu_fisheye_container);
        //stream
        streamButton = findViewById(R.id.menu_stream);
        streamContainer = findViewById(R.id.menu_stream_container);
        //wiper
        wiperButton = findViewById(R.id.menu_wiper);
        wiperContainer = findViewById(R.id.menu_wiper_container);
        //pir
        pirButton = findViewById(R.id.menu_pir);
        pirContainer = findViewById(R.id.menu_pir_container);

        sirenContainer = findViewById(R.id.menu_siren_container);
        sirenButton = findViewById(R.id.menu_siren);
        sirenCountText = findViewById(R.id.siren_count_txt);
        //light
        lightContainer = findViewById(R.id.menu_light_container);
        lightButton = findViewById(R.id.menu_light);

        // Listeners go on the buttons rather than their containers, so onClick compares the tapped
        // view against button ids. Siren is the one exception.
        startButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        fisheyeButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        wiperButton.setOnClickListener(this);
        pirButton.setOnClickListener(this);
        // A GONE view gets no clicks, so siren listens on its container; taps still arrive while
        // the countdown has hidden sirenButton.
        sirenContainer.setOnClickListener(this);
        lightButton.setOnClickListener(this);
    }


    /**
     * Door-device layout. Active shows start, sound, snapshot, record and fisheye, each
     * windowWidth / 5 wide: 1080 px gives 216 px each, filling the row. Integer division drops the
     * remainder, so 1083 px also gives 216 px. Inactive shows start, sound, lock, snapshot,
     * record, talk and stream and hides the other six. Every container's visibility is set here,
     * so the result does not depend on the previous mode.
     */
    public void changeToDoorPlayBackMode(boolean isActive,int windowWidth) {
        LogUtil.d("PlayTopMessage", "changeToDoorPlayBackMode windowWidth:" + windowWidth);
        startContainer.setVisibility(View.VISIBLE);
        soundContainer.setVisibility(View.VISIBLE);
        if(isActive){
            lockContainer.setVisibility(View.GONE);
        }else{
            lockContainer.setVisibility(View.VISIBLE);
        }
        snapshotContainer.setVisibility(View.VISIBLE);
        recordContainer.setVisibility(View.VISIBLE);
        cloudContainer.setVisibility(View.GONE);
        if(isActive){
            talkContainer.setVisibility(View.GONE);
            fisheyeContainer.setVisibility(View.VISIBLE);
            streamContainer.setVisibility(View.GONE);
        }else{
            talkContainer.setVisibility(View.VISIBLE);
            streamContainer.setVisibility(View.VISIBLE);
            fisheyeContainer.setVisibility(View.GONE);
        }
        wiperContainer.setVisibility(View.GONE);
        pirContainer.setVisibility(View.GONE);
        sirenContainer.setVisibility(View.GONE);
        lightContainer.setVisibility(View.GONE);

        if(isActive){
            // Each width change goes back through setLayoutParams so the view requests a new
            // layout. Editing the params object alone would not be applied until some other layout
            // pass.
            ViewGroup.LayoutParams startParams = startContainer.getLayoutParams();
            startParams.width = windowWidth / 5;
            startContainer.setLayoutParams(startParams);

            ViewGroup.LayoutParams soundParams = soundContainer.getLayoutParams();
            soundParams.width = windowWidth / 5;
            soundContainer.setLayoutParams(soundParams);

            ViewGroup.LayoutParams snapshotParams = snapshotContainer.getLayoutParams();
            snapshotParams.width = windowWidth / 5;
            snapshotContainer.setLayoutParams(snapshotParams);

            ViewGroup.LayoutParams recordParams = recordContainer.getLayoutParams();
            recordParams.width = windowWidth / 5;
            recordContainer.setLayoutParams(recordParams);

            ViewGroup.LayoutParams fisheyeParams = fisheyeContainer.getLayoutParams();
            fisheyeParams.width = windowWidth / 5;
            fisheyeContainer.setLayoutParams(fisheyeParams);
        }else{
            ViewGroup.LayoutParams startParams = startContainer.getLayoutParams();
            startParams.width = UIUtils.dp2px(getContext(), 72);
            startContainer.setLayoutParams(startParams);

            ViewGroup.LayoutParams soundParams = soundContainer.getLayoutParams();
            soundParams.width = UIUtils.dp2px(getContext(), 72);
            soundContainer.setLayoutParams(soundParams);

            ViewGroup.LayoutParams lockParams = lockContainer.getLayoutParams();
            lockParams.width = UIUtils.dp2px(getContext(), 72);
            lockContainer.setLayoutParams(lockParams);

            ViewGroup.LayoutParams snapshotParams = snapshotContainer.getLayoutParams();
            snapshotParams.width = UIUtils.dp2px(getContext(), 72);
            snapshotContainer.setLayoutParams(snapshotParams);

            ViewGroup.LayoutParams talkParams = talkContainer.getLayoutParams();
            // In the inactive branch, talk is the only container sized from the window width; the
            // other six get the fixed dp2px(72) width.
            talkParams.width = windowWidth / 5;
            talkContainer.setLayoutParams(talkParams);

            ViewGroup.LayoutParams recordParams = recordContainer.getLayoutParams();
            recordParams.width = UIUtils.dp2px(getContext(), 72);
            recordContainer.setLayoutParams(recordParams);

            ViewGroup.LayoutParams streamParams = streamContainer.getLayoutParams();
            streamParams.width = UIUtils.dp2px(getContext(), 72);
            streamContainer.setLayoutParams(streamParams);

            streamContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * CCTV layout, where width is windowWidth / 5 (1000 px gives 200 px). Active resizes start,
     * sound, snapshot, record and fisheye to that width and hides the other eight. It does not set
     * those five to VISIBLE, so they keep whatever visibility an earlier call left. Inactive shows
     * ten containers at dp2px(72) each and hides lock, siren and light.
     */
    public void changeToCctvPlaybackMode(boolean isActive, int windowWidth) {
        int width = windowWidth / 5;
        LogUtil.d("PlayTopMessage", "changeToCctvPlaybackMode windowWidth:" + windowWidth + "--" + width);
        if(isActive){
            ViewGroup.LayoutParams startParams = startContainer.getLayoutParams();
            startParams.width = width;
            startContainer.setLayoutParams(startParams);

            ViewGroup.LayoutParams soundParams = soundContainer.getLayoutParams();
            soundParams.width = width;
            soundContainer.setLayoutParams(soundParams);

            ViewGroup.LayoutParams snapshotParams = snapshotContainer.getLayoutParams();
            snapshotParams.width = width;
            snapshotContainer.setLayoutParams(snapshotParams);

            ViewGroup.LayoutParams recordParams = recordContainer.getLayoutParams();
            recordParams.width = width;
            recordContainer.setLayoutParams(recordParams);

            ViewGroup.LayoutParams fisheyeParams = fisheyeContainer.getLayoutParams();
            fisheyeParams.width = width;
            fisheyeContainer.setLayoutParams(fisheyeParams);

            cloudContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            talkContainer.setVisibility(View.GONE);
            streamContainer.setVisibility(View.GONE);
            wiperContainer.setVisibility(View.GONE);
            pirContainer.setVisibility(View.GONE);
            sirenContainer.setVisibility(View.GONE);
            lightContainer.setVisibility(View.GONE);

        }else {
            ViewGroup.LayoutParams startParams = startContainer.getLayoutParams();
            startParams.width = UIUtils.dp2px(getContext(), 72);
            startContainer.setLayoutParams(startParams);
            startContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams soundParams = soundContainer.getLayoutParams();
            soundParams.width = UIUtils.dp2px(getContext(), 72);
            soundContainer.setLayoutParams(soundParams);
            soundContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams cloudParams = cloudContainer.getLayoutParams();
            cloudParams.width = UIUtils.dp2px(getContext(), 72);
            cloudContainer.setLayoutParams(cloudParams);
            cloudContainer.setVisibility(View.VISIBLE);

            lockContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams talkParams = talkContainer.getLayoutParams();
            talkParams.width = UIUtils.dp2px(getContext(), 72);
            talkContainer.setLayoutParams(talkParams);
            talkContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams snapshotParams = snapshotContainer.getLayoutParams();
            snapshotParams.width = UIUtils.dp2px(getContext(), 72);
            snapshotContainer.setLayoutParams(snapshotParams);
            snapshotContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams recordParams = recordContainer.getLayoutParams();
            recordParams.width = UIUtils.dp2px(getContext(), 72);
            recordContainer.setLayoutParams(recordParams);
            recordContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams fisheyeParams = fisheyeContainer.getLayoutParams();
            fisheyeParams.width = UIUtils.dp2px(getContext(), 72);
            fisheyeContainer.setLayoutParams(fisheyeParams);
            fisheyeContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams streamParams = streamContainer.getLayoutParams();
            streamParams.width = UIUtils.dp2px(getContext(), 72);
            streamContainer.setLayoutParams(streamParams);
            streamContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams wiperParams = wiperContainer.getLayoutParams();
            wiperParams.width = UIUtils.dp2px(getContext(), 72);
            wiperContainer.setLayoutParams(wiperParams);
            wiperContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams pirParams = pirContainer.getLayoutParams();
            pirParams.width = UIUtils.dp2px(getContext(), 72);
            pirContainer.setLayoutParams(pirParams);
            pirContainer.setVisibility(View.VISIBLE);

            sirenContainer.setVisibility(View.GONE);
            lightContainer.setVisibility(View.GONE);

        }
    }


    /**
     * L26C26 layout. Active matches the CCTV active case but also sets its five containers
     * VISIBLE. Inactive shows start, sound, talk, snapshot, record, stream, siren and light at
     * dp2px(72), and hides cloud, lock, fisheye, wiper and pir. Both branches set the visibility
     * of all thirteen containers.
     */
    public void changeToL26C26PlaybackMode(boolean isActive, int windowWidth) {
        int width = windowWidth / 5;
        LogUtil.d("PlayTopMessage", "changeToL26C26PlaybackMode windowWidth:" + windowWidth + "--" + width);
        if(isActive){
            ViewGroup.LayoutParams startParams = startContainer.getLayoutParams();
            startParams.width = width;
            startContainer.setLayoutParams(startParams);
            startContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams soundParams = soundContainer.getLayoutParams();
            soundParams.width = width;
            soundContainer.setLayoutParams(soundParams);
            soundContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams snapshotParams = snapshotContainer.getLayoutParams();
            snapshotParams.width = width;
            snapshotContainer.setLayoutParams(snapshotParams);
            snapshotContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams recordParams = recordContainer.getLayoutParams();
            recordParams.width = width;
            recordContainer.setLayoutParams(recordParams);
            recordContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams fisheyeParams = fisheyeContainer.getLayoutParams();
            fisheyeParams.width = width;
            fisheyeContainer.setLayoutParams(fisheyeParams);
            fisheyeContainer.setVisibility(View.VISIBLE);

            cloudContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);
            talkContainer.setVisibility(View.GONE);
            streamContainer.setVisibility(View.GONE);
            wiperContainer.setVisibility(View.GONE);
            pirContainer.setVisibility(View.GONE);
            sirenContainer.setVisibility(View.GONE);
            lightContainer.setVisibility(View.GONE);

        }else {
            ViewGroup.LayoutParams startParams = startContainer.getLayoutParams();
            startParams.width = UIUtils.dp2px(getContext(), 72);
            startContainer.setLayoutParams(startParams);
            startContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams soundParams = soundContainer.getLayoutParams();
            soundParams.width = UIUtils.dp2px(getContext(), 72);
            soundContainer.setLayoutParams(soundParams);
            soundContainer.setVisibility(View.VISIBLE);

            cloudContainer.setVisibility(View.GONE);
            lockContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams talkParams = talkContainer.getLayoutParams();
            talkParams.width = UIUtils.dp2px(getContext(), 72);
            talkContainer.setLayoutParams(talkParams);
            talkContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams snapshotParams = snapshotContainer.getLayoutParams();
            snapshotParams.width = UIUtils.dp2px(getContext(), 72);
            snapshotContainer.setLayoutParams(snapshotParams);
            snapshotContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams recordParams = recordContainer.getLayoutParams();
            recordParams.width = UIUtils.dp2px(getContext(), 72);
            recordContainer.setLayoutParams(recordParams);
            recordContainer.setVisibility(View.VISIBLE);

            fisheyeContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams streamParams = streamContainer.getLayoutParams();
            streamParams.width = UIUtils.dp2px(getContext(), 72);
            streamContainer.setLayoutParams(streamParams);
            streamContainer.setVisibility(View.VISIBLE);

            wiperContainer.setVisibility(View.GONE);
            pirContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams sirenParams = sirenContainer.getLayoutParams();
            sirenParams.width = UIUtils.dp2px(getContext(), 72);
            sirenContainer.setLayoutParams(sirenParams);
            sirenContainer.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lightParams = lightContainer.getLayoutParams();
            lightParams.width = UIUtils.dp2px(getContext(), 72);
            lightContainer.setLayoutParams(lightParams);
            lightContainer.setVisibility(View.VISIBLE);

        }
    }


    public void setTalkSelected(boolean attach) {
        talkButton.setSelected(attach);
    }

    /**
     * The stream button is selected exactly when the presenter reports the secondary stream; any
     * other type, primary included, clears it.
     */
    public void refreshStreamSelected() {
        boolean toSecondary = presenter.getStreamType() == StreamDispatcher.streamTypeSecondary;
        setStreamSelected(toSecondary);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is a separate if, not part of the chain below. Because the ids differ, a start tap
        // matches nothing further. The play event is posted after handleStartClick has called the
        // presenter.
        if(id == R.id.menu_start){
            handleStartClick(startButton.isSelected());
            PlayHelper.postPlayEvent(PlayEvent.controlOperateAction);
        }
        if (id == R.id.menu_sound){
            handleSoundClick(presenter.isCurrentAudioOn());
        }else if (id ==R.id.menu_cloud){
            handleCloudClick();
        }else if (id ==R.id.menu_lock){
            presenter.handleLightToggle();
        }else if (id ==R.id.menu_talk){
            presenter.startChannelTalk();
        }else if (id ==R.id.menu_snapshot){
            handleSnapshotClick();
        }else if (id ==R.id.menu_record){
            handleRecordClick(presenter.isCurrentRecording());
        }else if (id ==R.id.menu_fisheye){
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            // Passes true to enter fisheye when the window is in any other mode and false when it
            // already is, so repeated taps alternate.
            presenter.toggleFishEye(PlayConstantHelper.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        }else if (id ==R.id.menu_stream){
            streamAction();
        }else if (id ==R.id.menu_wiper){
            // A selected wiper button only posts restoreDefaultViewAction, while an unselected one
            // calls queryRainBrush. The button's selected state is not changed in this branch; the
            // pir branch below follows the same pattern.
            if(!v.isSelected()){
                presenter.queryRainBrush();
            }else{
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        }else if (id ==R.id.menu_pir){
            if(!v.isSelected()){
                presenter.loadConfig();
            }else{
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        }else if(id == R.id.menu_siren_container){
            // Passes whether sirenButton is showing. During a countdown it is GONE, so the
            // presenter receives false.
            handleSirenClick(sirenButton.getVisibility() == VISIBLE);
        }else if (id == R.id.menu_light){
            // Passes the inverse of the light button's current selected state. The button itself
            // is only updated through setLightSelected.
            handleLightClick(!lightButton.isSelected());
        }
    }


    /**
     * A playback view toggles frame play, and any other view type toggles preview. Afterwards a
     * selected start button is cleared, so the button is never left selected after a tap.
     */
    private void handleStartClick(boolean selected) {
        if(presenter.getViewType() == AppConstant.ViewType.playback){
            presenter.toggleFramePlay();
        }else{
            presenter.togglePreview();
        }
        if(startButton.isSelected()){
            setStartSelected(false);
        }
    }

    public void setStartSelected(boolean selected) {
        startButton.setSelected(selected);
    }

    private void handleRecordClick(boolean isRecording) {
        presenter.startRecord(PlayConstantHelper.invalidValue);
    }

    private void handleSnapshotClick() {
        presenter.startCapture(PlayConstantHelper.invalidValue);
    }

    /**
     * The button mirrors presenter.isCurrentAudioOn as read after the pauseWindow call.
     */
    private void handleSoundClick(boolean currentAudioOn) {
        presenter.pauseWindow(PlayConstantHelper.invalidValue);
        setSoundSelected(presenter.isCurrentAudioOn());
    }

    public void setSoundSelected(boolean selected){
        soundButton.setSelected(selected);
    }

    /**
     * The static description of a streamAction execution. It is built once in initJoinPoints and
     * reused for every JoinPoint that streamAction creates.
     */
    private static JoinPoint.StaticPart streamActionPoint;

    static {
        // Runs at class load, so streamActionPoint is set before any instance can reach
        // streamAction.
        initJoinPoints();
    }

    /**
     * Factory.makeMethodSig takes, as strings in order, the modifiers, name, declaring type,
     * parameter types, parameter names, exception types and return type. Here they describe a
     * no-argument void streamAction declared on this class.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayTopMessageControlView.java", PlayTopMessageControlView.class);
        streamActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "streamAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopMessageControlView", "", "", "", "void"), 517);
    }

    // Runs through ClickEventAspect so the click is collected before handleStreamSwitch executes.
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_switchStream)
    private void streamAction() {
        // Any Throwable, checked or not, from building the join point or from dispatchEvents
        // leaves through rethrow unwrapped.
        try {
            // The args order {view, joinPoint} must match the casts in
            // PlayTopMessageControlViewStreamSwitchClosure.run, which reads index 0 as the view and index
            // 1 as the JoinPoint.
            JoinPoint point = Factory.makeJP(streamActionPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, point};
            PlayTopMessageControlViewStreamSwitchClosure closure = new PlayTopMessageControlViewStreamSwitchClosure(args);
            // handleStreamSwitch runs only when the aspect invokes the closure's run. If
            // dispatchEvents never does, the stream is left unchanged.
            aspect.dispatchEvents(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Static and package-private so that the closure class, which is in the same package, can call
     * it with the view taken from its state. It does nothing when presenter.isAudioOn is false.
     * Otherwise primary becomes secondary and any other current type becomes primary, and the new
     * type is passed to onChannelDeselected.
     */
    static final void handleStreamSwitch(PlayTopMessageControlView view, JoinPoint point) {
        if(!view.presenter.isAudioOn()){
            return;
        }
        int streamType;
        if (view.presenter.getStreamType() == StreamDispatcher.streamTypePrimary) {
            streamType = StreamDispatcher.streamTypeSecondary;
        } else {
            streamType = StreamDispatcher.streamTypePrimary;
        }

        view.presenter.onChannelDeselected(streamType);
    }

    private void handleCloudClick() {
        presenter.togglePtz();
    }

    public void setStreamSelected(boolean selected){
        streamButton.setSelected(selected);
    }

    private void handleSirenClick(boolean visible) {
        presenter.setWindowSelection(1, visible);
    }


    private void handleLightClick(boolean visible) {
        presenter.setWindowAudio(0, visible);
    }

    /**
     * For a count above zero, shows it as text such as "5S" and hides the siren button. A count of
     * zero or less goes to stopSirenCountdown instead.
     */
    public void startSirenCountdown(int countdown, Handler handler) {
        sirenCountdown = countdown;
        if (sirenCountdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(sirenCountdown + "S");
            sirenButton.setVisibility(GONE);
            // Removing first keeps at most one 3001 pending, so repeated starts do not stack extra
            // messages and speed up the count.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        } else {
            stopSirenCountdown(handler);
        }
    }

    /**
     * Resets the count to -1, clears the text and brings back the siren button.
     * removeCallbacksAndMessages(null) drops every pending message and Runnable on this handler,
     * 3001 and 3002 included, along with anything else the caller had posted to it.
     */
    public void stopSirenCountdown(Handler handler) {
        sirenCountdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenButton.setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    public void setLightSelected(String ability, boolean visible) {

        lightButton.setSelected(visible);
    }

    /**
     * Decrements the count and either continues or ends. Starting from 3, the first two ticks give
     * 2 and 1, each redrawing the text and rescheduling 3001. The third tick reaches 0, leaves the
     * text at "1S" and posts 3002 after 1000 ms instead; the view is only reset once
     * stopSirenCountdown runs.
     */
    public void onSirenCountdownTick(Handler handler) {
        sirenCountdown--;
        if (sirenCountdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000L);
        } else {
            // Together with startSirenCountdown's own remove-and-send, this still leaves exactly
            // one 3001 pending, due 1000 ms from now.
            startSirenCountdown(sirenCountdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000L);
        }
    }

    public void setRecordSelected(boolean isRecording) {
        // Unlike the other setters, this one tolerates a layout with no record button.
        if(recordButton != null){
            recordButton.setSelected(isRecording);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and at run time it is erased, so the
        // cast does nothing and the original throwable propagates as is. The RuntimeException
        // return type only lets callers write throw rethrow(...) as a statement that ends the
        // method.
        throw (T) thrown;
    }
}
