/*
 * Popup for running the rain brush: start, stop and once buttons each send a command code and a
 * duration to the preview presenter. The duration comes from a horizontal picker filled with the
 * entries "0s" to "255s". Each click reads the picker's selected text, removes the "s" and parses
 * the number. An empty selection sends 0 instead. setPresenter must be called before any of the
 * buttons is tapped.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;

import java.util.ArrayList;
import java.util.List;

public class RainBrushPopWindow extends BasePopWindow {

    private HorizontalselectedView timeSelectView;

    BasePreviewPresenter presenter;

    private ImageView closeBtn;

    public RainBrushPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public void setPresenter(BasePreviewPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void setupViews(Activity activity) {

        View rootView = getContentView();

        closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView startBtn = (ImageView) rootView.findViewById(R.id.rainbrush_start);
        ImageView stopBtn = (ImageView) rootView.findViewById(R.id.rainbrush_stop);
        ImageView onceBtn = (ImageView) rootView.findViewById(R.id.rainbrush_once);

        timeSelectView = (HorizontalselectedView) rootView.findViewById(R.id.horizontal_time_select);
        // Seconds used when the picker reports an empty selection.
        final int defaultTime = 0;
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second = defaultTime;
                if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
                    // The text "12s" becomes 12. Parsing relies on entries built as a number
                    // followed by "s", as done at the end of setupViews.
                    second = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                // Start sends 429, stop sends 430 and once sends 428, each with the same parsed
                // seconds.
                presenter.setRainBrush(429, second);
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second = defaultTime;
                if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
                    second = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.setRainBrush(430, second);
            }
        });

        onceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second = defaultTime;
                if (!TextUtils.isEmpty(timeSelectView.getSelectedString())) {
                    second = Integer.valueOf(timeSelectView.getSelectedString().replace("s", ""));
                }
                presenter.setRainBrush(428, second);
            }
        });

        // 雨刷时间范围
        List<String> times = new ArrayList<>();

        // Entries run from "0s" to "255s", 256 in all, so the parsed seconds fall between 0 and
        // 255.
        for (int i = 0; i < 256; i++) {
            times.add(i + "s");
        }

        timeSelectView.setData(times);




    }

}
