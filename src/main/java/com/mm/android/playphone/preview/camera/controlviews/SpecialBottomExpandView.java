/*
 * Bottom control strip of the door preview: it inflates a layout with a siren button, a light
 * button and a collapsible section, and sends taps to a DoorPreviewPresenter that must be set
 * through setPresenter before any siren or light tap. Each siren or light tap goes through
 * ClickEventAspect: the action method builds a join point and a closure holding the view, the
 * boxed flag and the join point, and the aspect's around advice is handed that closure, whose run
 * calls the static perform method. The siren countdown runs on a caller-supplied Handler, with
 * messages 3001 and 3002 queued here one second apart. Touch interception is decided when the
 * finger lifts.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SpecialBottomExpandView extends BaseView {

    /**
     * Called from setExpanded with the requested state, before the expand animation is started.
     */
    public interface PlayBottomExpandListener {
        void onExpandChanged(boolean expanded);
    }

    /**
     * Built once in the static initializer, before any instance exists, so every sirenAction or
     * lightAction call finds its static part set.
     */
    private static JoinPoint.StaticPart sirenActionStaticPart = null;
    private static JoinPoint.StaticPart lightActionStaticPart = null;

    static {
        initStaticParts();
    }

    // Join point descriptions used by the click statistics aspect
    private static void initStaticParts() {
        Factory factory = new Factory("SpecialBottomExpandView.java", SpecialBottomExpandView.class);
        // Each static part names the action method, its declaring class, its single boolean
        // parameter and its void return.
        sirenActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "sirenAction",
                "com.mm.android.playphone.preview.camera.controlviews.SpecialBottomExpandView", "boolean", "isOpen", "",
                "void"), 226);
        lightActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "lightAction",
                "com.mm.android.playphone.preview.camera.controlviews.SpecialBottomExpandView", "boolean", "isOpen", "",
                "void"), 231);
    }

    /**
     * Only one listener is kept; a later setExpandListener call replaces it, and null turns
     * notification off.
     */
    private PlayBottomExpandListener expandListener;

    /**
     * Dereferenced by performSiren and performLight, so a siren or light tap before setPresenter
     * fails on null.
     */
    private DoorPreviewPresenter presenter;

    private Context context;
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;

    /**
     * Value returned by onInterceptTouchEvent; cleared on each ACTION_DOWN and set only on
     * ACTION_UP, so once set it stays true until the next press.
     */
    boolean touchIntercepted = false;

    private View sirenMenu;
    private ImageView sirenImg;
    private TextView sirenCountText;
    private ImageView lightMenu;
    private ExpandView expandView;
    private ImageView expandImg;
    private String deviceId;

    /**
     * Seconds left on the siren countdown; -1 after resetCountdown, and a value above zero means
     * the count text is shown in place of the siren icon.
     */
    private int countdown;

    public SpecialBottomExpandView(Context context) {
        super(context);
        initView(context);
    }

    public SpecialBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with this view as the parent and attaches the result, so the findViewById calls
        // in bindViews search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.play_door_preview_bottom_expand_control, this);

        bindViews();
    }

    public void setExpandListener(PlayBottomExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    private void bindViews() {
        deviceId = ProviderManager.getDMSSMainProvider().getDeviceId();
        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = findViewById(R.id.siren_img);
        sirenCountText = findViewById(R.id.siren_count_txt);
        lightMenu = findViewById(R.id.menu_light);
        lightMenu.setOnClickListener(this);

        expandView = findViewById(R.id.expand_view);
        expandImg = findViewById(R.id.expand_img);

        // expand_control toggles the section; onClick also accepts expand_img, but no listener is
        // set on that view here.
        findViewById(R.id.expand_control).setOnClickListener(this);

        // A collapsed section is forced to zero height so it takes no space until animateExpand
        // opens it.
        if (!expandView.isExpanded()) {
            expandView.setViewHeight(expandView, 0);
        }
    }


    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    //--------------------------------------------------------Siren Controls begin-----------------------------------------------------------
    /**
     * show siren count down
     *
     * @param delay sec
     */
    public void showCountdown(int delay, Handler delayHandler) {
        // Example: showCountdown(5, h) shows "5S", hides the siren icon and queues message 3001
        // one second later; a delay of 0 or less resets the countdown instead.
        countdown = delay;

        if (countdown <= 0) {
            resetCountdown(delayHandler);

            return;
        }

        sirenCountText.setVisibility(View.VISIBLE);
        sirenCountText.setText(countdown + "S");

        sirenImg.setVisibility(View.GONE);

        // Removing any pending 3001 first keeps at most one tick queued, even if showCountdown is
        // called again before the earlier one is delivered.
        delayHandler.removeMessages(3001);

        delayHandler.sendEmptyMessageDelayed(3001, 1000); // 一秒继续
    }

    /**
     * tick countdown
     */
    public void tickCountdown(Handler delayHandler) {
        // Example: from 1 the count drops to 0, so message 3002 is queued one second out and no
        // further tick; from 3 it drops to 2 and the text is refreshed to "2S".
        countdown--;

        if (countdown <= 0) {
            delayHandler.removeMessages(3002);

            delayHandler.sendEmptyMessageDelayed(3002, 1000); // 一秒继续
        } else {
            // showCountdown already requeues 3001, so the removal and send below still leave a
            // single 3001 pending.
            showCountdown(countdown, delayHandler);

            delayHandler.removeMessages(3001);

            delayHandler.sendEmptyMessageDelayed(3001, 1000); // 一秒继续
        }
    }

    public void resetCountdown(Handler delayHandler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(View.GONE);

        sirenImg.setVisibility(View.VISIBLE);

        // Passing null removes every pending message and runnable on that handler, not just 3001
        // and 3002.
        delayHandler.removeCallbacksAndMessages(null);
    }

    //-----------------------------------------------------------Siren Controls end--------------------------------------------------------

    //------------------------------------------------------------Light Controls begin----------------------------------------------------
    public void setLightSelected(String result, boolean isSelected) {
        lightMenu.setSelected(isSelected);
    }
    //-----------------------------------------------------------Light Controls end------------------------------------------------------

    public void setControlsEnabled(boolean enable) {
        if (enable) {
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha(0.5f);
            lightMenu.setEnabled(false);
        } else {
            sirenMenu.setAlpha(1.0f);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha(1.0f);
            lightMenu.setEnabled(true);
        }
    }

    public void setExpanded(boolean isExpanded) {
        // The listener is told the new state first, and only then is the section animated.
        if (expandListener != null) {
            expandListener.onExpandChanged(isExpanded);
        }
        expandView.animateExpand(isExpanded);

        // The close drawable is shown while expanded and the open drawable while collapsed.
        if (isExpanded) {
            expandImg.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_close_n));
        } else {
            expandImg.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_open_n));
        }
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int id = v.getId();
        if (id == R.id.menu_siren) {
            // The siren icon is hidden while a countdown runs, so a tap during the countdown
            // passes false and a tap at any other time passes true.
            sirenAction(sirenImg.getVisibility() == View.VISIBLE);
        } else if (id == R.id.menu_light) {
            // Passes the opposite of the light button's selected state; the selection itself
            // changes only through setLightSelected.
            lightAction(!lightMenu.isSelected());
        } else if (id == R.id.expand_img || id == R.id.expand_control) {
            setExpanded(!expandView.isExpanded());
        }
    }

    // Body of sirenAction, run by the aspect closure
    static final void performSiren(SpecialBottomExpandView view, boolean open, JoinPoint joinPoint) {
        view.presenter.setWindowSelection(1, open);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean open) {
        try {
            // The join point carries this view as both this and target, with the boxed flag as its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(sirenActionStaticPart, this, this, Conversions.booleanObject(open));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // The order must match the casts in SpecialBottomExpandViewSirenClosure.run: view,
            // boxed flag, join point.
            Object[] state = {this, Conversions.booleanObject(open), joinPoint};
            // The aspect receives the closure; the presenter is reached through
            // SpecialBottomExpandViewSirenClosure.run, which calls performSiren.
            aspect.aroundClickEvent(new SpecialBottomExpandViewSirenClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, propagates as is, without wrapping.
            throw rethrow(throwable);
        }
    }

    // Body of lightAction, run by the aspect closure
    static final void performLight(SpecialBottomExpandView view, boolean open, JoinPoint joinPoint) {
        view.presenter.setWindowAudio(0, open);
    }

    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean open) {
        try {
            // Same shape as the siren join point: this view as this and target, the boxed flag as
            // the only argument.
            JoinPoint joinPoint = Factory.makeJP(lightActionStaticPart, this, this, Conversions.booleanObject(open));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // Same order as for the siren: view, boxed flag, join point, as cast in
            // SpecialBottomExpandViewLightClosure.run.
            Object[] state = {this, Conversions.booleanObject(open), joinPoint};
            // The presenter is reached through SpecialBottomExpandViewLightClosure.run, which
            // calls performLight.
            aspect.aroundClickEvent(new SpecialBottomExpandViewLightClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchIntercepted = false;
                downX = lastX = (int) ev.getRawX();
                downY = lastY = (int) ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();

                // Example: press at (100,200), lift at (130,260) gives |dx|=30 under |dy|=60, so
                // the touch is intercepted; lift at (300,220) gives |dx|=200 over |dy|=20 and the
                // children keep it. Vertical travel above 100 pixels intercepts in either case.
                if (Math.abs(rawX - downX) < Math.abs(rawY - downY) || (Math.abs(rawY - downY) > 100)) {
                    touchIntercepted = true;
                }
                break;

        }

        // On ACTION_DOWN and ACTION_MOVE this returns false, as set on the last press, so the
        // children get those events; only ACTION_UP can switch to interception.
        return touchIntercepted;
    }

    public void updateAbilities(DeviceEntity deviceEntity) {
        // A null entity leaves both menus as they are.
        if (deviceEntity == null) {
            return;
        }

        // Each menu is visible only while the entity reports its ability, so a later call with
        // another device can hide it again.
        if (deviceEntity.hasAbility("Siren")) {
            sirenMenu.setVisibility(VISIBLE);
        } else {
            sirenMenu.setVisibility(View.GONE);
        }
        if (deviceEntity.hasAbility("WhiteLight")) {
            lightMenu.setVisibility(View.VISIBLE);
        } else {
            lightMenu.setVisibility(View.GONE);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at each call site as RuntimeException, so nothing checked has to be
        // declared; the method always throws, and its return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

}
