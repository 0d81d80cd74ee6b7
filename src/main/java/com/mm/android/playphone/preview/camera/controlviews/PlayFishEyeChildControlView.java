/*
 * Provides the fisheye overlay, whose two buttons each pick one fisheye correct mode and start it
 * through the presenter's capture timer with a ceiling mount. It inflates the phone layout at
 * construction, and setControlType then assigns two fixed selector icons. getViewParams rearranges
 * the overlay, its inner buttons and its guide tips for portrait or landscape, reusing one
 * layoutParams object across calls. The presenter must be set before getViewParams or any click,
 * since both call it.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

public class PlayFishEyeChildControlView extends BaseView implements View.OnClickListener, View.OnTouchListener {

    protected Handler handler;
    private View cloudPlusView;
    private View cloudMinusView;
    protected View childPlusView;
    protected View childMinusView;
    protected RelativeLayout.LayoutParams layoutParams;
    private View guideTip1;

    /**
     * Hides the guide tip. getViewParams posts it through handler on the first portrait layout
     * that finds guidance pending.
     */
    private Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            guideTip.setVisibility(INVISIBLE);
        }
    };
    private View guideTip;

    /**
     * Fixed selector drawables assigned in setControlType: normalIcon goes on plus and vrIcon on
     * minus.
     */
    protected int normalIcon;
    protected int vrIcon;

    private Context context;

    protected BasePreviewPresenter presenter;

    public PlayFishEyeChildControlView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    private void init(Context context) {
        handler = new Handler();
        this.context = context;
        // Always the phone layout; this overlay has no pad variant.
        LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu, this);
        setTag(false);
        findViews();
        bringToFront();
    }

    public void findViews() {
        cloudPlusView = findViewById(R.id.cloud_plus);
        cloudMinusView = findViewById(R.id.cloud_minus);

        childPlusView = findViewById(R.id.child_plus);
        childPlusView.setOnTouchListener(this);
        childPlusView.setOnClickListener(this);

        childMinusView = findViewById(R.id.child_minus);
        childMinusView.setOnTouchListener(this);
        childMinusView.setOnClickListener(this);

        // Shared across getViewParams calls; each call strips the horizontal anchor rules before
        // adding the one for the current mode.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        guideTip1 = findViewById(R.id.guide_tip1);
        guideTip = findViewById(R.id.guide_tip);
    }

    /**
     * Besides building the returned params, this edits the inner buttons' and guide tips' own
     * layout params in place, so their arrangement follows the last mode laid out.
     */
    public ViewGroup.LayoutParams getViewParams(int controlType) {
        int offset = (int) getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
        // Removing both sides first keeps an orientation switch from leaving ALIGN_PARENT_RIGHT
        // and ALIGN_PARENT_LEFT set together. ALIGN_PARENT_BOTTOM is set in both modes.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // With a 30px padding, the right margin is 30 and the bottom margin is 54, because 24
            // raw pixels are added.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, offset,
                    offset + 24);
            //竖屏按钮居右显示
            RelativeLayout.LayoutParams childPlusParams = (RelativeLayout.LayoutParams) childPlusView.getLayoutParams();
            // Buttons are pinned to the overlay's right edge, with a 10dp left margin converted to
            // pixels for the device density.
            childPlusParams.leftMargin = UIUtils.dip2px(context, 10f);
            childPlusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            childPlusView.setLayoutParams(childPlusParams);
            //向导
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideTip1.getLayoutParams();
            // RIGHT_OF from a landscape pass is removed before LEFT_OF is added; otherwise the tip
            // would be constrained on both sides of a button.
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.LEFT_OF, R.id.child_plus);
            guideTip1.setLayoutParams(params);
            guideTip1.setVisibility(INVISIBLE);

            // The guidance flag is read and cleared here, so the tip shows only on the first
            // portrait layout that finds it set. Landscape layouts neither show the tip nor clear
            // the flag.
            if (DssConfigPreferencesUtils.getInstance(context).getFirstFishEyeGuidance()) {
                guideTip.setVisibility(VISIBLE);
                // Removing the pending task first restarts the timeout instead of queuing a second
                // hide.
                handler.removeCallbacks(hideGuideTask);
                handler.postDelayed(hideGuideTask, PlayConstantHelper.timeoutMillis);
                DssConfigPreferencesUtils.getInstance(context).setFirstFishEyeGuidance(false);
            } else {
                guideTip.setVisibility(INVISIBLE);
            }
            RelativeLayout.LayoutParams childMinusButtonParams = (RelativeLayout.LayoutParams) childMinusView.getLayoutParams();
            childMinusButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            childMinusButtonParams.leftMargin = UIUtils.dip2px(context, 10f);
            childMinusView.setLayoutParams(childMinusButtonParams);
            //向导
            RelativeLayout.LayoutParams guideParams = (RelativeLayout.LayoutParams) guideTip.getLayoutParams();
            guideParams.removeRule(RelativeLayout.RIGHT_OF);
            guideParams.addRule(RelativeLayout.LEFT_OF, R.id.child_minus);
            guideTip.setLayoutParams(guideParams);

            //调整间距
            LinearLayout.LayoutParams cloudMinusParams = (LinearLayout.LayoutParams) cloudMinusView.getLayoutParams();
            // The cast requires cloud_minus to sit in a LinearLayout; any other parent type throws
            // ClassCastException here.
            cloudMinusParams.topMargin = UIUtils.dip2px(context, 10f);
            cloudMinusView.setLayoutParams(cloudMinusParams);
        } else {
            // Landscape
            RelativeLayout.LayoutParams childPlusParams = (RelativeLayout.LayoutParams) childPlusView.getLayoutParams();
            // Landscape drops the right-edge pinning and any RIGHT_OF, keeping only the 10dp left
            // margin.
            childPlusParams.removeRule(RelativeLayout.RIGHT_OF);
            childPlusParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            childPlusParams.leftMargin = UIUtils.dip2px(context, 10f);
            childPlusView.setLayoutParams(childPlusParams);
            //向导
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideTip1.getLayoutParams();
            // LEFT_OF from a portrait pass is removed, and both tips move to the right of
            // child_minus. Both tips stay hidden in landscape.
            params.removeRule(RelativeLayout.LEFT_OF);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.child_minus);

            guideTip1.setLayoutParams(params);
            guideTip1.setVisibility(INVISIBLE);
            //减号
            RelativeLayout.LayoutParams childMinusButtonParams = (RelativeLayout.LayoutParams) childMinusView.getLayoutParams();
            childMinusButtonParams.removeRule(RelativeLayout.RIGHT_OF);
            childMinusButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            childMinusButtonParams.leftMargin = UIUtils.dip2px(context, 10f);
            childMinusView.setLayoutParams(childMinusButtonParams);
            //向导
            RelativeLayout.LayoutParams guideParams = (RelativeLayout.LayoutParams) guideTip.getLayoutParams();
            guideParams.removeRule(RelativeLayout.LEFT_OF);
            guideParams.addRule(RelativeLayout.RIGHT_OF, R.id.child_minus);
            guideTip.setLayoutParams(guideParams);
            guideTip.setVisibility(INVISIBLE);
            //调整间距
            LinearLayout.LayoutParams cloudMinusParams = (LinearLayout.LayoutParams) cloudMinusView.getLayoutParams();
            cloudMinusParams.topMargin = UIUtils.dip2px(context, 10f);
            cloudMinusView.setLayoutParams(cloudMinusParams);

            // The overlay is anchored bottom-left and raised by the bottom_bar_height dimension.
            int bottomHeight = (int) getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, offset,
                    bottomHeight);
        }
        return layoutParams;
    }

    /**
     * Every control type gets the same two icons: plus always shows normalIcon and minus always
     * shows vrIcon.
     */
    public void setControlType(int controlType) {
        normalIcon = R.drawable.selector_livepreview_softkey_fisheye_screen;
        vrIcon = R.drawable.selector_livepreview_softkey_fisheye_vr;
        childPlusView.setBackgroundResource(normalIcon);
        childMinusView.setBackgroundResource(vrIcon);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Any id other than child_minus, including child_plus, takes the second branch.
        int id = v.getId();
        if (id == R.id.child_minus) {
            // Exactly one button is left selected after a tap. Both branches use the ceiling
            // mount; only the correct mode differs.
            childMinusView.setSelected(true);
            childPlusView.setSelected(false);
            presenter.startCaptureTimer(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL),
                    CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PHONE));
        } else {
            childMinusView.setSelected(false);
            childPlusView.setSelected(true);
            presenter.startCaptureTimer(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL),
                    CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION));

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Not consuming the touch lets the click listener fire.
        return false;
    }

    /**
     * Deselects both buttons without calling the presenter, so the active correct mode is left
     * unchanged.
     */
    public void clearSelection() {
        childMinusView.setSelected(false);
        childPlusView.setSelected(false);
    }


}
