/*
 * Popup for pan-tilt-zoom control that sends rudder moves and preset requests to the preview
 * presenter. The zoom and aperture buttons post a play event instead. The zoom, aperture and
 * preset buttons act as mutually exclusive selections. While preset is selected, the preset wheel
 * replaces the rudder on screen. setupViews must run before any public setter, which use the views
 * without null checks, and setPresenter must run before any control is used.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.playmodule.views.wheel.PTZWheel;

public class PTZPopWindow extends BasePopWindow implements View.OnClickListener{

    ImageView closeBtn;
    LinearLayout presetView;
    Rudder rudder;
    ImageView zoomImg;
    ImageView apertureImg;
    ImageView presetImg;

    BasePreviewPresenter presenter;

    public PTZPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    @Override
    public void setupViews(Activity activity) {
        View rootView = getContentView();
        initViews(rootView, activity);
    }


    private void initViews(View rootView, final Context context){
        closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        //摇杆
        setupRudder(rootView, context);

        //预置点wheel
        setupPresetView(rootView, context);

        //初始化按钮
        setupButtons(rootView);

    }

    private void setupRudder(View rootView, final Context context){
        rudder = (Rudder) rootView.findViewById(R.id.rudder_view);
        // The second argument sent to ptzOperate is 1 for the unknow event and 0 for every other
        // event; the third is always false.
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int type, PTZDispatcher.PtzOperationType event) {
                if(event==PTZDispatcher.PtzOperationType.unknow){
                    presenter.ptzOperate(event, 1, false);
                }else{
                    presenter.ptzOperate(event, 0, false);
                }
            }
        });

        int rudderSize = UIUtils.dip2px(context, 180);
        // The cast requires the rudder's parent in the layout to be a FrameLayout; the rudder is
        // then fixed at 180 dp square.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rudder.getLayoutParams();
        params.height = rudderSize;
        params.width = rudderSize;
        rudder.setLayoutParams(params);
    }


    private void setupPresetView(View rootView, final Context context){
        presetView = (LinearLayout) rootView.findViewById(R.id.ptz_preset_view);
        // The wheel is built on presetView, and the confirm handler reads its current item at
        // click time, not at setup.
        final PTZWheel wheel = new PTZWheel(context, presetView);
        View confirmBtn = presetView.findViewById(R.id.conform);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 预置点
                presenter.ptzMove(10, (byte) 0, (byte) wheel.getCurrentItem());
            }
        });
    }


    private void setupButtons(View rootView){
        zoomImg = (ImageView) rootView.findViewById(R.id.zoom_img);
        apertureImg = (ImageView) rootView.findViewById(R.id.aperture_img);
        presetImg = (ImageView) rootView.findViewById(R.id.preset_img);

        zoomImg.setOnClickListener(this);
        apertureImg.setOnClickListener(this);
        presetImg.setOnClickListener(this);
    }


    public void setPresenter(BasePreviewPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on back falls into an empty branch and has no effect here.
        if(R.id.back == id){
        }else if(R.id.close_btn == id) {
            dismiss();
        }else{
            Bundle bundle = new Bundle();
            String eventAction = PlayEvent.addPreviewChildControlAction;
            // Zoom and aperture each select their own button and post the same action, told apart
            // by integer_param, 1 for zoom and 3 for aperture.
            if(id == R.id.zoom_img){
                setZoomSelected(true);
                bundle.putInt("integer_param",1);
                PlayHelper.postPlayEventWithBundle(eventAction,bundle);

            }else if(id == R.id.aperture_img){
                setApertureSelected(true);
                bundle.putInt("integer_param",3);
                PlayHelper.postPlayEventWithBundle(eventAction,bundle);

            }else if(id == R.id.preset_img){
                // When checkFunctionSupport returns true, the click stops here and the preset
                // selection and visibility stay unchanged.
                if(presenter.checkFunctionSupport(PlayConstantHelper.invalidValue,true)){
                    return;
                }
                // The selection is toggled first, and the wheel's visibility then follows the new
                // state, so a second tap hides the wheel and brings back the rudder.
                setPresetSelected(!presetImg.isSelected());

                setPresetVisible(presetImg.isSelected());
            }

        }
    }


    /**
     * The preset wheel and the rudder are always shown opposite each other: when one is visible
     * the other is gone.
     */
    public void setPresetVisible(boolean visible){
        presetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        rudder.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Selecting zoom clears the other two buttons and hides the wheel. Deselecting it touches
     * nothing else. setApertureSelected works the same way.
     */
    public void setZoomSelected(boolean isSelected){
        zoomImg.setSelected(isSelected);
        if(isSelected){
            apertureImg.setSelected(false);
            presetImg.setSelected(false);
            setPresetVisible(false);
        }
    }

    public void setApertureSelected(boolean isSelected){
        apertureImg.setSelected(isSelected);
        if(isSelected){
            zoomImg.setSelected(false);
            presetImg.setSelected(false);
            setPresetVisible(false);
        }
    }

    /**
     * Unlike the other two setters, this one does not change the wheel's visibility, so callers
     * must call setPresetVisible themselves.
     */
    public void setPresetSelected(boolean isSelected){
        presetImg.setSelected(isSelected);
        if(isSelected){
            apertureImg.setSelected(false);
            zoomImg.setSelected(false);
        }
    }

    public void resetSelections() {
        zoomImg.setSelected(false);
        presetImg.setSelected(false);
        apertureImg.setSelected(false);
        setPresetVisible(false);
    }
}
