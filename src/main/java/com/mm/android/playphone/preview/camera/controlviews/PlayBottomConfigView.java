/*
 * Configuration panel for the preview's bottom bar: a main row of four buttons plus four
 * sub-panels (smoothing, rotation, color, network adaptation), with one of them shown at a time.
 * Each constructor inflates the layout and then initViews looks up every button and routes its
 * clicks to this view's onClick. Main-row taps switch panels through showPanel, which stores the
 * shown container in currentView. handleBack reads currentView to decide between leaving the
 * config bar and going back to the main row. Sub-panel taps either post a play event carrying an
 * integer code or call a presenter method with a fixed code, and selectedView tracks the one
 * highlighted button.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.views.PlayBottomBaseView;

public class PlayBottomConfigView extends PlayBottomBaseView {
    public PlayBottomConfigView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * The layout is inflated into this view itself, so the ids below are children of this.
     * initViews must run after the inflate, because before it findViewById returns null and the
     * listener calls would fail.
     */
    private void inflateLayout(Context context) {
        LayoutInflater layoutIn = LayoutInflater.from(context);
        layoutIn.inflate(R.layout.play_preview_bottom_config, this);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();

        bindMainButtons();
        bindSmoothButtons();
        bindRotateButtons();
        bindColorButtons();
        bindNetadaptButtons();
    }

    /**
     * Container of the main button row. handleBack also compares currentView against it to tell
     * whether the main panel is showing.
     */
    View parentView ;

    // 平滑
    ImageView smoothImg;
    // 旋转
    ImageView rotateImg;
    // 颜色
    ImageView colorImg;
    // 网络自适应
    ImageView netadaptImg;
    /**
     * Each button is looked up inside its own panel container rather than the whole view. The same
     * pattern repeats in the other bind methods, and every button uses this view as its click
     * listener.
     */
    private void bindMainButtons(){
        parentView = this.findViewById(R.id.parent_view);
        smoothImg = parentView.findViewById(R.id.smooth_img);
        rotateImg = parentView.findViewById(R.id.rotate_img);
        colorImg = parentView.findViewById(R.id.color_img);
        netadaptImg = parentView.findViewById(R.id.netadapt_img);

        smoothImg.setOnClickListener(this);
        rotateImg.setOnClickListener(this);
        colorImg.setOnClickListener(this);
        netadaptImg.setOnClickListener(this);
    }

    View smoothView;
    // 聚焦
    ImageView focusImg;
    // 放大
    ImageView zoomImg;
    private void bindSmoothButtons(){
        smoothView = this.findViewById(R.id.smooth_view);
        focusImg = smoothView.findViewById(R.id.focus_img);
        zoomImg = smoothView.findViewById(R.id.zoom_img);

        focusImg.setOnClickListener(this);
        zoomImg.setOnClickListener(this);
    }

    View rotateView;
    // 镜像
    ImageView mirrorImg;
    //向左翻180度
    ImageView left180Img;
    //向右翻180度
    ImageView right180Img;
    //逆时针旋转90度
    ImageView left90Img;
    //顺时针旋转90度
    ImageView right90Img;
    /**
     * All five rotation buttons are registered. onClick maps each one to its own window-option
     * code.
     */
    private void bindRotateButtons(){
        rotateView = this.findViewById(R.id.rotate_view);
        mirrorImg = rotateView.findViewById(R.id.mirror_img);
        left180Img = rotateView.findViewById(R.id.left180_img);
        right180Img = rotateView.findViewById(R.id.right180_img);
        left90Img = rotateView.findViewById(R.id.left90_img);
        right90Img = rotateView.findViewById(R.id.right90_img);

        mirrorImg.setOnClickListener(this);
        left180Img.setOnClickListener(this);
        right180Img.setOnClickListener(this);
        right90Img.setOnClickListener(this);
        left90Img.setOnClickListener(this);
    }

    View colorView;
    // 亮度
    ImageView brightImg;
    // 对比度
    ImageView contrastImg;
    // 图像调整
    ImageView imgadjustImg;
    // 饱和度
    ImageView saturationImg;
    // 默认
    ImageView defaultImg;
    private void bindColorButtons(){
        colorView = this.findViewById(R.id.color_view);
        brightImg = colorView.findViewById(R.id.bright_img);
        contrastImg = colorView.findViewById(R.id.contrast_img);
        imgadjustImg = colorView.findViewById(R.id.imgadjust_img);
        saturationImg = colorView.findViewById(R.id.saturation_img);
        defaultImg = colorView.findViewById(R.id.default_img);

        brightImg.setOnClickListener(this);
        contrastImg.setOnClickListener(this);
        imgadjustImg.setOnClickListener(this);
        saturationImg.setOnClickListener(this);
        defaultImg.setOnClickListener(this);
    }

    View netadaptView;
    // 网络自适应(自动)
    ImageView autoImg;
    // 网络自适应(SD)
    ImageView sdImg;
    // 网络自适应(HD)
    ImageView hdImg;
    private void bindNetadaptButtons(){
        netadaptView = this.findViewById(R.id.netadapt_view);
        autoImg = netadaptView.findViewById(R.id.auto_img);
        sdImg = netadaptView.findViewById(R.id.sd_img);
        hdImg = netadaptView.findViewById(R.id.hd_img);

        autoImg.setOnClickListener(this);
        sdImg.setOnClickListener(this);
        hdImg.setOnClickListener(this);
    }

    /**
     * Holds the last view clicked, whatever it was. The next click clears its selected state
     * before handling the new tap.
     */
    View selectedView;
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        // Clearing the previous highlight first means that, of the views clicked here, at most one
        // stays selected.
        if(null != selectedView) {
            selectedView.setSelected(false);
        }

        if (viewId == R.id.back) {
            handleBack();
        } else if (viewId == R.id.smooth_img) {
            showPanel(modeSmooth);
        } else if (viewId == R.id.rotate_img) {
            showPanel(modeRotate);
        } else if (viewId == R.id.color_img) {
            showPanel(modeColor);
        } else if (viewId == R.id.netadapt_img) {
            showPanel(modeNetadapt);
        } else if (viewId == R.id.bright_img || viewId == R.id.saturation_img || viewId == R.id.contrast_img
                || viewId == R.id.imgadjust_img || viewId == R.id.focus_img || viewId == R.id.zoom_img) {

            // All six child-control buttons share one path: a Bundle with "integer_param" set to a
            // per-button code is posted as addPreviewChildControlAction. For example, tapping
            // saturation gives id 7 and posts {integer_param=7}.
            Bundle bundle = new Bundle();
            // The starting value 4 is the same as the bright code. Every branch of the chain below
            // assigns id, so no button falls back to it by accident.
            int id = 4;
            if(viewId == R.id.bright_img) {
                id = 4 ;
            } else if(viewId == R.id.saturation_img) {
                id = 7 ;
            } else if(viewId == R.id.contrast_img) {
                id = 5 ;
            } else if(viewId == R.id.imgadjust_img) {
                id = 6 ;
            } else if(viewId == R.id.focus_img) {
                id = 2 ;
            } else if(viewId == R.id.zoom_img) {
                id = 1 ;
            }
            bundle.putInt("integer_param", id);
            PlayHelper.postPlayEventWithBundle(PlayEvent.addPreviewChildControlAction, bundle);
            // Only these six buttons get highlighted. Panel switches, rotation, color default and
            // network buttons are recorded in selectedView but never set to selected.
            view.setSelected(true);

        } else if(viewId == R.id.default_img ) {
            // The default button resets the color through the presenter with code 8 and true
            // instead of posting an event.
            presenter.setColor(8, true);
        } else if ( R.id.mirror_img == viewId){
            // Each rotation button sends a distinct window-option code. Note that left90 sends 13
            // and right90 sends 12, so the codes do not follow button order.
            presenter.setWindowOption(9);
        } else if ( R.id.left180_img == viewId){
            presenter.setWindowOption(10);
        } else if ( R.id.left90_img == viewId){
            presenter.setWindowOption(13);
        } else if ( R.id.right90_img == viewId){
            presenter.setWindowOption(12);
        } else if ( R.id.right180_img == viewId){
            presenter.setWindowOption(14);
        } else if ( R.id.auto_img == viewId){
            // Network adaptation codes are 0 for auto, 1 for SD and 2 for HD.
            presenter.setNetAdaptive(0);
        } else if ( R.id.sd_img == viewId){
            presenter.setNetAdaptive(1);
        } else if ( R.id.hd_img == viewId){
            presenter.setNetAdaptive(2);
        }

        // This is recorded even for back and panel-switch clicks, so the next click deselects
        // those views as well.
        selectedView = view;
    }

    /**
     * If showPanel has never run, currentView is null and does not equal parentView. Back then
     * takes the sub-panel branch: it posts the remove event and shows the main row.
     */
    private void handleBack() {
        if(currentView == parentView){
            PlayHelper.postPlayEvent(PlayEvent.restoreDefaultViewAction);
        }else {

            // Leaving a sub-panel first posts removeControlViewAction with integer_param 5 and
            // then returns to the main row. The bar itself stays open.
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", 5);

            PlayHelper.postPlayEventWithBundle(PlayEvent.removeControlViewAction, bundle);

            showPanel(modeMain);

        }
    }

    /**
     * Mode codes accepted by showPanel. The switch cases use them, so they must stay distinct.
     */
    public final int modeMain = 0 ;
    public final int modeSmooth = 1 ;
    public final int modeRotate = 2 ;
    public final int modeColor = 3 ;
    public final int modeNetadapt = 4 ;
    /**
     * The container currently shown. showPanel sets it and handleBack reads it.
     */
    View currentView;

    /**
     * Public way to reset the bar to its main row from outside.
     */
    public void showMainPanel(){
        showPanel(modeMain);
    }

    /**
     * Hiding all five containers first leaves exactly one visible after the switch. An unknown
     * mode leaves every container hidden and keeps the old currentView.
     */
    private void showPanel(int viewMode){
        parentView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        smoothView.setVisibility(View.GONE);
        rotateView.setVisibility(View.GONE);
        netadaptView.setVisibility(View.GONE);

        // The back button uses one image on the main row and another on any sub-panel.
        if (viewMode == modeMain) {
            backBtn.setImageResource(R.drawable.preview_back_btn_background);
        } else {
            // 非首页返回按钮
            backBtn.setImageResource(R.drawable.preview_back1_btn_background);
        }

        switch (viewMode) {
            case modeMain:
                parentView.setVisibility(View.VISIBLE);
                currentView = parentView;
                break;
            case modeSmooth:
                smoothView.setVisibility(View.VISIBLE);
                currentView = smoothView;
                break;
            case modeRotate:
                rotateView.setVisibility(View.VISIBLE);
                currentView = rotateView;
                break;
            case modeColor:
                colorView.setVisibility(View.VISIBLE);
                currentView = colorView;
                break;
            case modeNetadapt:
                netadaptView.setVisibility(View.VISIBLE);
                currentView = netadaptView;
                break;
            default:
                break;
        }
    }

}
