/*
 * Builds the top bar of the live preview screen from a layout and turns taps on its five buttons
 * into calls on a PreviewPresenter, which must be set through setPresenter before any click or
 * refreshState call. Four of the taps go through AspectJ: each action method packs its argument
 * and a JoinPoint into an array, hands a closure to ClickEventAspect.dispatchEvents, and the
 * closure's run calls the matching static body method that does the work. Public setters let the
 * presenter side push playing, stream, audio and split state back into the buttons' selected flags
 * and icons.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayTopControlView extends BaseView implements View.OnClickListener {
    /**
     * Null until setPresenter is called, and every click path and refreshState dereference it.
     */
    PreviewPresenter presenter;
    private ImageView startSwitch;
    private ImageView streamSwitch;
    private ImageView soundSwitch;
    private ImageView splitSwitch;
    private ImageView fullscreenSwitch;

    /**
     * Join point descriptions, one per advised action method, filled in by ajc$preClinit when the
     * class loads; each action passes its own to Factory.makeJP.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;

    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_1 = null;

    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_2 = null;

    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_3 = null;

    static {
        // Runs in the static initializer so the static parts exist before any action method builds
        // a JoinPoint from them.
        ajc$preClinit();
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Every constructor ends in initView, so the child views and listeners exist however the view
     * is created.
     */
    public PlayTopControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this as root, attaching the layout's children here so bindViews can find
        // them by id.
        LayoutInflater.from(context).inflate(R.layout.play_preview_top_control, this);
        bindViews();
    }

    private void bindViews() {
        startSwitch = findViewById(R.id.start_switch);
        streamSwitch = findViewById(R.id.stream_switch);
        soundSwitch = findViewById(R.id.sound_switch);
        splitSwitch = findViewById(R.id.spilt_switch);
        fullscreenSwitch = findViewById(R.id.window_fullscreen);
        // All five buttons share this object as listener; onClick tells them apart by view id.
        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        splitSwitch.setOnClickListener(this);
        fullscreenSwitch.setOnClickListener(this);
    }

    public void setPlayingState(boolean isPlaying) {
        startSwitch.setSelected(isPlaying);
    }

    public void setStreamState(boolean isStream) {
        streamSwitch.setSelected(isStream);
    }

    public void setAudioState(boolean isAudioOn) {
        soundSwitch.setSelected(isAudioOn);
        setSplitSelected(false);
    }

    // 设置分屏模式选中标志
    public void setSplitMode(PlayHelper.SpliteMode mode) {
        // Only the four, nine and sixteen modes change the icon, any other mode keeps the previous
        // one, and a null mode throws before anything changes; the fullscreen button is deselected
        // after the switch either way.
        switch (mode) {
            case four:
                splitSwitch.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case nine:
                splitSwitch.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case sixteen:
                splitSwitch.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
        }
        fullscreenSwitch.setSelected(false);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_play)
    private void playOrStopAction(boolean isPlaying) {
        try {
            // The boolean is boxed so it can travel in the JoinPoint and in the closure's Object
            // array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isPlaying));


            ClickEventAspect aspect = ClickEventAspect.aspectOf();

            Object[] args = {this, Conversions.booleanObject(isPlaying), joinPoint};
            // The array order, this, then the value, then the JoinPoint, must match the indexes
            // the closure's run reads; playOrStopBody runs only when that run is invoked.
            aspect.dispatchEvents(new PlayTopControlViewPlayOrStopClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes on whatever the aspect or the body threw, checked or not, without wrapping
            // it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Toggles preview through the presenter, then clears the start button if it was selected; this
     * method never selects it, that is left to setPlayingState callers.
     */
    static final void playOrStopBody(PlayTopControlView playTopControlView, boolean isPlaying, JoinPoint joinPoint) {
        //这里是播放和停止按钮都设置为没有选择状态
        playTopControlView.presenter.togglePreview();
        if (playTopControlView.startSwitch.isSelected()) {
            playTopControlView.setPlayingState(false);
        }
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_4splitScreen)
    private void splitChangeAction(String nextSplit) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, nextSplit);


            ClickEventAspect aspect = ClickEventAspect.aspectOf();

            Object[] args = {this, nextSplit, joinPoint};
            aspect.dispatchEvents(new PlayTopControlViewSplitChangeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Order matters: the presenter moves to its next split mode first, so getSpliteMode then
     * returns the new mode for the icon, and one-window mode is turned off last.
     */
    static final void splitChangeBody(PlayTopControlView playTopControlView, String nextSplit, JoinPoint joinPoint) {
        playTopControlView.presenter.changeSpliteMode(playTopControlView.presenter.getNextSpliteMode());
        playTopControlView.setSplitMode(playTopControlView.presenter.getSpliteMode());
        playTopControlView.presenter.setOneWindowMode(false);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openVoice)
    private void audioChangeAction(boolean isAudioOn) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(isAudioOn));


            ClickEventAspect aspect = ClickEventAspect.aspectOf();

            Object[] args = {this, Conversions.booleanObject(isAudioOn), joinPoint};
            aspect.dispatchEvents(new PlayTopControlViewAudioChangeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void audioChangeBody(PlayTopControlView playTopControlView, boolean isAudioOn, JoinPoint joinPoint) {
        // Calls pauseWindow with PlayConstantHelper.invalidValue, then reads isCurrentAudioOn
        // afresh so the sound button shows the state after that call, not the flag captured at tap
        // time.
        playTopControlView.presenter.pauseWindow(PlayConstantHelper.invalidValue);
        playTopControlView.setAudioState(playTopControlView.presenter.isCurrentAudioOn());
    }

    /**
     * Only the start and split buttons are disabled and dimmed to half opacity; stream, sound and
     * fullscreen stay active, and nothing here re-enables them.
     */
    public void disableSwitches() {
        startSwitch.setEnabled(false);
        startSwitch.setAlpha(0.5f);

        splitSwitch.setEnabled(false);
        splitSwitch.setAlpha(0.5f);
    }

    public void refreshState() {
        // Reads presenter state fresh: the start button takes isAudioOn, and the stream button is
        // selected only when the stream type equals the secondary stream.
        boolean status = presenter.isAudioOn();
        setPlayingState(status);
        setStreamState(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each action's argument is sampled here before its body runs, for example the start
        // button's selected flag or the name of the presenter's next split mode, so the JoinPoint
        // records the state at the moment of the tap.
        if (id == R.id.start_switch) {
            playOrStopAction(startSwitch.isSelected());
            // Posted on every start tap, after playOrStopAction returns.
            PlayHelper.postPlayEvent(PlayEvent.controlOperateAction);
        } else if (id == R.id.stream_switch) {
            streamAction();
        } else if (id == R.id.sound_switch) {
            audioChangeAction(presenter.isCurrentAudioOn());
        } else if (id == R.id.spilt_switch) {
            splitChangeAction(presenter.getNextSpliteMode().name());
        } else if (id == R.id.window_fullscreen) {
            // Fullscreen flips orientation: portrait screen mode requests landscape and any other
            // mode requests portrait; the cast needs the view's context to be an Activity,
            // otherwise a ClassCastException is thrown.
            presenter.hideLoadingView();
            ((Activity) getContext()).setRequestedOrientation(presenter.getScreenMode() == PlayHelper.ScreenMode.port
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setSplitSelected(boolean isSelected) {
        splitSwitch.setSelected(isSelected);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_switchStream)
    private void streamAction() {
        try {
            // This action has no argument, so both the JoinPoint and the closure array hold only
            // this and the JoinPoint, which shifts the JoinPoint to index 1.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);


            ClickEventAspect aspect = ClickEventAspect.aspectOf();

            Object[] args = {this, joinPoint};
            aspect.dispatchEvents(new PlayTopControlViewStreamClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void streamBody(PlayTopControlView playTopControlView, JoinPoint joinPoint) {
        // Does nothing unless presenter.isAudioOn returns true.
        if (!playTopControlView.presenter.isAudioOn()) {
            return;
        }

        // switch between primary and secondary stream
        int streamType = StreamDispatcher.streamTypePrimary;
        if (playTopControlView.presenter.getStreamType() == StreamDispatcher.streamTypePrimary) {
            streamType = StreamDispatcher.streamTypeSecondary;
        }

        // The chosen type goes to onChannelDeselected; the stream button's selected flag is not
        // touched here and follows later setStreamState calls.
        playTopControlView.presenter.onChannelDeselected(streamType);

    }

    private static /* synthetic */ void ajc$preClinit() {
        // Registers one method-execution static part per action, carrying the method's declaring
        // type, parameter types and names and return type, which ClickEventAspect can read through
        // the JoinPoint.
        Factory factory = new Factory("PlayTopControlView.java", PlayTopControlView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playOrStopAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "boolean", "isSelected", "", "void"), 117);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "splitChangeAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "java.lang.String", "nextSplit", "", "void"), 125);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "audioChangeAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "boolean", "isAudioOn", "", "void"), 138);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "streamAction", "com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView", "", "", "", "void"), 188);
    }

    // rethrows any throwable from the advice without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged and
        // nothing is ever returned; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) to end the catch block.
        throw (T) thrown;
    }
}
