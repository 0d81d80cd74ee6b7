/*
 * A control bar for cloud-recording playback: it inflates its layout, wires a seek bar plus start
 * and sound buttons, and forwards clicks and seeks to a CloudPlaybackPresenter. setPresenter must
 * run before initPopWindow, which reads the presenter's screen mode, and before any click or
 * progress update. A drag follows a fixed order: onTouchStart measures the bar and shows the time
 * popup, onProgressChanged moves it using the position and sizes saved there, and onTouchEnd hides
 * it and seeks. Progress values are whole seconds counted from the recording's start.
 */
package com.mm.android.playphone.playback.cloud.controviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PlaybackTimePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

public class CloudPBControlView extends BaseView implements View.OnClickListener, DVRSeekBar.OnDVRSeekBarChangeListener {
    private DVRSeekBar seekBar;
    private TextView timeText;
    private TextView totalTimeText;
    private ImageView startButton;
    private ImageView soundButton;

    Activity activity;
    View anchorView;

    PopWindowFactory popWindowFactory;
    PlaybackTimePopWindow timePopWindow;

    /**
     * Range start in milliseconds as given to setPlaybackRange; resetProgress reuses it to restore
     * the time label.
     */
    private long startTime;


    /**
     * These four values are filled in onTouchStart and read in onProgressChanged; sliderWidth of 0
     * means the drawable sizes have not been measured yet, and 40 is only the half-width used
     * before that.
     */
    private int popupY = 0;
    private int sliderWidth = 0;
    private int timeBgHalfWidth = 40;
    private int[] screenLocation = new int[2];


    CloudPlaybackPresenter presenter;

    /**
     * A no-argument Handler binds to the looper of the thread that builds this view, so posted
     * label and progress updates run there.
     */
    Handler handler = new Handler();

    public CloudPBControlView(Context context) {
        super(context);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_cloud_playback_control, this);
        initViews();
    }

    public void setPresenter(CloudPlaybackPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        seekBar = findViewById(R.id.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        timeText = findViewById(R.id.playback_cloud_time);
        totalTimeText = findViewById(R.id.playback_cloud_all_time);

        startButton = findViewById(R.id.playback_cloud_menu_start);
        startButton.setOnClickListener(this);

        soundButton = findViewById(R.id.playback_cloud_menu_sound);
        soundButton.setOnClickListener(this);
    }

    public void initPopWindow(Activity context, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = context;
        this.popWindowFactory = popWindowFactory;
        // The boolean selects the portrait variant of the popup and needs the presenter to be set
        // already.
        timePopWindow = (PlaybackTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    /**
     * start and end are milliseconds; both labels divide by 1000 to get seconds.
     */
    public void setPlaybackRange(long start, long end) {
        startTime = start;
        timeText.setText(new Time(start/1000).toShortString());
        totalTimeText.setText(new Time(end/1000).toShortString());

        // Seek bar length in whole seconds, truncated: a range of 0 to 90500 ms gives a maximum of
        // 90.
        int length = (int) ((end - start) / 1000);

        seekBar.reset();
        seekBar.setMax(length);
        seekBar.setProgress(0);
        seekBar.setDVR(false);
        seekBar.invalidate();
    }

    /**
     * time is in seconds here, unlike setPlaybackRange: with start seconds 1000 and time 1030, the
     * offset is 30 and one clip from 0 to 30 marks the played part.
     */
    public void updateProgress(long time) {
        // Progress is measured from the record's start in seconds.
        int offset = (int) (time - presenter.getStartSeconds());
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        clipRects.add(new ClipRect(0, offset));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While the user holds the bar, the clip and progress are left alone so they do
                // not jump under the finger; the time label still updates.
                if (!seekBar.isPressed()) {
                    seekBar.setClipRects(clipRects);
                    seekBar.setProgress(offset);
                }
                timeText.setText(new Time(time).toShortString());
            }
        });
    }

    public void resetProgress() {
        seekBar.reset();
        timeText.setText(new Time(startTime/1000).toShortString());
    }

    public void updateStartButton() {
        startButton.setSelected(presenter.isAudioOn());
    }

    public void updateSoundButton() {
        if (presenter.isCurrentAudioOn()) {
            soundButton.setImageResource(R.drawable.menu_first_soundon);
        } else {
            soundButton.setImageResource(R.drawable.menu_first_soundoff);
        }
    }

    public void setSeekbarCanTouch(boolean canTouch) {
        seekBar.setCanTouch(canTouch);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.playback_cloud_menu_start) {
            presenter.togglePlayPause();

        } else if (i == R.id.playback_cloud_menu_sound) {
            presenter.pauseWindow(PlayConstantHelper.invalidValue);
            // The icon is re-read from the presenter right after the call, so it shows the audio
            // state the presenter now reports.
            updateSoundButton();

        }

    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float x, float y) {
        // move the time popup along with the slider
        int px = (int) x;
        // x is relative to the bar; adding the bar's screen x converts it to screen coordinates,
        // and the line below adds half the slider width: x 100, bar at 20, half background 40,
        // slider 30 gives 100 + 20 - 40 + 15 = 95.
        int timeBgX = px + screenLocation[0] - timeBgHalfWidth;
        long progress = (long)seekBar.getProgress();
        // The label is the recording's start in seconds plus the dragged offset in seconds.
        String timePopLabel = new Time(presenter.getStartSeconds() + progress).toShortString();
        timePopWindow.updateTime(timePopLabel, timeBgX + (sliderWidth / 2), popupY);
    }


    @Override
    public void onTouchStart(final DVRSeekBar seekBar1, float x, float y) {

        // Drawable sizes are measured only on the first touch, then kept for later drags.
        if (sliderWidth == 0) {
            Drawable timeBgDrawable = getResources().getDrawable(R.drawable.playback_body_timebg_n);
            timeBgHalfWidth = timeBgDrawable.getIntrinsicWidth() / 2;
            Drawable sliderDrawabel = getResources().getDrawable(R.drawable.playback_body_slider_n);
            sliderWidth = sliderDrawabel.getIntrinsicWidth();
        }

        seekBar1.getLocationOnScreen(screenLocation);

        final int px = (int) x;
        int timeBgX = px + screenLocation[0] - timeBgHalfWidth;
        // The popup sits above the bar, offset upward by a fixed 26 pixels plus the slider width;
        // onProgressChanged keeps this y.
        popupY = screenLocation[1] - 26 - sliderWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, timeBgX + (sliderWidth / 2), popupY);

        timePopWindow.setupViews(null);
    }



    @Override
    public void onTouchEnd(DVRSeekBar seekBar) {
        timePopWindow.dismiss();

        int progress = (int)seekBar.getProgress();
        // A drag to the very end is pulled back one second, so a maximum of 90 seeks to 89.
        if (progress == seekBar.getMax()) {
            progress = progress - 1;
        }
        presenter.seekWindow(0, progress);
    }
}
