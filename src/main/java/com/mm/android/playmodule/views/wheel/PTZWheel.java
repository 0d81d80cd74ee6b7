package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset picker of the PTZ panels: a WheelView of preset numbers placed into the container
 * given (first child slot). The wheel index is the preset number.
 */
public class PTZWheel {

    private static final int PRESET_COUNT = 256;

    private final WheelView wheelView;

    public PTZWheel(Context context, View container) {
        wheelView = new WheelView(context);
        List<Integer> presets = new ArrayList<>();
        for (int i = 0; i < PRESET_COUNT; i++) {
            presets.add(i);
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(presets));
        wheelView.setCyclic(true);
        wheelView.setVisibleItems(5);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(wheelView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public int getCurrentItem() {
        return wheelView.getCurrentItem();
    }
}
