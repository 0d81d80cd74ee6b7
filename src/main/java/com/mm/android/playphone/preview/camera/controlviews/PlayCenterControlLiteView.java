/*
 * A compact camera-preview control strip: it inflates a layout of playback, capture, record, talk
 * and memory-switch buttons, sends their clicks to a PreviewPresenter, and sets button images from
 * presenter state. Inflation and the playback, capture and record actions each run through
 * ClickEventAspect around advice. Each wrapper builds a JoinPoint from a static descriptor, packs
 * this, its arguments and the join point into a state array, and hands a closure to the aspect,
 * which calls back the matching static body method. setPresenter must be called before any click
 * or refresh, because those paths use presenter without a null check.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayCenterControlLiteView extends BaseView  implements View.OnClickListener {

    // Static join point descriptors used by the woven aspect calls
    private static JoinPoint.StaticPart addViewJoinPoint = null;
    /**
     * Each descriptor is shared by all instances and is passed to Factory.makeJP on every call of
     * its wrapper.
     */
    private static JoinPoint.StaticPart playbackActionJoinPoint = null;
    private static JoinPoint.StaticPart captureActionJoinPoint = null;
    private static JoinPoint.StaticPart recordActionJoinPoint = null;

    static {
        // Runs once at class load, so the descriptors are set before any constructor reaches
        // addView.
        initJoinPoints();
    }

    /**
     * Stored by addViewBody so the talk long-click listener can vibrate with it.
     */
    private Context context;

    /*Sub View*/
    private View mainContainer;
    /**
     * Shows either the memoryopen or the closeall image; refreshMemorySwitch and setMemorySwitch
     * choose which.
     */
    private ImageView memorySwitch;
    /*Sub View*/

    //main menu
    private ImageView playbackButton;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView talkButton;

    public enum CenterMode {
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir,
    }


    /**
     * Null until setPresenter is called; onClick, the long-click listener and refreshMemorySwitch
     * read it directly.
     */
    private PreviewPresenter presenter;

    /**
     * Builds one method-execution static part for each wrapped method, naming the method, its
     * declaring type, parameter types and names, and return type; addView and recordAction each
     * declare one parameter, and the other two declare none.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayCenterControlLiteView.java", PlayCenterControlLiteView.class);
        addViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "addView",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView",
                "android.content.Context", "context", "", "void"), 71);
        playbackActionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playbackAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "", "", "", "void"),
                207);
        captureActionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "captureAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "", "", "", "void"),
                211);
        recordActionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "recordAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView", "boolean",
                "isRecording", "", "void"), 216);
    }

    public PlayCenterControlLiteView(Context context) throws Throwable {
        super(context);
        // addView declares Throwable, which is why every constructor declares throws Throwable;
        // the buttons are found before the constructor returns.
        addView(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);
        addView(context);
    }

    public PlayCenterControlLiteView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        addView(context);
    }

    /**
     * Wraps inflation in ClickEventAspect.aroundTimeTakeEvent; the state order this, context,
     * joinPoint must match the casts in PlayCenterControlLiteViewAddViewClosure.run, which calls
     * addViewBody.
     */
    @TimeTakeEvent
    private void addView(Context context) throws Throwable {
        JoinPoint joinPoint = Factory.makeJP(addViewJoinPoint, this, this, context);
        ClickEventAspect aspect = ClickEventAspect.aspectOf();
        Object[] state = {this, context, joinPoint};
        aspect.aroundTimeTakeEvent(new PlayCenterControlLiteViewAddViewClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Inflates the lite layout with this view as parent, then looks up the children; init must
     * come after inflation, or findViewById returns null.
     */
    static final void addViewBody(PlayCenterControlLiteView view, Context context, JoinPoint joinPoint) {
        view.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_lite_control, view);
        view.init();
    }



    private void init() {
        findViews();
    }

    /**
     * Registers this as the click listener on each button so onClick can dispatch by view id;
     * mainContainer is resolved first because record, capture and the memory switch are looked up
     * inside it.
     */
    private void findViews() {
        mainContainer = findViewById(R.id.center_main_container);
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);
        memorySwitch = mainContainer.findViewById(R.id.home_memory_switch);
        memorySwitch.setOnClickListener(this);
        recordButton = (ImageView) mainContainer.findViewById(R.id.home_menu_record);
        recordButton.setOnClickListener(this);
        captureButton = (ImageView) mainContainer.findViewById(R.id.home_menu_capture);
        captureButton.setOnClickListener(this);
        talkButton = (ImageView) mainContainer.findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);
        talkButton = (ImageView) findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);
        // A long press on talk vibrates and starts device talk, except for the common_push and
        // alarmbox_push device types, where it returns true to consume the press without acting.
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push ||presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push ) {
                    return true;
                }
                CommonHelper.longClickVibrator(context);
                presenter.startDeviceTalk();
                return true;
            }
        });
    }

    /**
     * Shows memoryopen only when the presenter reports a playable channel and the memory switch is
     * off; in every other case, including no playable channel, it shows closeall.
     */
    public void refreshMemorySwitch() {
        if (presenter.hasPlayableChannel(false) && !presenter.isMemorySwitchOn()) {
            memorySwitch.setImageResource(R.drawable.livepreview_body_memoryopen_n);
        } else {
            memorySwitch.setImageResource(R.drawable.livepreview_body_closeall_n);
        }
    }

    /**
     * Updates the image from the flag and saves it through the presenter: true gives closeall,
     * false gives memoryopen.
     */
    public void setMemorySwitch(boolean isFullScreen) {
        int resImage = isFullScreen ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n;
        memorySwitch.setImageResource(resImage);
        presenter.saveMemorySwitch(isFullScreen);
    }

    public void setTalkState(boolean isOn) {
        if (isOn) {
            talkButton.setImageResource(R.drawable.livepreview_body_talkon_h);
        } else {
            talkButton.setImageResource(R.drawable.livepreview_body_talkoff_n);
        }
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    public View getMenuTalk() {
        return talkButton;
    }

    public void showContainer() {
        mainContainer.setVisibility(VISIBLE);
    }

    /**
     * Disables only playback and the memory switch and dims them to half alpha; capture, record
     * and talk stay enabled.
     */
    public void disableControls() {
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);
        memorySwitch.setEnabled(false);
        memorySwitch.setAlpha(0.5f);
    }



    public void showControls() {
        showContainer();
    }


    /**
     * Refreshes the memory switch at once, so the presenter must already answer hasPlayableChannel
     * and isMemorySwitchOn when it is set.
     */
    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
        refreshMemorySwitch();
    }

    /**
     * Dispatches on the clicked view's id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            playbackAction();
        } else if (R.id.home_menu_capture == id) {
            captureAction();
        } else if (R.id.home_menu_record == id) {
            recordAction(presenter.isPlaying());
        } else if (R.id.menu_talk == id) {
            presenter.startChannelTalk();
        } else if (R.id.home_memory_switch == id) {
            // Drops a rapid repeat tap, so a double tap does not call onPlayStateChanged twice.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            presenter.onPlayStateChanged(false, presenter.isMemorySwitchOn());
        }
    }



    /**
     * Called from PlayCenterControlLiteViewPlaybackClosure once the aspect proceeds; it opens
     * playback tagged with the preview_nav device type name.
     */
    static final void playbackActionBody(PlayCenterControlLiteView view, JoinPoint joinPoint) {
        view.presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    /**
     * Hands the body to ClickEventAspect.aroundClickEvent as a closure with its join point; the
     * body runs only if the advice invokes the closure.
     */
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openPlayback)
    private void playbackAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(playbackActionJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlLiteViewPlaybackClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void captureActionBody(PlayCenterControlLiteView view, JoinPoint joinPoint) {
        view.presenter.startCapture(PlayConstantHelper.invalidValue);
    }

    /**
     * Wrapped the same way as playbackAction; slots 0 and 1 of state are this and the join point,
     * which PlayCenterControlLiteViewCaptureClosure reads.
     */
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_screenshot)
    private void captureAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(captureActionJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlLiteViewCaptureClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void recordActionBody(PlayCenterControlLiteView view, boolean isRecording, JoinPoint joinPoint) {
        view.presenter.startRecord(PlayConstantHelper.invalidValue);
    }

    /**
     * Unlike the other click wrappers, the boolean is boxed with Conversions both for the join
     * point arguments and for state slot 1, which PlayCenterControlLiteViewRecordClosure unboxes.
     */
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_recording)
    private void recordAction(boolean isRecording) {
        try {
            JoinPoint joinPoint = Factory.makeJP(recordActionJoinPoint, this, this, Conversions.booleanObject(isRecording));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(isRecording), joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlLiteViewRecordClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
