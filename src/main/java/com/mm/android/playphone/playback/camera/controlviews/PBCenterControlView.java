/*
 * A row of playback buttons (play/pause, step frame, fast, slow, clip, sound, speed and full
 * screen) is inflated from a layout, and each click is routed to a PlaybackPresenter that must be
 * given through setPresenter first, since every handler and state method reads that field. Play,
 * speed and full-screen clicks call the presenter directly. Frame, fast, slow, clip and sound
 * clicks go through private methods that build an AspectJ join point and hand a closure to
 * ClickEventAspect.aroundClickEvent; the closure then calls the matching static Body method, which
 * does the presenter call. The presenter side pushes state back through the setters for the play
 * icon, the enabled buttons, the audio icon and the speed selection.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 *     PB center control view.
 * </p>
 */
public class PBCenterControlView extends LinearLayout implements View.OnClickListener {
    /**
     * One static join point part for each tracked click method. All are created once by
     * initJoinPoints and passed to Factory.makeJP on every click, so the aspect can tell which
     * method ran.
     */
    private static JoinPoint.StaticPart frameActionStaticPart = null;
    private static JoinPoint.StaticPart fastPlayActionStaticPart = null;
    private static JoinPoint.StaticPart slowPlayActionStaticPart = null;
    private static JoinPoint.StaticPart audioActionStaticPart = null;
    private static JoinPoint.StaticPart recordCutActionStaticPart = null;
    /**
     * This field is package-private so the static Body methods can reach it through the view. It
     * is null until setPresenter is called, and every click handler and state method dereferences
     * it without a check.
     */
    PlaybackPresenter presenter;

    /**
     * All of these are bound in initViews right after inflation, so the layout must contain each
     * id or the setOnClickListener calls that follow will throw.
     */
    private ImageView playView, frameView, slowView, fastView, menuCutView, fullScreenView, speedView;
    private ImageView soundSwitchView;

    static {
        // This runs before any instance exists, so the static parts are ready when the first click
        // builds a join point.
        initJoinPoints();
    }

