/*
 * Popup holding three wheel pickers for resolution, frame rate and bit rate; setupViews only looks
 * them up and gives each the same value paint color.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.wheel.WheelView;

public class StreamSettingPopWindow extends BasePopWindow {


    protected StreamSettingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void setupViews(Activity activity) {
        View contentView = getContentView();

        WheelView resolution = (WheelView) contentView.findViewById(R.id.wheel_resolution);
        WheelView frameRate = (WheelView) contentView.findViewById(R.id.wheel_fream_rate);
        WheelView bitRate = (WheelView) contentView.findViewById(R.id.wheel_bit_rate);

        // The color is passed as a plain int literal instead of a resource color, and all three
        // wheels get the same one.
        resolution.setValuePaintColor(100);
        frameRate.setValuePaintColor(100);
        bitRate.setValuePaintColor(100);
    }
}
