/*
 * Portrait bottom control bar for recorded-file playback. It inflates its layout, routes every
 * button tap and seek-bar touch to itself, and forwards them as calls on a FilePlayPresenter; the
 * presenter's state is then shown back as icons and selection flags. setPresenter must run before
 * setupPopWindow, clicks, touches or progress updates, because each of these reads the presenter.
 * setPlaybackRange stores startTime and endTime, which the progress, popup time and reset code all
 * treat as the zero point of the bar. mp4 video shows elapsed time from 00:00:00, and other video
 * types show times from the Time helper. While the user drags, isUserSeeking stops playback
 * updates from moving the bar.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PlaybackTimePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class FileBottomControlView extends BaseView implements DVRSeekBar.OnDVRSeekBarChangeListener {

  /**
   * Set through setPresenter; nearly every method and click dereferences it, so it must be
   * assigned first.
   */
  FilePlayPresenter presenter;
  PopWindowFactory popWindowFactory;
  /**
   * Created in setupPopWindow; shown on touch start, moved on each progress change, dismissed on
   * touch end.
   */
  PlaybackTimePopWindow mTimePopWindow;
  View mAnchorView;
  Activity mActivity;

  private ImageView
      captureButton, soundButton, menuRecordButton,
      playSoundButton,
      fisheyeButton, playButton,
      playSlowButton, playFastButton, playFrameButton;
  private TextView startTimeView, endTimeView;
  private ImageView fullscreenButton, playbackSpeedButton;
  private DVRSeekBar seekBar;
  /**
   * Popup y position, computed once per touch in onTouchStart and reused while dragging.
   */
  private int mPopY = 0;
  /**
   * Slider drawable width; 0 means not yet measured, which triggers measurement on the first
   * touch.
   */
  private int mLen = 0;
  /**
   * Half the width of the time background drawable; 40 holds only until the first touch replaces
   * it.
   */
  private int mCount = 40;
  /**
   * Screen x/y of the seek bar, filled by getLocationOnScreen at touch start.
   */
  private int[] mLoc = new int[2];
  /**
   * True from touch start until 100 after touch end; while true, updateProgress leaves the bar
   * alone.
   */
  boolean isUserSeeking = false;
  /**
   * Range from setPlaybackRange; bar progress is an offset from startTime.
   */
  private long startTime, endTime;

  /**
   * Bound to the looper of the thread that built the view, so posted runnables do their widget
   * work on that thread.
   */
  Handler handler = new Handler();

  public FileBottomControlView(Context context) {
    super(context);
    initLayout(context);
  }

  public FileBottomControlView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initLayout(context);
  }

  public FileBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout(context);
  }

  private void initLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.play_file_bottom_control, this);
    bindViews();
  }

  private void bindViews() {
    fullscreenButton = (ImageView) findViewById(R.id.window_fullscreen);
    fullscreenButton.setOnClickListener(this);
    seekBar = (DVRSeekBar) findViewById(R.id.playback_cloud_seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    captureButton = (ImageView) findViewById(R.id.capture_btn);
    captureButton.setOnClickListener(this);
    soundButton = (ImageView) findViewById(R.id.sound_btn);
    soundButton.setOnClickListener(this);
    menuRecordButton = (ImageView) findViewById(R.id.menurecord_btn);
    menuRecordButton.setOnClickListener(this);
    playSoundButton = (ImageView) findViewById(R.id.play_sound_btn);
    playSoundButton.setOnClickListener(this);
    fisheyeButton = (ImageView) findViewById(R.id.fisheye_btn);
    fisheyeButton.setOnClickListener(this);
    // The fisheye button is visible only when the main provider's supported functions contain
    // "FishEye"; hideFisheyeButton can still hide it later.
    if (ProviderManager.getDMSSMainProvider().getSupportedFunctions().contains("FishEye")) {
      fisheyeButton.setVisibility(View.VISIBLE);
    } else {
      fisheyeButton.setVisibility(View.GONE);
    }
    playButton = (ImageView) findViewById(R.id.play_btn);
    playButton.setOnClickListener(this);
    playSlowButton = (ImageView) findViewById(R.id.play_slow_btn);
    playSlowButton.setOnClickListener(this);
    playFastButton = (ImageView) findViewById(R.id.play_fast_btn);
    playFastButton.setOnClickListener(this);
    playFrameButton = (ImageView) findViewById(R.id.play_frame_btn);
    playFrameButton.setOnClickListener(this);
    startTimeView = (TextView) findViewById(R.id.start_time);
    endTimeView = (TextView) findViewById(R.id.end_time);
    playbackSpeedButton = (ImageView) findViewById(R.id.playBackspeed);
    playbackSpeedButton.setOnClickListener(this);
  }

  /**
   * Needs the presenter already set: the popup is created with a portrait flag taken from the
   * current screen mode. The anchor is the parent used by showAtLocation, and mActivity is later
   * used by the fullscreen button.
   */
  public void setupPopWindow(Activity activity,
      PopWindowFactory factory,
      View anchorView) {
    mAnchorView = anchorView;
    mActivity = activity;
    popWindowFactory = factory;
    mTimePopWindow = (PlaybackTimePopWindow) popWindowFactory
        .createPopWindow(mActivity, PopWindowFactory.PopWindowType.playback_time,
            presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
  }

  public void setPresenter(FilePlayPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Compares against the ordinal of STATUS_PLAYING; any other state value shows the play icon.
   */
  public void updatePlayState(int state) {
    if (state == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
      playButton.setImageResource(R.drawable.livepreview_window_stop_n);
    } else {
      playButton.setImageResource(R.drawable.livepreview_window_play_n);
    }
  }

  public void updatePlayIcon(boolean isPlaying) {
    if (isPlaying) {
      playButton.setImageResource(R.drawable.livepreview_window_stop_n);
    } else {
      playButton.setImageResource(R.drawable.livepreview_window_play_n);
    }
  }

  public void setMenuRecordSelected(boolean selected) {
    menuRecordButton.setSelected(selected);
  }

  public void hideFisheyeButton() {
    fisheyeButton.setVisibility(View.GONE);
  }

  /**
   * Keeps both sound buttons in the same selected state.
   */
  public void setSoundSelected(boolean selected) {
    soundButton.setSelected(selected);
    playSoundButton.setSelected(selected);
  }

  /**
   * The flag is inverted: true disables the button and dims it to half alpha.
   */
  public void setFisheyeEnabled(boolean selected) {
    fisheyeButton.setEnabled(!selected);
    fisheyeButton.setAlpha(selected ? 0.5f : 1.0f);
  }

  /**
   * Posted to the handler; skipped while the user is dragging so the thumb under the finger is not
   * moved. The mp4 type uses elapsed-time display and other types use the Time display.
   */
  public void updateProgress(long current, long duration) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
          if (!isUserSeeking) {
            updateMp4Progress(current);
          }
        } else {
          if (!isUserSeeking) {
            updateRealtimeProgress(current);
          }
        }
      }
    });
  }

  /**
   * Fields are stored at once, so popup times and resets see the new range even before the posted
   * bar update runs. Example: start 1000, end 61000 gives an mp4 bar max of 60000.
   */
  public void setPlaybackRange(final long startTime, final long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
          setMp4Duration(endTime - startTime);
        } else {
          setRealtimeRange(startTime, endTime);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.capture_btn) {
      presenter.startCapture(PlayConstantHelper.invalidValue);
    } else if (v.getId() == R.id.sound_btn || v.getId() == R.id.play_sound_btn) {
      presenter.pauseWindow(PlayConstantHelper.invalidValue);
      setSoundSelected(presenter.isCurrentAudioOn());
    } else if (v.getId() == R.id.fisheye_btn) {
      // Asks to enable fisheye when the window is not already in fisheye mode, and to disable it
      // otherwise.
      boolean isEnable = !(presenter.getWindowMode() == PlayHelper.WindowMode.fisheye);
      presenter.toggleFishEye(PlayConstantHelper.invalidValue, isEnable);
    } else if (v.getId() == R.id.play_btn) {
      presenter.togglePlayPause();
    } else if (v.getId() == R.id.play_slow_btn) {
      presenter.changePlaySpeed(false);
    } else if (v.getId() == R.id.play_fast_btn) {
      presenter.changePlaySpeed(true);
    } else if (v.getId() == R.id.play_frame_btn) {
      presenter.enterFramePlay();
    } else if (v.getId() == R.id.playBackspeed) {
      presenter.enterFramePlay();
    } else if (v.getId() == R.id.window_fullscreen) {
      // Flips the requested orientation: portrait goes to landscape, and anything else goes to
      // portrait. Relies on setupPopWindow having stored mActivity.
      presenter.hideLoadingView();
      mActivity.setRequestedOrientation(presenter.getScreenMode() == PlayHelper.ScreenMode.port
          ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (v.getId() == R.id.menurecord_btn) {
      handleRecord(presenter.isCurrentRecording());
    }
  }

  private void handleRecord(boolean isRecording) {
    presenter.startRecord(PlayConstantHelper.invalidValue);
  }

  /**
   * The popup x is the touch x plus the bar's screen left minus mCount, shifted by half the slider
   * width. Example: startX 100, mLoc[0] 20, mCount 40 gives xLoc 80; with mLen 30 the popup goes
   * to x 95.
   */
  @Override
  public void onProgressChanged(DVRSeekBar dvrSeekBar, float startX, float startY) {
    int xLoc = (int) startX + mLoc[0] - mCount;
    long progress = (long) dvrSeekBar.getProgress();
    String time = "";
    if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
      time = TimeUtils.change2TotalTime(startTime + progress);
    } else {
      time = new Time(startTime + progress).toShortString();
    }
    mTimePopWindow.updateTime(time, xLoc + mLen / 2, mPopY);
    int mProgress = (int) dvrSeekBar.getProgress();
    // At max the clip is pulled back by one, the same clamp onTouchEnd applies before seeking.
    if (mProgress == dvrSeekBar.getMax()) {
      mProgress = mProgress - 1;
    }
    ArrayList<ClipRect> list = new ArrayList<>();
    list.add(new ClipRect(0, mProgress));
    seekBar.setClipRects(list);
  }

  @Override
  public void onTouchStart(DVRSeekBar dvrSeekBar, float startX, float startY) {
    isUserSeeking = true;
    // Drawables are measured only once, on the first touch, using mLen 0 as the marker.
    if (mLen == 0) {
      mCount = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
      mLen = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
    }
    dvrSeekBar.getLocationOnScreen(mLoc);
    int xLoc = (int) startX + mLoc[0] - mCount;
    // Places the popup above the bar. Example: bar top 1500 and mLen 30 give mPopY 1444.
    mPopY = mLoc[1] - 26 - mLen;
    mTimePopWindow
        .showAtLocation(mAnchorView, Gravity.TOP | Gravity.LEFT, xLoc + mLen / 2, mPopY);
    // Views are set up after showAtLocation.
    mTimePopWindow.setupViews(null);

  }

  @Override
  public void onTouchEnd(DVRSeekBar dvrSeekBar) {
    // The same at-max clamp as in onProgressChanged is applied before seeking.
    mTimePopWindow.dismiss();
    int progress = (int) dvrSeekBar.getProgress();
    if (progress == dvrSeekBar.getMax()) {
      progress--;
    }
    presenter.onSeek(true);
    // online_dav seeks to an absolute time: the bar's start time plus the offset, so start 5000
    // and progress 1200 seek to 6200. Other types seek to the bare offset.
    if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
      long timeOffset = progress + dvrSeekBar.getStartTime();
      presenter.seekToTime(timeOffset);
    } else {
      presenter.seekToTime(progress);
    }

    // Any updateProgress runnable that runs within 100 of release is still skipped.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        isUserSeeking = false;
      }
    }, 100);
  }

  /**
   * The offset is cast to int. The bar and clip move only when the bar is not pressed, but the
   * label and tag update anyway. The label formats current itself, not the offset.
   */
  private void updateMp4Progress(long current) {
    int mProgress = (int) (current - startTime);
    ArrayList<ClipRect> list = new ArrayList<>();
    list.add(new ClipRect(0, mProgress));
    if (!seekBar.isPressed()) {
      seekBar.setClipRects(list);
      seekBar.setProgress(mProgress);
    }
    startTimeView.setTag(mProgress);
    startTimeView.setText(TimeUtils.change2TotalTime(current));
  }

  /**
   * Resets the bar to 0 of duration. Labels show 00:00:00 and the total, and the tag is cleared to
   * 0.
   */
  private void setMp4Duration(long duration) {
    seekBar.setMax(duration);
    String totalTime = TimeUtils.change2TotalTime(duration);
    seekBar.setDVR(false);
    seekBar.setProgress(0);
    startTimeView.setText("00:00:00");
    endTimeView.setText(totalTime);
    startTimeView.setTag(0);
    seekBar.invalidate();
  }

  /**
   * A true value disables the frame and speed buttons and dims them to half alpha; false restores
   * them.
   */
  public void setFrameAndSpeedEnabled(boolean isRegion) {
    if (isRegion) {
      playFrameButton.setEnabled(false);
      playFrameButton.setAlpha(0.5f);
      playbackSpeedButton.setEnabled(false);
      playbackSpeedButton.setAlpha(0.5f);
    } else {
      playFrameButton.setEnabled(true);
      playFrameButton.setAlpha(1.0f);
      playbackSpeedButton.setEnabled(true);
      playbackSpeedButton.setAlpha(1.0f);
    }
  }

  /**
   * Unlike the mp4 path, this moves the bar without checking whether it is pressed.
   */
  private void updateRealtimeProgress(long current) {
    int mProgress = (int) (current - startTime);
    ArrayList<ClipRect> list = new ArrayList<>();
    list.add(new ClipRect(0, mProgress));
    seekBar.setClipRects(list);
    seekBar.setProgress(mProgress);
    startTimeView.setText(new Time(current).toShortString());
  }

  /**
   * Not posted through the handler, so as with any View call it must run on the UI thread.
   */
  public void setProgress(int progress) {
    ArrayList<ClipRect> list = new ArrayList<>();
    list.add(new ClipRect(0, progress));
    seekBar.setClipRects(list);
    seekBar.setProgress(progress);
  }

  /**
   * The local strings shadow the fields. The bar stores the absolute start and end, and onTouchEnd
   * reads that start for online_dav seeks.
   */
  private void setRealtimeRange(long start, long end) {
    String startTime = new Time(start).toShortString();
    String endTime = new Time(end).toShortString();
    seekBar.setMax(end - start);
    seekBar.setDVR(false);
    seekBar.setStartTime(start);
    seekBar.setEndTime(end);
    seekBar.setProgress(0);
    startTimeView.setText(startTime);
    endTimeView.setText(endTime);
    seekBar.invalidate();
  }

  /**
   * mp4 restarts the label at 00:00:00; other types show the stored startTime.
   */
  public void resetTimeDisplay() {
    seekBar.reset();
    if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
      startTimeView.setText("00:00:00");
    } else {
      String start = new Time(startTime).toShortString();
      startTimeView.setText(start);
    }

  }

  public void setFisheyeSelected(boolean selected) {
    fisheyeButton.setSelected(selected);
  }

  public void updateSpeedSelected() {
    // The speed is truncated to int before the comparison. So 0.5 becomes 0 and selects the
    // button, while 1.5 becomes 1 and leaves it unselected.
    playbackSpeedButton.setSelected(((int) (presenter.getFramePlaySpeed()) != 1));
  }

}
