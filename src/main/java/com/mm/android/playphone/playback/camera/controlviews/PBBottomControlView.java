/*
 * Bottom toolbar for a playback screen that inflates six image buttons, sends their clicks to a
 * PlaybackPresenter, and lets callers restyle the buttons as recording and lock state change. A
 * click goes from onClick to a private action method. That method builds an AspectJ join point
 * from a static part prepared in the static initializer and hands a closure to
 * ClickEventAspect.dispatchEvents. Only when the aspect runs that closure does the matching static
 * do* method call the presenter. setPresenter must run before clicks, since onClick (for record
 * and sound) and every do* method read the presenter.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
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
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PBBottomControlView extends LinearLayout implements View.OnClickListener {
    private ImageView cutButton;
    private ImageView closeButton;
    private ImageView cameraButton;
    private ImageView recordButton;
    private ImageView audioButton;
    private ImageView fisheyeButton;
    /**
     * Stays null until setPresenter runs; onClick and every static do* method read it, the latter
     * through their view argument.
     */
    PlaybackPresenter presenter;

    /**
     * Once lockControls sets this, updateRecordState keeps the cut button disabled even after
     * recording stops; nothing in this class clears it.
     */
    private boolean cutLocked = false;
    /**
     * One join-point static part per action method, built once in initStaticParts and passed to
     * Factory.makeJP on every click so the aspect sees which method and signature ran.
     */
    private static JoinPoint.StaticPart captureStaticPart;
    private static JoinPoint.StaticPart recordStaticPart;
    private static JoinPoint.StaticPart audioStaticPart;
    private static JoinPoint.StaticPart fisheyeStaticPart;
    private static JoinPoint.StaticPart closeAllStaticPart;
    private static JoinPoint.StaticPart recordCutStaticPart;


    public PBBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as parent, so bindViews can then find the buttons among
     * its children; every constructor goes through here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control, this);
        bindViews();
    }

    /**
     * Each lookup assumes the inflated layout holds that id; a missing one returns null and the
     * following setOnClickListener throws NullPointerException.
     */
    private void bindViews() {
        cutButton = (ImageView) findViewById(R.id.playback_menucut);
        cutButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.playback_menuclose);
        closeButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(R.id.playback_menucamera);
        cameraButton.setOnClickListener(this);

        recordButton = (ImageView) findViewById(R.id.playback_menurecord);
        recordButton.setOnClickListener(this);

        audioButton = (ImageView) findViewById(R.id.playback_menusound);
        audioButton.setOnClickListener(this);

        fisheyeButton = (ImageView) findViewById(R.id.playback_menufisheye);
        fisheyeButton.setOnClickListener(this);

        // The fisheye button shows only when the app provider's supported features contain the
        // exact string "FishEye"; otherwise GONE also removes its space from the layout.
        if (ProviderManager.getAppProvider().getSupportedFeatures().contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }
    }

    /**
     * For the two push playback types the close button is disabled and dimmed at once; nothing in
     * this class re-enables it afterwards.
     */
    public void setPresenter(PlaybackPresenter presenter) {
        this.presenter = presenter;
        if (this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            closeButton.setEnabled(false);
            closeButton.setAlpha(0x4c);
        }
    }

    public void setAudioIcon(boolean on) {
        if (on) {
            audioButton.setImageResource(R.drawable.playback_body_audioon_n);
        } else {
            audioButton.setImageResource(R.drawable.playback_body_audiooff_n);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the other buttons close up the space in the LinearLayout.
     */
    public void setCutVisible(boolean cutVisible) {
        cutButton.setVisibility(cutVisible ? VISIBLE : GONE);
    }

    /**
     * Recording always disables and dims the cut button. Otherwise the button is enabled only when
     * both the caller's cutLock and the sticky cutLocked field are false. For example, after
     * lockControls, updateRecordState(false, false) still leaves cut disabled at alpha 0.5.
     */
    public void updateRecordState(boolean isRecording, boolean cutLock) {

        recordButton.setSelected(isRecording);
        if (recordButton.isSelected()) {
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
        } else {
            if (!cutLock && !cutLocked) {
                cutButton.setEnabled(true);
                cutButton.setAlpha(1.0f);
            } else {
                cutButton.setEnabled(false);
                cutButton.setAlpha(0.5f);
            }
        }
    }

    public void setFisheyeSelected(boolean isFisheyeSelected){
        fisheyeButton.setSelected(isFisheyeSelected);
    }


    /**
     * Disables close and cut and sets cutLocked, which updateRecordState honours from then on;
     * setCutEnabled and setControlsEnabled do not check the flag and can still enable cut.
     */
    public void lockControls() {
        cutLocked = true;
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
        cutButton.setEnabled(false);
        cutButton.setAlpha(0.5f);
    }

    /**
     * A true argument disables and dims the cut button; false enables it at full opacity.
     */
    public void setCutEnabled(boolean locked) {
        if (locked) {
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
        } else {
            cutButton.setEnabled(true);
            cutButton.setAlpha(1.0f);
        }
    }

    /**
     * Touches only cut and fisheye; close, camera, record and sound keep their current state.
     */
    public void setControlsEnabled(boolean enabled) {
        cutButton.setEnabled(enabled);
        cutButton.setAlpha(enabled ? 1.0f : 0.5f);
        fisheyeButton.setEnabled(enabled);
        fisheyeButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The record and sound branches pass the presenter's current state
        // along, so a click on them before setPresenter throws NullPointerException.
        int vid = v.getId();
        if (vid == R.id.playback_menucamera) {
            captureAction();
        } else if (vid == R.id.playback_menurecord) {
            recordAction(presenter.isCurrentRecording());
        } else if (vid == R.id.playback_menusound) {
            audioAction(presenter.isCurrentAudioOn());
        } else if (vid == R.id.playback_menufisheye) {
            fisheyeAction();
        } else if (vid == R.id.playback_menuclose) {
            closeAllAction();
        } else if (vid == R.id.playback_menucut) {
            recordCutAction();
        }
    }

    /**
     * The static do* methods hold the real click behaviour. They are reached only through the
     * matching closure's run method after the click event aspect dispatches.
     */
    static final void doCapture(PBBottomControlView view, JoinPoint joinPoint) {
        view.presenter.startCapture(PlayConstantHelper.invalidValue);
    }


    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_screenshot)
    private void captureAction(){
        try {
            // The join point carries this as both the executing object and the target, with no
            // arguments since captureAction takes none.
            JoinPoint makeJP = Factory.makeJP(captureStaticPart, this, this);
            ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
            // The aspect receives the closure rather than the action itself, so doCapture runs
            // only if the aspect proceeds through CaptureClosure.run.
            aspectOf.dispatchEvents(new CaptureClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Calls startRecord with PlayConstantHelper.invalidValue; the isRecording value reaches the
     * aspect through the join point's argument list.
     */
    static final void doRecord(PBBottomControlView view, boolean isRecording, JoinPoint joinPoint) {
        view.presenter.startRecord(PlayConstantHelper.invalidValue);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_recording)
    private void recordAction(boolean isRecording){
        try {
            JoinPoint makeJP = Factory.makeJP(recordStaticPart, this, this, Conversions.booleanObject(isRecording));
            ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
            // The closure's state array order is view, boxed argument, join point. RecordClosure.run
            // unpacks by these positions, so the two must change together.
            aspectOf.dispatchEvents(new RecordClosure(new Object[]{this, Conversions.booleanObject(isRecording), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_openVoice)
    private void audioAction(boolean isAudioOn){
        try {
            JoinPoint makeJP = Factory.makeJP(audioStaticPart, this, this, Conversions.booleanObject(isAudioOn));
            ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
            // Same state layout as recordAction: view, boxed flag, join point, matching the
            // indices AudioClosure.run reads.
            aspectOf.dispatchEvents(new AudioClosure(new Object[]{this, Conversions.booleanObject(isAudioOn), makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The icon is set from presenter.isCurrentAudioOn() read after pauseWindow returns, not from
     * the isAudioOn value captured at click time.
     */
    static final void doAudio(PBBottomControlView view, boolean isAudioOn, JoinPoint joinPoint) {
        view.presenter.pauseWindow(PlayConstantHelper.invalidValue);
        view.setAudioIcon(view.presenter.isCurrentAudioOn());
    }

    static final void doFisheye(PBBottomControlView view, JoinPoint joinPoint) {
        // The second argument is true when the presenter's window mode is anything other than
        // fisheye and false when it is fisheye.
        view.presenter.toggleFishEye(PlayConstantHelper.invalidValue, view.presenter.getWindowMode()!= PlayHelper.WindowMode.fisheye);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_fisheye)
    private void fisheyeAction(){
        try {
            JoinPoint makeJP = Factory.makeJP(fisheyeStaticPart, this, this);
            ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
            aspectOf.dispatchEvents(new FisheyeClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Delegates to presenter.stopAllWindows with no check of its own; the push-type guard is the
     * close button disabled in setPresenter.
     */
    static final void doCloseAll(PBBottomControlView view, JoinPoint joinPoint) {
        view.presenter.stopAllWindows();
    }


    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_closeAll)
    private void closeAllAction(){
        try {
            JoinPoint makeJP = Factory.makeJP(closeAllStaticPart, this, this);
            ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
            aspectOf.dispatchEvents(new CloseAllClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Calls presenter.stopPlaybackForCut without reading cutLocked; the lock works only by
     * disabling the button, and a disabled view does not deliver clicks.
     */
    static final void doRecordCut(PBBottomControlView view, JoinPoint joinPoint) {
        view.presenter.stopPlaybackForCut();
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_clips)
    private void recordCutAction(){
        try {
            JoinPoint makeJP = Factory.makeJP(recordCutStaticPart, this, this);
            ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
            aspectOf.dispatchEvents(new RecordCutClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable
        // propagates unwrapped whether checked or not. The RuntimeException return type lets
        // callers write throw rethrow(...) so the catch block counts as ending.
        throw (T) thrown;
    }

    static {
        // Runs at class initialization, before any instance exists, so each static part is set
        // before a click can reach Factory.makeJP.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory =  new Factory("PBBottomControlView.java", PBBottomControlView.class);

        // Each static part records method name, declaring type, parameter types and names, and
        // return type; keep these in step with the action method they describe.
        captureStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "captureAction", "com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView", "", "", "", "void"), 173);
        recordStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "recordAction", "com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView", "boolean", "isRecording", "", "void"), 178);
        audioStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "audioAction", "com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView", "boolean", "isAudioOn", "", "void"), 183);
        fisheyeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "fisheyeAction", "com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView", "", "", "", "void"), 189);
        closeAllStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "closeAllAction", "com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView", "", "", "", "void"), 193);
        recordCutStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "recordCutAction", "com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView", "", "", "", "void"), 198);
    }

    /**
     * Wraps the capture action for the aspect; its state holds the view at index 0 and the join
     * point at index 1.
     */
    public static class CaptureClosure extends AroundClosure {

        public CaptureClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            // run ignores args and reads only the captured state, returning null because the
            // action is void.
            Object[] state = this.state;
            PBBottomControlView.doCapture((PBBottomControlView) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Its state is view, boxed isRecording, join point; Conversions.booleanValue unboxes index 1
     * back to the primitive.
     */
    public static class RecordClosure extends AroundClosure {

        public RecordClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PBBottomControlView.doRecord((PBBottomControlView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
            return null;
        }
    }

    /**
     * Same three-slot state as RecordClosure, with the boxed value being the audio flag passed to
     * doAudio.
     */
    public static class AudioClosure extends AroundClosure {

        public AudioClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PBBottomControlView.doAudio((PBBottomControlView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
            return null;
        }
    }

    /**
     * Two-slot state, view then join point, feeding doFisheye.
     */
    public static class FisheyeClosure extends AroundClosure {

        public FisheyeClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PBBottomControlView.doFisheye((PBBottomControlView) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Two-slot state, view then join point, feeding doCloseAll.
     */
    public static class CloseAllClosure extends AroundClosure {

        public CloseAllClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PBBottomControlView.doCloseAll((PBBottomControlView) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Two-slot state, view then join point, feeding doRecordCut.
     */
    public static class RecordCutClosure extends AroundClosure {

        public RecordCutClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            PBBottomControlView.doRecordCut((PBBottomControlView) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
