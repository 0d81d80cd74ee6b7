/*
 * A volume indicator made of an icon and a ProgressBar. Each of the three constructors inflates
 * the layout into this view and looks up both children. setSoundProgressMax and setCurrentProgress
 * then pass their values straight to the bar, and do nothing if the layout had no bar with that
 * id.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

public class PlayVolumeSetView extends BaseView {
    private ImageView soundIcon;
    private ProgressBar soundProgress;
    public PlayVolumeSetView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayVolumeSetView(@NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayVolumeSetView(@NonNull Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_volume_set_view, this);
        initViews();
    }

    private void initViews() {
        soundIcon = findViewById(R.id.sound_iv);
        soundProgress = findViewById(R.id.sound_progress);
    }

    /**
     * Set the maximum before the progress. ProgressBar clamps progress to its range, so with max
     * 10, setCurrentProgress(15) shows 10.
     */
    public void setSoundProgressMax(int max) {
        if(soundProgress != null){
            soundProgress.setMax(max);
        }
    }

    public void setCurrentProgress(int value) {
        if(soundProgress != null){
            soundProgress.setProgress(value);
        }
    }
}
