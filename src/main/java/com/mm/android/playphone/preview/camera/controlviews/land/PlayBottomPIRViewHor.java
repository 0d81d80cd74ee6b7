/*
 * Bottom control strip for landscape preview with two PIR buttons, light and sound, inflated from
 * its own layout into this view. Clicks go to the presenter held by the base view. The buttons'
 * selected state is set only from outside, through the setters.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playphone.views.PlayBottomBaseView;

public class PlayBottomPIRViewHor extends PlayBottomBaseView {

    ImageView pirLightView;
    ImageView pirSoundView;

    public PlayBottomPIRViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.play_preview_bottom_pir, this);
        initViews();
    }

    /**
     * This runs after inflation, so both image views exist. The base class lookups run first, and
     * this view then becomes the click listener for both buttons.
     */
    @Override
    protected void initViews() {
        super.initViews();
        pirLightView = (ImageView) findViewById(R.id.pir_light);
        pirSoundView = (ImageView) findViewById(R.id.pir_sound);
        pirSoundView.setOnClickListener(this);
        pirLightView.setOnClickListener(this);
    }

    public void setLightSelected(boolean isOpen) {
        pirLightView.setSelected(isOpen);
    }

    public void setSoundSelected(boolean isOpen) {
        pirSoundView.setSelected(isOpen);
    }

    public void resetSelection() {
        pirLightView.setSelected(false);
        pirSoundView.setSelected(false);
    }

    /**
     * A click asks the presenter for the opposite of the button's current state, with index 1 for
     * sound and 0 for light; for example, a selected sound button sends (1, false). The click does
     * not change the button's selected state, which only changes through setSoundSelected or
     * setLightSelected.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.pir_sound) {
            presenter.setWindowAudio(1, !v.isSelected());
        } else if (id == R.id.pir_light) {
            presenter.setWindowAudio(0, !v.isSelected());
        }
    }

}
