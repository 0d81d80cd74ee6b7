/*
 * Runs the collapsible bottom control strip of the camera preview. It shows or hides the PTZ,
 * fisheye, wiper, PIR, siren and light buttons from a capability string that bindViews reads once,
 * and onClick sends each click to the PreviewPresenter given through setPresenter. An outside
 * Handler drives the siren countdown: startCountdown queues message 3001 for one second later, and
 * tickCountdown counts down and queues 3001 again until the value reaches zero, when it queues
 * 3002 instead. PTZ, siren and light clicks go through ClickEventAspect.aroundClickEvent inside a
 * closure, and the closure's run calls back into the static do*Action methods that reach the
 * presenter.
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

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayBottomExpandView extends BaseView {
    /**
     * Built once in the static initializer and passed to Factory.makeJP on every call of the
     * matching action method.
     */
    private static JoinPoint.StaticPart ptzActionPart;
    private static JoinPoint.StaticPart sirenActionPart;
    private static JoinPoint.StaticPart lightActionPart;
    private ImageView fisheyeButton;
    private ImageView wiperButton;
    private ImageView pirButton;
    private ImageView lightButton;
    private TextView sirenCountText;
    private ImageView sirenImage;
    private ImageView cloudButton;
    /**
     * onClick and the do*Action methods use this without a null check, so setPresenter must be
     * called before the first click arrives.
     */
    private PreviewPresenter presenter;
    private ExpandView expandView;
    private ImageView expandImage;
    private ImageView favoriteSwitch;
    private View sirenButton;
    /**
     * Read once in bindViews; substring checks for PTZ, FishEye, Wiper and LightSound decide which
     * mode buttons show, both here and again in setSirenMode.
     */
    private String capabilities;
    /**
     * stopCountdown sets this to -1.
     */
    private int countdown;                  //倒计时数值 整数，0或负数时，停止。
    private Context context;
    /**
     * May stay null; setExpanded then skips the notice.
     */
    private PlayBottomExpandListener expandListener;

    static {
        initJoinPoints();
    }

    // Join points used by ClickEventAspect to record the click statistics of the annotated actions
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayBottomExpandView.java", PlayBottomExpandView.class);
        // Each signature describes a private void method of this class (modifier string 2);
        // sirenAction and lightAction take one boolean named isOpen, and ptzAction takes none.
        ptzActionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "ptzAction", "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView",
                "", "", "", "void"), 355);
        sirenActionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "sirenAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView", "boolean", "isOpen", "",
                "void"), 359);
        lightActionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "lightAction",
                "com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView", "boolean", "isOpen", "",
                "void"), 363);
    }

    /**
     * All three constructors pass through initView, so each leaves the view inflated and bound in
     * the same way.
     */
    public PlayBottomExpandView(Context context) {
        super(context);
        initView(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls in bindViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_expand_control, this, true);
        bindViews();
    }

    public void setExpandListener(PlayBottomExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    private void bindViews() {
        // contains is called on this result directly, so getCapabilities must not return null.
        capabilities = ProviderManager.getMainProvider().getCapabilities();
        favoriteSwitch = findViewById(R.id.favorite_switch);
        favoriteSwitch.setOnClickListener(this);

        cloudButton = findViewById(R.id.menu_cloud);
        cloudButton.setOnClickListener(this);
        // This is a substring test, so a capability string holding both PTZ and Wiper shows both
        // the cloud and wiper buttons.
        if (capabilities.contains("PTZ")) {
            cloudButton.setVisibility(VISIBLE);
        } else {
            cloudButton.setVisibility(GONE);
        }

        fisheyeButton = findViewById(R.id.menu_fisheye);
        fisheyeButton.setOnClickListener(this);
        if (capabilities.contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }

        wiperButton = findViewById(R.id.menu_wiper);
        wiperButton.setOnClickListener(this);
        if(capabilities.contains("Wiper")){
            wiperButton.setVisibility(VISIBLE);
        } else {
            wiperButton.setVisibility(GONE);
        }

        pirButton = findViewById(R.id.menu_pir);
        pirButton.setOnClickListener(this);
        if (capabilities.contains("LightSound")) {
            pirButton.setVisibility(VISIBLE);
        } else {
            pirButton.setVisibility(GONE);
        }

        // Siren and light get no capability check here; they keep the layout's visibility until
        // setSirenMode sets it.
        sirenButton = findViewById(R.id.menu_siren);
        sirenButton.setOnClickListener(this);
        sirenImage = findViewById(R.id.siren_img);
        sirenCountText = findViewById(R.id.siren_count_txt);

        lightButton = findViewById(R.id.menu_light);
        lightButton.setOnClickListener(this);
        // The alarm entry is not kept in a field; only its click is wired.
        findViewById(R.id.menu_alarm).setOnClickListener(this);
        expandView = findViewById(R.id.expand_view);
        expandImage = findViewById(R.id.expand_img);
        findViewById(R.id.expand_control).setOnClickListener(this);
        // A collapsed panel starts at height 0, so it takes no space until setExpanded(true)
        // animates it open.
        if(!expandView.isExpanded()){
            expandView.setViewHeight(expandView,0);
        }
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clearing first leaves at most one of PTZ, wiper and PIR selected; any other mode leaves all
     * three cleared.
     */
    public void setCenterMode(PlayCenterControlView.CenterMode centerMode) {
        clearSelection();
        switch (centerMode) {
            case ptz:
                cloudButton.setSelected(true);
                break;
            case rainbrush:
                wiperButton.setSelected(true);
                break;
            case pir:
                pirButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Half alpha marks the disabled state; nothing in this class enables the switch again.
     */
    public void disableFavoriteSwitch() {
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha(0.5f);
    }

    /**
     * Fisheye and light selection are left as they are; they change only through their own
     * setters.
     */
    public void clearSelection() {
        cloudButton.setSelected(false);
        wiperButton.setSelected(false);
        pirButton.setSelected(false);
    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeButton.setSelected(selected);
    }

    /**
     * For a time of 5 this shows "5S" in place of the siren icon and queues 3001 one second later.
     * A time of zero or less stops the countdown instead.
     */
    public void startCountdown(int time, Handler handler) {
        countdown = time;
        if(countdown>0){
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(countdown+"S");
            sirenImage.setVisibility(GONE);
            // Removing any pending 3001 first keeps a single tick in the queue when the countdown
            // is restarted.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            stopCountdown(handler);
        }
    }

    public void stopCountdown(Handler handler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImage.setVisibility(VISIBLE);
        // A null token drops every pending message and runnable on this handler, not only 3001 and
        // 3002.
        handler.removeCallbacksAndMessages(null);
    }

    public void setLightSelected(String deviceSn,boolean selected) {
        lightButton.setSelected(selected);
    }

    /**
     * Going from 1 to 0, this queues 3002 a second later for the handler to end the countdown.
     * Going from 5 to 4, it re-enters startCountdown, which shows "4S" and queues 3001.
     */
    public void tickCountdown(Handler handler) {
        countdown--;
        if (countdown<=0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);//发这个消息更新界面
        } else {
            startCountdown(countdown, handler);
            // startCountdown has just queued 3001; removing it and queuing it again still leaves
            // exactly one 3001, due one second from now.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);//进入循环
        }
    }

    /**
     * Without a siren, the four mode buttons follow the capability checks of bindViews again.
     * Stopping the countdown also clears the whole handler.
     */
    public void setSirenMode(boolean hasSiren, Handler handler) {
        // With a siren, only siren and light show, and the siren starts unselected with its icon
        // visible.
        if (hasSiren) {
            sirenButton.setVisibility(VISIBLE);
            sirenButton.setSelected(false);
            lightButton.setVisibility(VISIBLE);
            stopCountdown(handler);

            // All four mode buttons hide whatever the capabilities say.
            pirButton.setVisibility(GONE);
            cloudButton.setVisibility(GONE);
            fisheyeButton.setVisibility(GONE);
            wiperButton.setVisibility(GONE);
        } else {
            sirenButton.setVisibility(GONE);
            lightButton.setVisibility(GONE);

            pirButton.setVisibility(capabilities.contains("LightSound") ? VISIBLE : GONE);
            cloudButton.setVisibility(capabilities.contains("PTZ") ? VISIBLE : GONE);
            fisheyeButton.setVisibility(capabilities.contains("FishEye") ? VISIBLE : GONE);
            wiperButton.setVisibility(capabilities.contains("Wiper") ? VISIBLE : GONE);
        }
    }

    /**
     * True dims both siren and light to half alpha and disables them; false restores full alpha
     * and enables them.
     */
    public void setSirenLightEnabled(boolean disable) {
        if (disable) {
            sirenButton.setAlpha(0.5f);
            sirenButton.setEnabled(false);
            lightButton.setAlpha(0.5f);
            lightButton.setEnabled(false);
        } else {
            sirenButton.setAlpha(1.0f);
            sirenButton.setEnabled(true);
            lightButton.setAlpha(1.0f);
            lightButton.setEnabled(true);
        }
    }

    /**
     * The listener hears the new state before the animation starts. The icon then switches to the
     * close drawable when expanding and to the open drawable when collapsing.
     */
    public void setExpanded(boolean expand) {
        if(expandListener!=null){
            expandListener.onExpandChanged(expand);
        }
        expandView.animateExpand(expand);
        if(expand){
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_close_n));
        } else {
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_open_n));
        }
    }

    /**
     * Dispatches on the clicked view's id, and the presenter is dereferenced on most branches.
     */
    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int id = v.getId();
        if(id == R.id.menu_cloud){
            ptzAction();
        }
        else if(id==R.id.menu_fisheye){
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            // Asks for fisheye only when the window is not already in fisheye mode, so each click
            // toggles it; the default view is restored first.
            presenter.toggleFishEye(PlayConstantHelper.invalidValue,
                    presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        }
        else if(id==R.id.menu_canvas_change){
            presenter.openWindowSetting();
        }
        else if(id==R.id.menu_autotrack){
            presenter.startRecord();
        }
        else if(id==R.id.menu_wiper){
            // An unselected button starts a rain brush query and a selected one returns to the
            // default view; selection itself is set elsewhere through setCenterMode.
            if(!v.isSelected()){
                presenter.queryRainBrush();
            } else {
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        }
        else if(id==R.id.menu_pir){
            if(!v.isSelected()){
                presenter.enterPirMode();
            } else {
                PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
            }
        }
        else if(id==R.id.menu_alarm){
            presenter.queryConfigAndRefresh();
        }
        else if (id == R.id.menu_siren) {
            // Passes true when the icon is visible, that is when no countdown is shown; during a
            // countdown the same click passes false.
            sirenAction(sirenImage.getVisibility() == View.VISIBLE);
        }
        else if (id == R.id.menu_light) {
            // Passes the opposite of the current selection; the button's selected state changes
            // only through setLightSelected.
            lightAction(!lightButton.isSelected());
        }
        else if(id==R.id.expand_img||id==R.id.expand_control){
            setExpanded(!expandView.isExpanded());
        }
        else if (id == R.id.favorite_switch){
            toggleFavorite();
        }
    }

    private int lastX, lastY;   // 最后移动位置
    private int downX, downY;  /* 首点击位置 */
    /**
     * Reset to false on each ACTION_DOWN and can only become true on ACTION_UP;
     * onInterceptTouchEvent returns it.
     */
    boolean touchIntercepted = false;

    public interface PlayBottomExpandListener{
        void onExpandChanged(boolean expandChanged);
    }

    /**
     * Uses raw screen coordinates, so the result does not depend on this view's position. Down and
     * move events always return false, because the flag is cleared on ACTION_DOWN.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + ev.getAction());
        int interceptAction = ev.getAction();
        switch (interceptAction){
            case MotionEvent.ACTION_UP:
                // 检测是否有水平移动
                float upX = ev.getRawX();
                float upY = ev.getRawY();

                // Down at (10,10) and up at (30,60) gives 20 < 50, so the up event is intercepted.
                // Up at (200,20) gives 190 > 10 and 10 ≤ 100, so it is not.
                if (((Math.abs(upX - downX) < Math.abs(upY - downY))) || (Math.abs(upY - downY) > 100)) {
                    //水平移动事件不被拦截
                    touchIntercepted = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_DOWN:
                touchIntercepted = false;
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
        }

        return touchIntercepted;
    }

    private void toggleFavorite() {
        presenter.onFavoriteClick();
    }

    /**
     * Reached from PlayBottomExpandViewPtzClosure when the aspect proceeds.
     */
    static final void doPtzAction(PlayBottomExpandView view, JoinPoint point) {
        view.presenter.togglePtz();
    }

    /**
     * Builds a join point for this call and hands ClickEventAspect a closure whose run reaches
     * doPtzAction, so togglePtz runs only if the aspect proceeds.
     */
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_panAndTilt)
    private void ptzAction() {
        try {
            JoinPoint point = Factory.makeJP(ptzActionPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // The order here must match the indexes read in PlayBottomExpandViewPtzClosure.run.
            Object[] args = {this, point};
            // All three action methods link their closure with the same value, 69648.
            aspect.aroundClickEvent(new PlayBottomExpandViewPtzClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked or not, leaves unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached from PlayBottomExpandViewSirenClosure; open is the value computed in onClick.
     */
    static final void doSirenAction(PlayBottomExpandView view, boolean open, JoinPoint point) {
        view.presenter.setWindowSelection(1, open);
    }

    /**
     * The join point carries the boxed flag as its single argument, so the aspect sees the
     * requested state before doSirenAction runs.
     */
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openSiren)
    private void sirenAction(boolean open) {
        try {
            JoinPoint point = Factory.makeJP(sirenActionPart, this, this, Conversions.booleanObject(open));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // The flag is boxed here; PlayBottomExpandViewSirenClosure unboxes it from index 1.
            Object[] args = {this, Conversions.booleanObject(open), point};
            aspect.aroundClickEvent(new PlayBottomExpandViewSirenClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached from PlayBottomExpandViewLightClosure with the flag computed in onClick.
     */
    static final void doLightAction(PlayBottomExpandView view, boolean open, JoinPoint point) {
        view.presenter.setWindowAudio(0, open);
    }

    /**
     * Same structure as sirenAction, but the closure ends in doLightAction, which calls
     * setWindowAudio with 0 and the flag.
     */
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openLight)
    private void lightAction(boolean open) {
        try {
            JoinPoint point = Factory.makeJP(lightActionPart, this, this, Conversions.booleanObject(open));
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            // The flag is boxed here; PlayBottomExpandViewLightClosure unboxes it from index 1.
            Object[] args = {this, Conversions.booleanObject(open), point};
            aspect.aroundClickEvent(new PlayBottomExpandViewLightClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause;
        // the return type lets them write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