    // Static join point parts used by the click event aspect.
    private static void initJoinPoints() {
        // Each signature names a no-argument void method, except audioAction, which declares one
        // boolean parameter named isAudioOn to match the argument its join point carries.
        Factory factory = new Factory("PBCenterControlView.java", PBCenterControlView.class);
        frameActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "frameAction",
                "com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView", "", "", "", "void"), 169);
        fastPlayActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "fastPlayAction",
                "com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView", "", "", "", "void"), 173);
        slowPlayActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "slowPlayAction",
                "com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView", "", "", "", "void"), 177);
        audioActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "audioAction",
                "com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView", "boolean", "isAudioOn", "",
                "void"), 182);
        recordCutActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "recordCutAction",
                "com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView", "", "", "", "void"), 188);
    }

    public PBCenterControlView(Context context) {
        super(context);
        init(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children to it, which is what
        // lets initViews find them by id.
        LayoutInflater.from(context).inflate(R.layout.play_playback_center_control, this);
        initViews();
    }

    private void initViews() {
        soundSwitchView = findViewById(R.id.playback_sound_switch);
        soundSwitchView.setOnClickListener(this);
        menuCutView = findViewById(R.id.playback_menucut);
        menuCutView.setOnClickListener(this);
        playView = findViewById(R.id.playBackPlay);
        playView.setOnClickListener(this);
        frameView = findViewById(R.id.playBackframe);
        frameView.setOnClickListener(this);
        fastView = findViewById(R.id.playBackfast);
        fastView.setOnClickListener(this);
        slowView = findViewById(R.id.playBackslow);
        slowView.setOnClickListener(this);
        speedView = findViewById(R.id.playBackspeed);
        speedView.setOnClickListener(this);
        fullScreenView = findViewById(R.id.window_fullscreen);
        fullScreenView.setOnClickListener(this);
    }

    public void setPresenter(PlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The selected flag always follows isPlaying, but the icon gives the presenter's stopped check
     * priority. A stopped window always shows the play icon; otherwise a playing window shows
     * pause and a paused one shows play.
     */
    public void setPlayingState(boolean isPlaying) {
        playView.setSelected(isPlaying);
        if (presenter.isWindowStopped(PlayConstantHelper.invalidValue)){
            playView.setImageResource(R.drawable.playback_play_s);
        }else {
            if (isPlaying) {
                playView.setImageResource(R.drawable.playback_pause_s);
            } else {
                playView.setImageResource(R.drawable.playback_play_s);
            }
        }
    }

    // Passing true disables the playback controls, false enables them.
    public void setControlsEnabled(boolean enabled) {
        // Only the slow, fast, clip, frame and speed buttons change here; play, sound and full
        // screen stay clickable in both branches. Alpha 0.5 always goes with disabled and 1.0 with
        // enabled.
        if(enabled){
            slowView.setEnabled(false);
            slowView.setAlpha(0.5f);

            fastView.setEnabled(false);
            fastView.setAlpha(0.5f);

            menuCutView.setEnabled(false);
            menuCutView.setAlpha(0.5f);

            frameView.setEnabled(false);
            frameView.setAlpha(0.5f);

            speedView.setEnabled(false);
            speedView.setAlpha(0.5f);
        }else{
            slowView.setEnabled(true);
            slowView.setAlpha(1.0f);

            fastView.setEnabled(true);
            fastView.setAlpha(1.0f);

            menuCutView.setEnabled(true);
            menuCutView.setAlpha(1.0f);

            frameView.setEnabled(true);
            frameView.setAlpha(1.0f);

            speedView.setEnabled(true);
            speedView.setAlpha(1.0f);
        }
    }

	/**
	 * This gives the same greyed state as setCutEnabled(true). setCutEnabled(false) or
	 * setControlsEnabled(false) turns the button back on.
	 */
	public void disableCut() {
		menuCutView.setEnabled(false);
		menuCutView.setAlpha(0.5f);
    }

    /**
     * The flag works in reverse: true disables the clip button at alpha 0.5, and false enables it
     * at alpha 1.0.
     */
    public void setCutEnabled(boolean isSeeEnavle) {
        menuCutView.setEnabled(!isSeeEnavle);
        menuCutView.setAlpha(!isSeeEnavle ? 1.0f : 0.5f);
    }

	/**
	 * After a sound click this is called with the presenter's state read afresh, so the icon
	 * reflects the state after the toggle call.
	 */
	public void setAudioIcon(boolean isAudioOn) {
		if (isAudioOn) {
            soundSwitchView.setImageResource(R.drawable.livepreview_window_audioon_n);
        } else {
            soundSwitchView.setImageResource(R.drawable.livepreview_window_audiooff_n);
		}
	}

    public void updateSpeedState() {
        // The speed is cast to int before it is compared with 1, so any speed from 1 up to but
        // below 2 counts as normal and leaves the button unselected.
        speedView.setSelected((int) presenter.getFramePlaySpeed() != 1);
    }

    @Override
    public void onClick(View v) {
        // The five tracked actions go through their wrapper methods so the click aspect runs
        // around them. Play, speed and full screen call the presenter directly, without passing
        // through the aspect.
        int viewId = v.getId();
        if (viewId == R.id.playBackPlay) {
            presenter.togglePlayPause();
        } else if (viewId == R.id.playBackframe) {
            frameAction();
        } else if (viewId == R.id.playBackfast) {
            fastPlayAction();
        } else if (viewId == R.id.playBackslow) {
            slowPlayAction();
        } else if (viewId == R.id.playback_menucut) {
            recordCutAction();
        } else if (viewId == R.id.playback_sound_switch) {
            // The audio state is read before the action and handed to the join point as the method
            // argument.
            audioAction(presenter.isCurrentAudioOn());
        } else if (viewId == R.id.playBackspeed) {
            presenter.enterFramePlay();
        } else if (viewId == R.id.window_fullscreen) {
            // Orientation follows the mode the presenter reports after the toggle: portrait forces
            // the activity to landscape, and anything else forces portrait. The cast requires the
            // view's context to be an Activity.
            presenter.toggleFullScreen();
            ((Activity) getContext()).setRequestedOrientation(presenter.getScreenMode() == PlayHelper.ScreenMode.port
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * This is the real work of frameAction, run through PBCenterControlViewFrameClosure when the
     * aspect proceeds. It makes the same presenter call as the speed button.
     */
    static final void frameActionBody(PBCenterControlView view, JoinPoint point) {
        view.presenter.enterFramePlay();
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_stepPlay)
    private void frameAction() {
        // The method builds the join point, then packs this view and the join point into closure
        // state in that order, which is the order the closure's run reads them back. Any throwable
        // from the aspect is rethrown unchanged.
        try {
            JoinPoint point = Factory.makeJP(frameActionStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, point};
            aspect.aroundClickEvent(new PBCenterControlViewFrameClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void fastPlayActionBody(PBCenterControlView view, JoinPoint point) {
        // Passing true asks the presenter for the faster direction, and slowPlayActionBody passes
        // false for the slower one.
        view.presenter.changePlaySpeed(true);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_fastPlay)
    private void fastPlayAction() {
        try {
            // This follows the same join point and closure sequence as frameAction, with the
            // fast-play closure.
            JoinPoint point = Factory.makeJP(fastPlayActionStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, point};
            aspect.aroundClickEvent(new PBCenterControlViewFastPlayClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void slowPlayActionBody(PBCenterControlView view, JoinPoint point) {
        // This is the slow counterpart of fastPlayActionBody and is reached through
        // PBCenterControlViewSlowPlayClosure.
        view.presenter.changePlaySpeed(false);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_slowPlay)
    private void slowPlayAction() {
        try {
            JoinPoint point = Factory.makeJP(slowPlayActionStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, point};
            aspect.aroundClickEvent(new PBCenterControlViewSlowPlayClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void audioActionBody(PBCenterControlView view, boolean isAudioOn, JoinPoint point) {
        // The method pauses the current window through the presenter, then refreshes the sound
        // icon from the presenter's state as it stands after that call.
        view.presenter.pauseWindow(PlayConstantHelper.invalidValue);
        view.setAudioIcon(view.presenter.isCurrentAudioOn());
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_openVoice)
    private void audioAction(boolean isAudioOn) {
        try {
            // Unlike the other actions, the boolean is boxed into both the join point arguments
            // and the closure state. The state therefore holds three entries, and the audio
            // closure reads index 1 as the flag and index 2 as the join point.
            JoinPoint point = Factory.makeJP(audioActionStaticPart, this, this, Conversions.booleanObject(isAudioOn));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isAudioOn), point};
            aspect.aroundClickEvent(new PBCenterControlViewAudioClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void recordCutActionBody(PBCenterControlView view, JoinPoint point) {
        // This is the clip action, reached through PBCenterControlViewRecordCutClosure. It asks
        // the presenter to stop playback before cutting.
        view.presenter.stopPlaybackForCut();
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_clips)
    private void recordCutAction() {
        try {
            JoinPoint point = Factory.makeJP(recordCutActionStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, point};
            aspect.aroundClickEvent(new PBCenterControlViewRecordCutClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave a method that declares none. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
