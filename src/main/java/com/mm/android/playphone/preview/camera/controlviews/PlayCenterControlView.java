/*
 * A center control panel for the live preview screen: it inflates one layout holding six mode
 * containers and routes taps either to a PreviewPresenter or to posted PlayEvents. Construction
 * inflates and wires every container in a fixed order, and setPresenter must follow before any
 * listener fires, since nearly every handler calls the presenter. showCenterMode picks the visible
 * container, and the config container switches among four sub-panels through a single selected
 * tab. The PTZ arrows send press and release operations from a touch listener. Playback, capture
 * and record taps pass through ClickEventAspect by wrapping their bodies in closures that call the
 * static perform methods.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playmodule.views.wheel.PTZWheel;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayCenterControlView extends BaseView implements View.OnClickListener {
    // 点击统计切面使用的连接点
    private static JoinPoint.StaticPart playbackJoinPoint;
    private static JoinPoint.StaticPart captureJoinPoint;
    private static JoinPoint.StaticPart recordJoinPoint;

    /**
     * Kept for the long-press vibration in the talk button handler.
     */
    private Context context;
    /**
     * Set only by setPresenter and null until then, so no click, touch or long-click handler may
     * fire before that call.
     */
    private PreviewPresenter presenter;
    /**
     * Each value has its own case in showCenterMode, which leaves exactly that one container
     * visible.
     */
    public enum CenterMode {
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir,
    };

    // 主界面控制项
    private View mainContainer;
    private ImageView playbackButton;
    private ImageView memorySwitchButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView talkButton;
    // 球机控制菜单
    private View ptzContainer, upButton, downButton, leftButton, rightButton;
    // 其他中心模式的容器、配置菜单
    private View flashlightContainer, configContainer, rainbrushContainer, pirContainer;
    /**
     * Each config tab pairs with the layout of the same prefix; onClick shows only the layout of
     * the tab just selected.
     */
    private View smoothTab, flipTab, imageAdjustTab, adaptiveTab;
    private View smoothLayout, flipLayout, imageAdjustLayout, adaptiveLayout;
    private ImageView ptzZoomImage, focusImage;
    private ImageView colorHueImage, colorSatImage, colorConImage, brightnessImage;
    /**
     * The config tab currently marked selected. It is null until the first tab tap, and onClick
     * compares it by reference to ignore repeat taps.
     */
    private View selectedTab;
    /**
     * Rainbrush duration picker, filled with the entries "0s" through "255s" in
     * initRainbrushControls.
     */
    private HorizontalselectedView timeSelectView;
    private ImageView lightImage, soundImage;

    static {
        // Runs once at class load, so every later call to playbackAction, captureAction and
        // recordAction reuses the same static join point parts.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part records the method-execution signature of one click method. Only
        // recordAction's also lists a boolean isRecording parameter, matching the extra argument
        // it passes to Factory.makeJP.
        Factory factory = new Factory("PlayCenterControlView.java", PlayCenterControlView.class);
        playbackJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "playbackAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "", "", "", "void"), 653);
        captureJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "captureAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "", "", "", "void"), 658);
        recordJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "recordAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView", "boolean", "isRecording",
                "", "void"), 663);
    }

    /**
     * All three constructors defer to initView, so after construction the view is fully wired but
     * has no presenter.
     */
    public PlayCenterControlView(Context context) {
        super(context);
        initView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children directly to this view, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.play_preview_center_control, this);
        // Every container field must be assigned here before showCenterMode runs; each init method
        // assigns its container first and then searches inside it.
        initChildViews();
    }

    private void initChildViews() {
        initMainControls();
        initPtzControls();
        initFlashlightControls();
        initConfigControls();
        initRainbrushControls();
        initPirControls();
    }

    private void initMainControls() {
        mainContainer = findViewById(R.id.center_main_container);
        // Playback is looked up from the whole view, while the other main buttons are searched
        // inside mainContainer.
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);
        memorySwitchButton = (ImageView) mainContainer.findViewById(R.id.home_memory_switch);
        memorySwitchButton.setOnClickListener(this);
        recordButton = (ImageView) mainContainer.findViewById(R.id.home_menu_record);
        recordButton.setOnClickListener(this);
        captureButton = (ImageView) mainContainer.findViewById(R.id.home_menu_capture);
        captureButton.setOnClickListener(this);
        talkButton = (ImageView) mainContainer.findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);

        talkButton = (ImageView) findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);
        // A long press starts device talk unless the device type is common_push or alarmbox_push,
        // and in those two cases there is no vibration either. Both branches return false, which
        // leaves the long press unconsumed, so the click listener still fires on release and calls
        // startChannelTalk.
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push
                        || presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
                    return false;
                }

                CommonHelper.longClickVibrator(context);
                presenter.startDeviceTalk();
                return false;
            }
        });
    }

    /**
     * true shows the close-all drawable and false the memory-open drawable. The value is also
     * saved through the presenter, so this needs a presenter; setPresenter is the first caller.
     */
    public void updateMemorySwitch(boolean on) {
        int resID = on ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n ;
        memorySwitchButton.setImageResource(resID);
        presenter.saveMemorySwitch(on);
    }

    private void initPtzControls() {
        ptzContainer = findViewById(R.id.center_ptz_container);
        View view = ptzContainer.findViewById(R.id.ptz_view_id);
        // The wheel is built over the ptz_view_id view, and its current item is read when the
        // confirm button is tapped.
        final PTZWheel ptzWheel = new PTZWheel(getContext(), view);
        view.findViewById(R.id.conform).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel index is cast to byte, which keeps its low eight bits, so an index
                // above 127 arrives negative. The values 10 and 0 are passed as given.
                presenter.ptzMove(10, (byte) 0, (byte) ptzWheel.getCurrentItem());
            }
        });
        upButton = (ImageView) ptzContainer.findViewById(R.id.ptz_up);
        downButton = (ImageView) ptzContainer.findViewById(R.id.ptz_down);
        leftButton = (ImageView) ptzContainer.findViewById(R.id.ptz_left);
        rightButton = (ImageView) ptzContainer.findViewById(R.id.ptz_right);
        // Each arrow gets its own listener instance, which tells the direction from the touched
        // view's id.
        upButton.setOnTouchListener(new PtzBtnControl());
        downButton.setOnTouchListener(new PtzBtnControl());
        leftButton.setOnTouchListener(new PtzBtnControl());
        rightButton.setOnTouchListener(new PtzBtnControl());

        ((Button) ptzContainer.findViewById(R.id.cloud_ptz_zoom)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The value 1 travels in the bundle under integer_param; the zoom button in the
                // smooth panel posts the same event with the same value.
                bundle.putInt("integer_param", 1);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });

        ((Button) ptzContainer.findViewById(R.id.cloud_ptz_aperture)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from checkFunctionSupport ends the handler before anything is
                // posted. The same gate guards the cloud_ptz_ptz button below.
                if (presenter.checkFunctionSupport(PlayConstantHelper.invalidValue, true)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 3);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });
        // Captured as final so two listeners share it: back_cloud hides it and cloud_ptz_ptz shows
        // it.
        final View ptzLayout = ptzContainer.findViewById(R.id.ptz_layout);
        ptzContainer.findViewById(R.id.back_cloud).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ptzLayout.setVisibility(View.GONE);
            }
        });
        ((Button) ptzContainer.findViewById(R.id.cloud_ptz_ptz)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.checkFunctionSupport(PlayConstantHelper.invalidValue, true)) {
                    return;
                }
                PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);
                // The layout is shown only in portrait; in any other screen mode the tap only
                // posts the top control refresh.
                if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    ptzLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides all six containers first, then shows the one for mode. Because the switch covers every
     * CenterMode value, exactly one container is visible afterward.
     */
    public void showCenterMode(CenterMode mode) {
        mainContainer.setVisibility(View.GONE);
        ptzContainer.setVisibility(View.GONE);
        flashlightContainer.setVisibility(View.GONE);
        configContainer.setVisibility(View.GONE);
        rainbrushContainer.setVisibility(View.GONE);
        pirContainer.setVisibility(View.GONE);
        switch (mode) {
            case main:
                mainContainer.setVisibility(View.VISIBLE);
                break;
            case ptz:
                ptzContainer.setVisibility(View.VISIBLE);
                break;
            case flash:
                flashlightContainer.setVisibility(View.VISIBLE);
                break;
            case config:
                configContainer.setVisibility(View.VISIBLE);
                break;
            case rainbrush:
                rainbrushContainer.setVisibility(View.VISIBLE);
                break;
            case pir:
                pirContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initFlashlightControls() {
        flashlightContainer = findViewById(R.id.center_flashlight_container);
    }

    /**
     * The four sub-panels built below share one tab selection, which onClick handles.
     */
    private void initConfigControls() {
        configContainer = findViewById(R.id.center_config_container);
        initImageAdjustControls();
        initFlipControls();
        initAdaptiveControls();
        initSmoothControls();
    }

    private void initImageAdjustControls() {
        imageAdjustLayout = configContainer.findViewById(R.id.imageadjustment_layout);
        imageAdjustTab = configContainer.findViewById(R.id.livepreview_body_imageadjustment);
        imageAdjustTab.setOnClickListener(this);
        brightnessImage = (ImageView) configContainer.findViewById(R.id.color_bri);
        brightnessImage.setTag(50);
        // color_bri, color_con, color_sat and color_hue all post addColorControlViewAction. They
        // differ only in the integer_param value: 4, 5, 7 and 6 respectively.
        brightnessImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        colorConImage = (ImageView) configContainer.findViewById(R.id.color_con);
        colorConImage.setTag(50);
        colorConImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        colorSatImage = (ImageView) configContainer.findViewById(R.id.color_sat);
        colorSatImage.setTag(50);
        colorSatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        colorHueImage = (ImageView) configContainer.findViewById(R.id.color_hue);
        colorHueImage.setTag(50);
        colorHueImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });
        ImageView imageView = (ImageView) configContainer.findViewById(R.id.color_resert);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset goes straight to the presenter with setColor(8, true) instead of posting
                // an event.
                presenter.setColor(8, true);
            }
        });
    }

    private void initFlipControls() {
        flipLayout = configContainer.findViewById(R.id.flip_layout);
        flipTab = configContainer.findViewById(R.id.livepreview_body_picture_flip);
        flipTab.setOnClickListener(this);
        View mirror = configContainer.findViewById(R.id.rotate_mirror);
        View flip = configContainer.findViewById(R.id.rotate_flip);
        View clockwise = configContainer.findViewById(R.id.rotate_clockwise);
        View antiClockwise = configContainer.findViewById(R.id.rotate_anit_clockwise);
        View rotate180 = configContainer.findViewById(R.id.rotate_180);

        mirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWindowOption(9);
            }
        });
        flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWindowOption(10);
            }
        });
        clockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWindowOption(12);
            }
        });
        antiClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWindowOption(13);
            }
        });
        rotate180.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWindowOption(14);
            }
        });
    }

    private void initAdaptiveControls() {
        adaptiveLayout = configContainer.findViewById(R.id.adaptive_layout);
        adaptiveTab = configContainer.findViewById(R.id.livepreview_body_adaptive);
        adaptiveTab.setOnClickListener(this);
        ImageView normal = (ImageView) configContainer.findViewById(R.id.livepreview_normal_btn);
        ImageView realTime = (ImageView) configContainer.findViewById(R.id.livepreview_time_btn);
        ImageView smooth = (ImageView) configContainer.findViewById(R.id.livepreview_smooth_btn);

        // The values do not follow button order: normal sends 0, realTime sends 2 and smooth sends
        // 1.
        normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setNetAdaptive(0);
            }
        });
        realTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setNetAdaptive(2);
            }
        });
        smooth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setNetAdaptive(1);
            }
        });
    }

    private void initSmoothControls() {
        smoothLayout = configContainer.findViewById(R.id.smooth_layout);
        smoothTab = configContainer.findViewById(R.id.livepreview_body_smooth);
        smoothTab.setOnClickListener(this);
        ptzZoomImage = (ImageView) configContainer.findViewById(R.id.menu_ptz_zoom_s);
        focusImage = (ImageView) configContainer.findViewById(R.id.menu_focus_s);
        // Zoom and focus act as a two-way toggle. Each tap selects its own image, clears the
        // other, and posts addPtzControlViewAction with 1 for zoom or 2 for focus.
        ptzZoomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ptzZoomImage.setSelected(true);
                focusImage.setSelected(false);
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });
        focusImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ptzZoomImage.setSelected(false);
                focusImage.setSelected(true);
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });
    }

    private void initRainbrushControls() {
        rainbrushContainer = findViewById(R.id.center_rainbrush_container);
        ImageView rainBrushStart = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_start);
        ImageView rainBrushStop = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_stop);
        ImageView rainBrushOnce = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_once);
        timeSelectView = rainbrushContainer.findViewById(R.id.horizontal_time_select);

        rainBrushStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker holds strings such as "12s"; stripping "s" and parsing gives 12, and
                // an empty selection sends 0. Start, stop and once parse the time the same way and
                // differ only in the first argument: 429, 430 and 428.
                int time = TextUtils.isEmpty(timeSelectView.getSelectedString()) ? 0 : Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                presenter.setRainBrush(429, time);
            }
        });

        rainBrushStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = TextUtils.isEmpty(timeSelectView.getSelectedString()) ? 0 : Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                presenter.setRainBrush(430, time);
            }
        });

        rainBrushOnce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = TextUtils.isEmpty(timeSelectView.getSelectedString()) ? 0 : Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                presenter.setRainBrush(428, time);
            }
        });
        // Fills the picker with 256 entries, "0s" through "255s", so every selectable time parses
        // to a value from 0 to 255.
        List<String> data = new ArrayList<>();
        for(int i = 0; i < 256; i++){
            data.add(i + "s");
        }
        timeSelectView.setData(data);
    }

    private void initPirControls() {
        pirContainer = findViewById(R.id.center_pir_container);
        lightImage = (ImageView) pirContainer.findViewById(R.id.livepreview_light);
        soundImage = (ImageView) pirContainer.findViewById(R.id.livepreview_sound);
        lightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Light sends 0 and sound sends 1 as the first argument to setWindowAudio, both
                // with true.
                presenter.setWindowAudio(0,true);
            }
        });
        soundImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWindowAudio(1,true);
            }
        });
    }

    /**
     * Call this after construction and before any user input. It also syncs the memory switch icon
     * from the presenter's stored state, and updateMemorySwitch saves that same value back.
     */
    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
        updateMemorySwitch(this.presenter.isMemorySwitchOn());
    }

    /**
     * Touch listener for the four PTZ arrows. Returning true consumes every event, so these
     * buttons never get click callbacks.
     */
    class PtzBtnControl implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogHelper.d("PTZOPT", "enter PlayCenterControlView.PtzBtnControl.onTouch...", null);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On press, the direction comes from the view id, and an id matching none of
                    // the four leaves the type as unknow. The press always sends 0 as the second
                    // argument.
                    PTZDispatcher.PtzOperationType type = PTZDispatcher.PtzOperationType.unknow;
                    int vid = v.getId();
                    if (vid == R.id.ptz_down) {
                        type = PTZDispatcher.PtzOperationType.down;
                    } else if (vid == R.id.ptz_up) {
                        type = PTZDispatcher.PtzOperationType.up;
                    } else if (vid == R.id.ptz_left) {
                        type = PTZDispatcher.PtzOperationType.left;
                    } else if (vid == R.id.ptz_right) {
                        type = PTZDispatcher.PtzOperationType.right;
                    }
                    presenter.ptzOperate(type, 0, false);
                    break;
                case MotionEvent.ACTION_UP:
                    // Release sends the unknow type with 1, whichever arrow was touched; moves and
                    // any other actions send nothing.
                    type = PTZDispatcher.PtzOperationType.unknow;
                    if (type == PTZDispatcher.PtzOperationType.unknow) {
                        presenter.ptzOperate(type, 1, false);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Routes taps from every view that registered this class as its click listener.
        int id = view.getId();
        if (R.id.home_menu_playback == id) {
            playbackAction();
        } else if (R.id.home_menu_capture == id) {
            captureAction();
        } else if (R.id.home_menu_record == id) {
            // The recording state is read at tap time and passed on to recordAction.
            recordAction(presenter.isCurrentRecording());
        } else if (R.id.menu_talk == id) {
            presenter.startChannelTalk();
        } else if (R.id.home_memory_switch == id) {
            // Repeated taps inside UIUtils' fast-double-click window are dropped.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            presenter.onPlayStateChanged(false, presenter.isMemorySwitchOn());
        }else if (R.id.livepreview_body_smooth == id || R.id.livepreview_body_picture_flip == id ||
                R.id.livepreview_body_imageadjustment == id || R.id.livepreview_body_adaptive == id) {
            // Tapping the tab that is already selected does nothing, so the refresh event is not
            // posted again.
            if (view == selectedTab) {
                return;
            }
            // The smooth tab is never gated. The other three are blocked when checkFunctionSupport
            // returns true for the channel count, which leaves the previous selection untouched.
            if (R.id.livepreview_body_smooth != id && presenter.checkFunctionSupport(presenter.getChannelCount(), true)) {
                return;
            }
            // Example: with smooth selected, tapping flip clears smooth's selected state, selects
            // flip, posts the refresh, and then shows only flipLayout.
            if (null != selectedTab) {
                selectedTab.setSelected(false);
            }
            view.setSelected(true);
            selectedTab = view;
            PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);

            if (R.id.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(View.VISIBLE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            }  else if (R.id.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.VISIBLE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            }   else if (R.id.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.VISIBLE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (R.id.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Body of playbackAction, reached only through PlayCenterControlViewPlaybackClosure when the aspect runs it.
     */
    static final void performPlayback(PlayCenterControlView view, JoinPoint joinPoint) {
        view.presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
    }

    // 经由点击统计切面执行
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openPlayback)
    private void playbackAction() {
        try {
            // The join point is built from the static part prepared at class load, with this as
            // both the this and the target object.
            JoinPoint joinPoint = Factory.makeJP(playbackJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // Element order must match the indexes read in PlayCenterControlViewPlaybackClosure.run: view first, then the
            // join point.
            Object[] args = {this, joinPoint};
            // aroundClickEvent receives the join point linked to the closure, and
            // performPlayback's presenter call runs only if the aspect proceeds through that
            // closure. Any Throwable from either side is rethrown unchanged by rethrow.
            aspect.aroundClickEvent(new PlayCenterControlViewPlaybackClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of captureAction, reached only when the aspect runs
     * PlayCenterControlViewCaptureClosure.
     */
    static final void performCapture(PlayCenterControlView view, JoinPoint joinPoint) {
        view.presenter.startCapture(PlayConstantHelper.invalidValue);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_screenshot)
    private void captureAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(captureJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // Same layout as in playbackAction: the view at index 0 and the join point at index 1,
            // which is where PlayCenterControlViewCaptureClosure.run reads them.
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlViewCaptureClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of recordAction, reached only when the aspect runs PlayCenterControlViewRecordClosure.
     */
    static final void performRecord(PlayCenterControlView view, boolean isRecording, JoinPoint joinPoint) {
        view.presenter.startRecord(PlayConstantHelper.invalidValue);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_recording)
    private void recordAction(boolean isRecording) {
        try {
            // Unlike the other two click methods, this join point also carries isRecording, boxed,
            // as its argument.
            JoinPoint joinPoint = Factory.makeJP(recordJoinPoint, this, this, Conversions.booleanObject(isRecording));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // The boolean is boxed for the array; PlayCenterControlViewRecordClosure unboxes it from index 1, and the
            // join point sits at index 2.
            Object[] args = {this, Conversions.booleanObject(isRecording), joinPoint};
            aspect.aroundClickEvent(new PlayCenterControlViewRecordClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so a checked Throwable gets past the
        // compiler. The unchecked cast is erased, so the original object is thrown unchanged, and
        // the declared RuntimeException return is never produced; it only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
