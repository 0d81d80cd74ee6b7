/*
 * Shows a floating preset panel whose wheel item is sent to the presenter as a PTZ move when
 * confirm is tapped. Layout inflation runs through the click-event timing aspect. addView hands
 * logTiming a closure holding this view, the context and a join point, and the closure's run calls
 * inflateLayout, which inflates the layout and binds the preset views. togglePreset and hidePreset
 * act only on the preset mode; the panel's back button and hidePanel also hide it.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.wheel.PTZWheel;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlayFloatLiteView extends BaseView implements View.OnClickListener {
    private View presetContainer;
    // Presenter对象-----------------------------------------------
    private BasePreviewPresenter presenter;

    /**
     * Static description of addView's execution, built once when the class loads and reused for
     * every join point made in addView.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlayFloatLiteView.java", PlayFloatLiteView.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addView", "com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView", "android.content.Context", "context", "", "void"), 60);
    }

    /**
     * Any Throwable from the aspect or the inflation propagates, which is why every constructor
     * declares throws Throwable.
     */
    @TimeTakeEvent
    private void addView(Context context) throws Throwable {
        // The state order here (view, context, join point) must match the casts in
        // PlayFloatLiteViewInflateClosure.run.
        ClickEventAspect.aspectOf().logTiming(new PlayFloatLiteViewInflateClosure(new Object[]{this, context, Factory.makeJP(joinPoint, this, this, context)}).linkClosureAndJoinPoint(69648));
    }

    static final void inflateLayout(PlayFloatLiteView playFloatLiteView, Context context, JoinPoint point) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_float_lite_view, playFloatLiteView);
        playFloatLiteView.initViews();
    }

    public PlayFloatLiteView(@NonNull Context context) throws Throwable {
        super(context);
        addView(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);
        addView(context);
    }

    public PlayFloatLiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        addView(context);
    }

    private void initViews() {
        initPresetView();
    }

    public void togglePreset(PlayFloatView.FloatMode float_mode) {
        switch (float_mode) {
            case preset://预置点
                // Only GONE counts as hidden, so a VISIBLE or an INVISIBLE panel both become GONE.
                if (presetContainer.getVisibility() == GONE) {
                    presetContainer.setVisibility(VISIBLE);
                } else {
                    presetContainer.setVisibility(GONE);
                }
                break;
        }
    }

    public void hidePreset(PlayFloatView.FloatMode float_mode) {
        // Modes other than preset are ignored here, as in togglePreset.
        switch (float_mode) {
            case preset://预置点

                presetContainer.setVisibility(GONE);
                break;
        }
    }

    private void hidePresetView() {
        presetContainer.setVisibility(GONE);
    }

    private void initPresetView() {
        presetContainer = findViewById(R.id.float_preset_container);
        presetContainer.findViewById(R.id.back_cloud_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(GONE);
            }
        });
        View wheelContainer = presetContainer.findViewById(R.id.ptz_view_id_hor);
        // Final so the confirm listener can read the wheel's current item at tap time.
        final PTZWheel wheel = new PTZWheel(getContext(), wheelContainer);
        wheelContainer.findViewById(R.id.conform_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is narrowed to a byte, so values above 127 wrap; for example, 200 is
                // sent as -56. The presenter is read at tap time and must be set by then.
                presenter.ptzMove(10, (byte) 0, (byte) wheel.getCurrentItem());
            }
        });
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void hidePanel() {
        hidePresetView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Whatever its id, any clicked view hides the preset panel and then posts the top-control
        // refresh event.
        hidePresetView();
        PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);
    }

    public enum FloatMode {
        split, stream, zoom, rotate, color, netadapt, fav, preset
    }
}
