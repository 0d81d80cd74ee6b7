/*
 * Bottom control bar for picture playback that uses its own layout and the _hor view ids, built on
 * BaseAutoHideView. It forwards button taps and finished seek-bar drags to a
 * PlaybackPicturePresenter and shows a floating time popup during a drag. setPresenter has to run
 * before setupPopWindow, since the popup keeps the presenter it was built with. Seek bar values
 * are seconds measured from the range start, and the presenter's start time turns them back into
 * absolute seconds. Label and progress updates go through the handler inherited from the base
 * class.
 */
package com.mm.android.playphone.playback.image.controlviews.land;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PlaybackTimePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener, DVRSeekBar.OnDVRSeekBarChangeListener {
    /**
     * Popup y on screen. onTouchStart sets it, and each move of the same drag reuses it.
     */
    private int popupY = 0;
    /**
     * Width of the slider drawable. While it is zero, the next accepted touch reads both drawable
     * sizes.
     */
    private int sliderWidth = 0;
    /**
     * Horizontal shift that centres the popup on the finger; it becomes half the time background
     * width after the first accepted touch.
     */
    private int popupXOffset = 40;
    /**
     * The seek bar's screen position, captured when a touch starts.
     */
    private int[] seekBarLocation = new int[2];

    private ImageView captureButton;
    private ImageView closeButton;
    private ImageView switchButton;
    private ImageView playButton;

    private TextView startTimeView;
    private TextView endTimeView;

    private DVRSeekBar seekBar;

    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    PlaybackPicturePresenter presenter;

    PlaybackTimePopWindow popWindow;

    View anchorView;

    Activity activity;

    PopWindowFactory popWindowFactory;

    public PicPBBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PicPBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * Runs from every constructor: it inflates the layout into this view and binds the buttons and
     * seek bar.
     */
    private void initAnimations(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_playback_pic_control_land, this);
        findViews();
    }

    public void setPresenter(PlaybackPicturePresenter presenter) {
        this.presenter = presenter;
    }

    private void findViews() {
        seekBar = findViewById(R.id.playBackSeekBar_hor);
        seekBar.setOnSeekBarChangeListener(this);
        captureButton = findViewById(R.id.menucapture_hor);
        captureButton.setOnClickListener(this);
        startTimeView = findViewById(R.id.playBackStartTime_hor);
        endTimeView = findViewById(R.id.playBackEndTime_hor);
        playButton = findViewById(R.id.playBackPlay_hor);
        playButton.setOnClickListener(this);
        zoomInButton = findViewById(R.id.zoomin_hor);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = findViewById(R.id.zoomout_hor);
        zoomOutButton.setOnClickListener(this);
        switchButton = findViewById(R.id.menuswitch_hor);
        switchButton.setOnClickListener(this);
        closeButton = findViewById(R.id.playback_menuclose_hor);
        closeButton.setOnClickListener(this);
    }

    /**
     * Builds the time popup with the presenter held right now and keeps the anchor used for
     * showAtLocation.
     */
    public void setupPopWindow(Activity activity, PopWindowFactory factory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = factory;
        this.popWindow = (PlaybackTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, true, presenter);
    }

    /**
     * Sets max to the span in seconds and converts each clip into seconds from begin. For example,
     * a range from 08:00:00 to 09:00:00 gives 3600, and a clip from 08:10:00 to 08:20:00 gives 600
     * to 1200. A null begin clears everything and skips the rest.
     */
    public void showTimeRange(final NET_TIME begin, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> timePairs) {
        if (begin == null) {
            resetTime();
            return;
        }

        final long start = TimeUtils.NetTimeToSecode(begin);
        long max = TimeUtils.NetTimeToSecode(end) - start;
        // Only time-of-day fields are formatted, zero-padded to two digits.
        final String startText = String.format(Locale.US, "%02d:%02d:%02d", begin.dwHour, begin.dwMinute, begin.dwSecond);
        final String endText = String.format(Locale.US, "%02d:%02d:%02d", end.dwHour, end.dwMinute, end.dwSecond);

        seekBar.setMax(max);
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        ClipRect lastClipRect = new ClipRect(0L, 0L);
        for (Pair<NET_TIME, NET_TIME> pair : timePairs) {

            // Narrowed to int; a clip that starts before begin yields a negative offset.
            int nextStart = (int) (TimeUtils.NetTimeToSecode(pair.first) - start);
            int nextEnd = (int) (TimeUtils.NetTimeToSecode(pair.second) - start);

            ClipRect clipRect = new ClipRect(nextStart, nextEnd);
            clipRects.add(clipRect);
        }
        seekBar.setClipRects(clipRects);

        // Max and clips are applied immediately; the label text and redraw wait for the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startTimeView.setText(startText);
                endTimeView.setText(endText);
                seekBar.invalidate();
            }
        });
    }

    /**
     * Sets the thumb to seconds since the presenter's start; for example, 08:00:45 against
     * 08:00:00 gives 45. It is skipped while the bar is pressed, so a drag in progress is not
     * overwritten, and when there is no start time.
     */
    public void updateProgress(final NET_TIME time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!seekBar.isPressed()) {
                    if (presenter.getStartTime() != null) {
                        seekBar.setProgress(TimeUtils.NetTimeToSecode(time) - TimeUtils.NetTimeToSecode(presenter.getStartTime()));
                    }
                }
            }
        });
    }

    /**
     * Clears the bar and shows zero time in both labels, posted through the handler.
     */
    private void resetTime() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.reset();
                startTimeView.setText("00:00:00");
                endTimeView.setText("00:00:00");
                seekBar.invalidate();
            }
        });
    }

    /**
     * Touches views directly, not through the handler. Progress is always zeroed; clips and labels
     * are cleared only if clearTimeDisplay is set, and the play icon follows isPlaying.
     */
    public void resetProgress(boolean clearTimeDisplay, boolean isPlaying) {
        seekBar.setProgress(0.0f);
        if (clearTimeDisplay) {
            seekBar.reset();
            startTimeView.setText("00:00:00");
            endTimeView.setText("00:00:00");
        }

        setPlayState(isPlaying);
    }

    /**
     * Pause icon while playing, play icon when not.
     */
    public void setPlayState(boolean playing) {
        if (playing) {
            playButton.setImageResource(R.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(R.drawable.playback_play_s);
        }
    }

    /**
     * Half opacity and disabled; no method here restores it.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
    }


    /**
     * Routes each button to a single presenter call; zoom in sends false and zoom out sends true.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playback_menuclose_hor) {
            presenter.reset(false);
        } else if (id == R.id.menuswitch_hor) {
            presenter.toggleSnapshotEnabled();
        } else if (id == R.id.playBackPlay_hor) {
            presenter.resume();
        } else if (id == R.id.zoomin_hor) {
            presenter.refreshWindowState(false);
        } else if (id == R.id.zoomout_hor) {
            presenter.refreshWindowState(true);
        } else if (id == R.id.menucapture_hor) {
            presenter.takeSnapshot();
        }
    }

    /**
     * Recomputes the popup x from the current touch and shows the absolute time for the thumb. It
     * depends on values cached by onTouchStart.
     */
    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float progressPos, float thumbPos) {
        if (presenter.getStartTime() != null) {
            // For example, touch x 200 within a bar at screen x 10 with offset 50 gives 160, and
            // adding half of a 24 px slider gives 172.
            int popWindowDefaultPos = (int) progressPos + seekBarLocation[0] - popupXOffset;
            long progress = (long) seekBar.getProgress();
            long curPos = TimeUtils.NetTimeToSecode(presenter.getStartTime()) + progress;

            Time time = new Time(curPos);

            popWindow.updateTime(time.toShortString(), popWindowDefaultPos + sliderWidth / 2, popupY);
        }
    }

    @Override
    public void onTouchStart(DVRSeekBar seekBar, float progressPos, float thumbPos) {
        // Without a start time the bar refuses touch, so neither popup nor seek happens.
        if (presenter.getStartTime() == null) {
            this.seekBar.setCanTouch(false);
            return;
        } else {
            this.seekBar.setCanTouch(true);
        }

        // Sizes are read once, on the first accepted touch, from the time background and slider
        // drawables.
        if (sliderWidth == 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.playback_body_timebg_n);
            popupXOffset = drawable.getIntrinsicWidth() / 2;
            drawable = getResources().getDrawable(R.drawable.playback_body_slider_n);
            sliderWidth = drawable.getIntrinsicWidth();
        }

        // Refreshed on each touch so the popup follows the bar wherever it currently sits.
        seekBar.getLocationOnScreen(seekBarLocation);
        int popWindowDefaultPos = (int) progressPos + seekBarLocation[0] - popupXOffset;

        // Show the time popup just above the seek bar, following the touch position
        popupY = seekBarLocation[1] - 26 - sliderWidth;

        // With LEFT|TOP gravity the offsets count from the window's top-left corner.
        popWindow.showAtLocation(this.anchorView, Gravity.LEFT | Gravity.TOP, popWindowDefaultPos + sliderWidth / 2, popupY);
        popWindow.setupViews(null);
    }

    @Override
    public void onTouchEnd(DVRSeekBar seekBar) {
        // Dismissed even when no start time exists. The target is start seconds plus progress,
        // narrowed to int for presenter.seek; for example, a start of 500000 and progress 45 seek
        // to 500045.
        popWindow.dismiss();
        if (presenter.getStartTime() != null) {
            long progress = (long) seekBar.getProgress();
            long seekPos = TimeUtils.NetTimeToSecode(presenter.getStartTime()) + progress;
            presenter.seek((int) seekPos);
        }
    }

}
