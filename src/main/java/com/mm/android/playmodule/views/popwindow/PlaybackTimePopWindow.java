/*
 * Small popup that shows a seek time label and moves it along with the new text.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.playmodule.R;

public class PlaybackTimePopWindow extends BasePopWindow {

    TextView timeText;

    protected PlaybackTimePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void setupViews(Activity activity) {
        timeText = (TextView) getContentView().findViewById(R.id.seek_time_txt);
    }

    public void updateTime(String text,int x,int y) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text falls back to a zero time.
            text = "00:00:00";
        }
        timeText.setText(text);
        // Passing -1 for width and height makes update keep the current size while moving the
        // window to x, y.
        this.update(x,y,-1,-1);
    }
}
