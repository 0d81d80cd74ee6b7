/*
 * Landscape bottom strip for rain brush control, with start, stop and once buttons and a
 * horizontal picker of run times. A click reads the picked time, turns it into whole seconds and
 * passes it to the base view's presenter together with a fixed command number for that button.
 * initViews fills the picker once, right after the layout is inflated into this view, so the
 * picker has options before any click can read it.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playphone.views.PlayBottomBaseView;

import java.util.ArrayList;
import java.util.List;

public class PlayBottomRainBrushViewHor extends PlayBottomBaseView {

    ImageView startView;
    ImageView onceView;
    ImageView stopView;
    View timeView;
    HorizontalselectedView timeSelectView;

    public PlayBottomRainBrushViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomRainBrushViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.play_preview_bottom_rainbrush, this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        startView = (ImageView) findViewById(R.id.rainbrush_start);
        stopView = (ImageView) findViewById(R.id.rainbrush_stop);
        onceView = (ImageView) findViewById(R.id.rainbrush_once);

        startView.setOnClickListener(this);
        stopView.setOnClickListener(this);
        onceView.setOnClickListener(this);

        timeSelectView = (HorizontalselectedView) findViewById(R.id.horizontal_rainbrush_time_select);
        timeView = findViewById(R.id.rainbrush_time);
        fillTimeOptions();
    }

    /**
     * The picker offers 256 options, from "0s" to "255s" in order, so an option's position equals
     * its number of seconds.
     */
    private void fillTimeOptions() {
        List<String> timeOptions = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            timeOptions.add(i + "s");
        }
        timeSelectView.setData(timeOptions);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back clicks end here after the base class has handled them, so they never reach the
        // presenter.
        if (id == R.id.back) {
            return;
        }
        // The time stays 0 when nothing is picked. Otherwise the "s" is stripped before parsing,
        // so "12s" gives 12.
        int time = 0;
        if (!TextUtils.isEmpty(timeSelectView.getSelectedString()))
            time = Integer.valueOf(timeSelectView.getSelectedString().replace("s",""));
        if (R.id.rainbrush_start == id) {
            presenter.setRainBrush(429, time);
        } else if (R.id.rainbrush_stop == id) {
            presenter.setRainBrush(430, time);
        } else if (R.id.rainbrush_once == id) {
            presenter.setRainBrush(428, time);
        }
    }

    /**
     * Keeps the time picker area's visibility in step with this strip each time the strip is shown
     * or hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        timeView.setVisibility(visibility);
    }
}
