/*
 * Bottom menu bar of the live preview. It inflates its layout, shows or hides menu buttons by
 * substring checks on a capability string, and forwards taps to the PreviewPresenter or posts play
 * events. The pan/tilt, siren and light taps go through a click-event aspect. Each of these builds
 * a JoinPoint from a static part made once in the static initializer and wraps its arguments in a
 * closure. It then hands that closure to ClickEventAspect.dispatchEvents, and the matching static
 * *Advice method does the presenter call only when the closure runs. A scroll listener toggles the
 * pull indicators as the user scrolls the menu row. setPresenter must be called before any tap,
 * since every presenter path dereferences the field.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayBottomControlView extends com.mm.android.playmodule.base.BaseView {


    /**
     * Stays null until setPresenter is called. onClick and the three advice methods read it
     * without a null check.
     */
    private PreviewPresenter presenter;
    /**
     * Read once when the menus are built. Later changes are not seen by this view.
     */
    private String capabilities;

    private ImageView autotrackBtn;
    private ImageView cloudBtn;
    private ImageView alarmBtn;
    private ImageView fisheyeBtn;
    private ImageView canvasChangeBtn;
    private ImageView colorBtn;
    private ImageView netadaptBtn;
    private ImageView wiperBtn;
    private ImageView pirBtn;
    private View sirenView;
    private ImageView sirenImg;
    private TextView sirenCountText;
    private ImageView rotateBtn;
    private ImageView lightBtn;


    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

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
    /**
     * Cache for getScrollWidth; 0 means the width has not been computed yet.
     */
    private int scrollWidth = 0;

    /**
     * Created when the view is constructed and passed to the scroll layout.
     */
    Handler handler = new Handler();
    private void initView(Context context) {
        LayoutInflater layoutIn = LayoutInflater.from(context);
        layoutIn.inflate(R.layout.play_preview_bottom_control, this);
        initMenus();
    }

    private void initMenus() {
        // Each check below is String.contains, so a capability matches when its name appears
        // anywhere inside this string.
        capabilities = ProviderManager.getDMSSMainProvider().getCapabilities();

        autotrackBtn = (ImageView) findViewById(R.id.menu_autotrack);
        autotrackBtn.setOnClickListener(this);
        if(capabilities.contains("SmartTrack")) {
            autotrackBtn.setVisibility(VISIBLE);
        }else{
            autotrackBtn.setVisibility(GONE);
        }
        cloudBtn = (ImageView) findViewById(R.id.menu_cloud);
        cloudBtn.setOnClickListener(this);
        if(capabilities.contains("PTZ")) {
            cloudBtn.setVisibility(VISIBLE);
        }else{
            cloudBtn.setVisibility(GONE);
        }
        fisheyeBtn = (ImageView) findViewById(R.id.menu_fisheye);
        fisheyeBtn.setOnClickListener(this);
        if(capabilities.contains("FishEye")) {
            fisheyeBtn.setVisibility(VISIBLE);
        }else{
            fisheyeBtn.setVisibility(GONE);
        }
        // Canvas change, rotate, netadapt, color, siren and light have no capability check and
        // keep the visibility set in the layout.
        canvasChangeBtn = (ImageView) findViewById(R.id.menu_canvas_change);
        canvasChangeBtn.setOnClickListener(this);
        rotateBtn = (ImageView) findViewById(R.id.menu_rotate);
        rotateBtn.setOnClickListener(this);
        alarmBtn = (ImageView) findViewById(R.id.menu_alarm);
        alarmBtn.setOnClickListener(this);
        if (capabilities.contains("AlarmOut")) {
            alarmBtn.setVisibility(VISIBLE);
        } else {
            alarmBtn.setVisibility(GONE);
        }
        netadaptBtn = (ImageView) findViewById(R.id.menu_netadapt);
        netadaptBtn.setOnClickListener(this);
        colorBtn = (ImageView) findViewById(R.id.menu_color);
        colorBtn.setOnClickListener(this);
        wiperBtn = (ImageView) findViewById(R.id.menu_wiper);
        wiperBtn.setOnClickListener(this);
        if(capabilities.contains("Wiper")) {
            wiperBtn.setVisibility(VISIBLE);
        }else{
            wiperBtn.setVisibility(GONE);
        }
        pirBtn = (ImageView) findViewById(R.id.menu_pir);
        pirBtn.setOnClickListener(this);
        if(capabilities.contains("LightSound")) {
            pirBtn.setVisibility(VISIBLE);
        }else{
            pirBtn.setVisibility(GONE);
        }
        sirenView = (View) findViewById(R.id.menu_siren);
        sirenView.setOnClickListener(this);

        sirenImg = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);

        lightBtn = (ImageView) findViewById(R.id.menu_light);
        lightBtn.setOnClickListener(this);

        final CustomHorizontalScrollView scrollLayout = (CustomHorizontalScrollView) findViewById(R.id.hscroll_layout);
        final ImageView leftPull = (ImageView) findViewById(R.id.leftpull);
        final ImageView rightPull = (ImageView) findViewById(R.id.rightpull);

        scrollLayout.setSmoothScrollingEnabled(true);
        scrollLayout.setHandler(this.handler);
        // Only IDLE and TOUCH_SCROLL refresh the indicators. The left pull is hidden in every
        // branch, and only the right pull changes.
        scrollLayout.setOnScrollStateChangedListener(new CustomHorizontalScrollView.ScrollViewListener()
        {

            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType verticalScrollView)
            {
                switch (verticalScrollView)
                {
                    case IDLE:
                    case TOUCH_SCROLL:
                        Rect scrollBounds = new Rect();
                        scrollLayout.getDrawingRect(scrollBounds);
                        int scrollRight = scrollBounds.right;
                        int scrollWidth = getScrollWidth(scrollLayout);
                        int scrollStart = scrollLayout.getScrollX();
                        // The near-start test comes first, so a scroll offset of 50 px or less
                        // shows the right pull even when the end is also reached.
                        if (scrollStart <= 50)
                        {
                            leftPull.setVisibility(View.GONE);
                            rightPull.setVisibility(View.VISIBLE);
                        }
                        else if (scrollRight >= scrollWidth)
                        {
                            leftPull.setVisibility(View.GONE);
                            rightPull.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            leftPull.setVisibility(View.GONE);
                            rightPull.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // Width of the scroll content minus half a menu item; computed once and cached
    private int getScrollWidth(HorizontalScrollView scrollView) {
        // Only a positive width is cached. If the child has not been laid out yet, its width is 0,
        // the result is negative, and it is recomputed on the next call.
        if(scrollWidth > 0) return scrollWidth;
        LinearLayout childView = (LinearLayout) scrollView.getChildAt(0);
        scrollWidth = childView.getWidth();
        scrollWidth -= (UIUtils.dip2px(getContext(), 82.0F) / 2);

        return scrollWidth;
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        final int viewId = view.getId();
        if (viewId == R.id.menu_cloud) {
            ptzAction();
        } else if (viewId == R.id.menu_fisheye) {
            // Turns fisheye on when the window is not in fisheye mode and off when it is, then
            // restores the default bottom view.
            presenter.toggleFishEye(PlayConstantHelper.invalidValue, !(presenter.getWindowMode() == PlayHelper.WindowMode.fisheye));
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
        } else if (viewId == R.id.menu_canvas_change) {
            presenter.openWindowSetting();
        } else if (viewId == R.id.menu_autotrack) {
            presenter.startRecord();
        } else if(viewId == R.id.menu_wiper) {
            // The button's selected state chooses the path: not selected queries the wiper state,
            // selected closes back to the default view. This method never changes the selected
            // state itself.
            if(!view.isSelected()) {
                presenter.queryRainBrush();
            }else{
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }

        } else if(viewId == R.id.menu_pir) {
            if(!view.isSelected()) {
                presenter.loadConfig();
            }else{
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        } else if ( viewId == R.id.menu_alarm){
            presenter.queryConfigAndRefresh();
        } else if ( viewId == R.id.menu_siren){
            // The siren flag is the current visibility of sirenImg, not a toggle of any stored
            // state.
            sirenAction(sirenImg.getVisibility() == VISIBLE);
        } else if(viewId == R.id.menu_light){
            // The light flag is the inverse of lightBtn's selected state. The button's selection
            // is not changed here.
            lightAction(!lightBtn.isSelected());
        }
    }
    /**
     * These static parts stay null until the static initializer runs initJoinPoints. Each action
     * method depends on its part being set.
     */
    private static /* synthetic */ JoinPoint.StaticPart ptzActionPoint = null;
    private static /* synthetic */ JoinPoint.StaticPart sirenActionPoint = null;
    private static /* synthetic */ JoinPoint.StaticPart lightActionPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each makeSJP describes a method execution: modifiers "2" (the private bit of
        // java.lang.reflect.Modifier), the method name, the declaring type, parameter types and
        // names, exception types, and the return type, followed by a source line number.
        Factory factory = new Factory("PlayBottomControlView.java", PlayBottomControlView.class);
        ptzActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "ptzAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomControlView", "", "", "", "void"),
                401);

        sirenActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "sirenAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomControlView", "boolean", "isOpen", "", "void"),
                405);

        lightActionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "lightAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomControlView", "boolean", "isOpen", "", "void"),
                409);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_panAndTilt)
    private void ptzAction() {
        try {
            // This view is passed as both this and target. ptzAction takes no arguments, so none
            // are added.
            JoinPoint point = Factory.makeJP(ptzActionPoint, this, this);
            // The state array order {view, joinPoint} must match what PtzActionClosure.run reads
            // by index. togglePtz is reached only when the aspect invokes the closure.
            ClickEventAspect.aspectOf().dispatchEvents(new PtzActionClosure(new Object[]{this, point }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable from the aspect or the advice is rethrown as-is instead of being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Package-private and static so the closure classes in this package can call it, and it can
     * still reach the private presenter field. The joinPoint argument is not used.
     */
    final static void ptzActionAdvice(PlayBottomControlView playBottomControlView, JoinPoint joinPoint) {
        playBottomControlView.presenter.togglePtz();
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean isOpen) {
        try {
            JoinPoint point = Factory.makeJP(sirenActionPoint, this, this, Conversions.booleanObject(isOpen));
            // isOpen is boxed into slot 1 and the join point goes into slot 2, matching the
            // indexes SirenActionClosure.run unboxes.
            ClickEventAspect.aspectOf().dispatchEvents(new SirenActionClosure(new Object[]{this, Conversions.booleanObject(isOpen), point }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    final static void sirenActionAdvice(PlayBottomControlView playBottomControlView, boolean isOpen, JoinPoint joinPoint) {

        // The siren maps to presenter.setWindowSelection with the fixed first argument 1.
        playBottomControlView.presenter.setWindowSelection(1 , isOpen);

    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean isOpen) {
        try {
            JoinPoint point = Factory.makeJP(lightActionPoint, this, this, Conversions.booleanObject(isOpen));
            // Same state layout as the siren: {view, boxed isOpen, joinPoint}, read back by
            // LightActionClosure.
            ClickEventAspect.aspectOf().dispatchEvents(new LightActionClosure(new Object[]{this, Conversions.booleanObject(isOpen), point }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    final static void lightActionAdvice(PlayBottomControlView playBottomControlView, boolean isOpen, JoinPoint joinPoint) {
        // The light maps to presenter.setWindowAudio with the fixed first argument 0.
        playBottomControlView.presenter.setWindowAudio(0 , isOpen);
    }

    // Rethrows any throwable from the advice unchanged, without wrapping checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so Java flow
        // analysis sees the method end.
        throw (T) thrown;
    }

}
