/*
 * Center control bar of the door preview with playback, capture, record and talk buttons, each
 * sending taps to a DoorPreviewPresenter set through setPresenter. Inflation goes through
 * ClickEventAspect's time-taking advice: each constructor calls inflateLayout, which builds a join
 * point and a closure, and the layout is inflated and bound in doInflate, reached from that
 * closure's run. Capture and record taps take the same route through aroundClickEvent, each with
 * its own closure and static do method. Talk taps go straight to the presenter, with fast double
 * clicks filtered out.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * home page control view
 */
public class SpecialCenterControlLiteView extends BaseView implements View.OnClickListener {
    /**
     * Built once in the static initializer, before any instance exists, so each makeJP call finds
     * its static part set.
     */
    private static JoinPoint.StaticPart inflateLayoutStaticPart = null;
    private static JoinPoint.StaticPart captureActionStaticPart = null;
    private static JoinPoint.StaticPart recordActionStaticPart = null;

    static {
        initStaticParts();
    }

    // Join point descriptions used by the statistics aspect
    private static void initStaticParts() {
        Factory factory = new Factory("SpecialCenterControlLiteView.java", SpecialCenterControlLiteView.class);
        inflateLayoutStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "addView",
                "com.mm.android.playphone.preview.camera.controlviews.SpecialCenterControlLiteView",
                "android.content.Context", "context", "", "void"), 56);
        captureActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "captureAction",
                "com.mm.android.playphone.preview.camera.controlviews.SpecialCenterControlLiteView", "", "", "", "void"),
                136);
        recordActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "recordAction",
                "com.mm.android.playphone.preview.camera.controlviews.SpecialCenterControlLiteView", "boolean",
                "isRecording", "", "void"), 141);
    }

    /**
     * findViews looks up the record, talk and capture buttons inside this container, so in the
     * layout they must be its descendants or setOnClickListener fails on null.
     */
    private View centerContainer;

    private ImageView playbackButton;
    private ImageView captureButton;
    private ImageView recordButton;

    private ImageView talkButton;

    private DoorPreviewPresenter presenter;

    private Context context;

    /**
     * Every constructor declares Throwable because inflateLayout lets whatever the aspect advice
     * throws propagate, without the rethrow wrapper used by the click actions.
     */
    public SpecialCenterControlLiteView(Context context) throws Throwable {
        super(context);
        inflateLayout(context);
    }

    public SpecialCenterControlLiteView(Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);

        inflateLayout(context);
    }

    public SpecialCenterControlLiteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
    }

    @TimeTakeEvent
    private void inflateLayout(Context context) throws Throwable {
        // The join point carries this view as this and target, with the Context as its only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(inflateLayoutStaticPart, this, this, context);
        ClickEventAspect aspect = ClickEventAspect.aspectOf();
        // The order must match the casts in SpecialCenterControlLiteViewInflateClosure.run: view,
        // context, join point.
        Object[] state = {this, context, joinPoint};
        // The layout is inflated and the buttons are bound only inside the closure's run, which
        // calls doInflate.
        aspect.aroundTimeTakeEvent(new SpecialCenterControlLiteViewInflateClosure(state).linkClosureAndJoinPoint(69648));
    }

    // Body of inflateLayout, run by the aspect closure
    static final void doInflate(SpecialCenterControlLiteView view, Context context, JoinPoint joinPoint) {
        // Being static, doInflate sets the fields through the view argument rather than this.
        view.context = context;
        // Inflates with the view as the parent and attaches the result, so findViews can look up
        // the children.
        LayoutInflater.from(context).inflate(R.layout.play_door_preview_center_lite_control, view);

        view.init();
    }

    private void init() {
        findViews();
    }

    private void findViews() {
        centerContainer = findViewById(R.id.center_main_container);
        // The playback button is looked up on the whole view; the other three are looked up inside
        // centerContainer.
        playbackButton = findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);

        recordButton = centerContainer.findViewById(R.id.home_menu_record);
        recordButton.setOnClickListener(this);

        talkButton = centerContainer.findViewById(R.id.home_talk_btn);
        talkButton.setOnClickListener(this);

        captureButton = centerContainer.findViewById(R.id.home_menu_capture);
        captureButton.setOnClickListener(this);
    }

    public void setRecordSelected(boolean recording) {
        recordButton.setSelected(recording);
    }

    public void setTalkSelected(boolean talking) {
        talkButton.setSelected(talking);
    }

    public void showCenterContainer() {
        centerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Dims playback to half opacity as well as disabling it; nothing in this view enables it
     * again.
     */
    public void disablePlayback() {
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);
    }

    public void showDefault() {
        showCenterContainer();
    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            // The door device type's enum name is what reaches presenter.goPlayback as the device
            // id.
            selectPlayDevice(PlayHelper.PlayDeviceType.door.name());
        } else if (R.id.home_menu_capture == id) {
            captureAction();
        } else if (R.id.home_menu_record == id) {
            // The presenter's current recording state becomes the join point argument of
            // recordAction.
            recordAction(presenter.isCurrentRecording());
        } else if (R.id.home_talk_btn == id) {
            // A second tap that UIUtils counts as a fast double click returns early, so the talk
            // is not started again.
            if (UIUtils.isFastDoubleClick()) { // Fast Double Click
                return;
            }

            // The talk channel is started before the talk view is shown.
            presenter.startChannelTalk();
            presenter.showTalkView();
        }
    }

    private void selectPlayDevice(String deviceId) {
        presenter.goPlayback(deviceId);
    }

    // Body of captureAction, run by the aspect closure
    static final void doCapture(SpecialCenterControlLiteView view, JoinPoint joinPoint) {
        view.presenter.startCapture(PlayConstantHelper.invalidValue);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_door_screenshot)
    private void captureAction() {
        try {
            // With no arguments, the join point holds only this view as this and target.
            JoinPoint joinPoint = Factory.makeJP(captureActionStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // State holds only the view and the join point, matching
            // SpecialCenterControlLiteViewCaptureClosure.run.
            Object[] state = {this, joinPoint};
            // The presenter is reached through SpecialCenterControlLiteViewCaptureClosure.run,
            // which calls doCapture.
            aspect.aroundClickEvent(new SpecialCenterControlLiteViewCaptureClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the advice throws propagates unwrapped, even checked throwables.
            throw rethrow(throwable);
        }
    }

    // Body of recordAction, run by the aspect closure
    static final void doRecord(SpecialCenterControlLiteView view, boolean isSelected, JoinPoint joinPoint) {
        view.presenter.startRecord(PlayConstantHelper.invalidValue);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_door_recording)
    private void recordAction(boolean isSelected) {
        try {
            // The boxed recording state is the join point's only argument.
            JoinPoint joinPoint = Factory.makeJP(recordActionStaticPart, this, this, Conversions.booleanObject(isSelected));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // Order: view, boxed flag, join point, as cast in
            // SpecialCenterControlLiteViewRecordClosure.run.
            Object[] state = {this, Conversions.booleanObject(isSelected), joinPoint};
            // The presenter is reached through SpecialCenterControlLiteViewRecordClosure.run,
            // which calls doRecord.
            aspect.aroundClickEvent(new SpecialCenterControlLiteViewRecordClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no checked exception is
        // declared; callers write throw rethrow(...) although the method always throws.
        throw (T) thrown;
    }
}
