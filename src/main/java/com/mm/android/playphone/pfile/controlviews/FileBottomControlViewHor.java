/*
 * Landscape bottom control bar for recorded-file playback. It has the same presenter wiring, time
 * popup and seek handling as the portrait bar. It adds a back image, which a local-data provider
 * setting can hide, and a center overlay with previous, next and play/pause buttons. It has no
 * fullscreen toggle and only one sound button. setPresenter must come before setupPopWindow,
 * clicks, touches and progress updates. setPlaybackRange supplies the startTime that every bar
 * offset is measured from. isUserSeeking blocks playback progress from moving the bar while a drag
 * is in progress and for 100 after it ends.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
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

public class FileBottomControlViewHor extends BaseView implements DVRSeekBar.OnDVRSeekBarChangeListener {

  /**
   * Must be assigned by setPresenter before most other methods run, since they dereference it.
   */
  FilePlayPresenter presenter;
  PopWindowFactory popWindowFactory;
  /**
   * Created in setupPopWindow and shown, moved and dismissed by the three seek-bar callbacks.
   */
  PlaybackTimePopWindow mTimePopWindow;
  View mAnchorView;
  Activity mActivity;

  private ImageView
      captureButton, soundButton, menuRecordButton,
      fisheyeButton, playButton,
      playSlowButton, playFastButton, playFrameButton;
  private TextView startTimeView, endTimeView;
  private ImageView playbackSpeedButton, titleLeftImage;
  private DVRSeekBar seekBar;
  /**
   * Popup y, computed at touch start and reused while dragging.
   */
  private int mPopY = 0;
  /**
   * Slider drawable width; 0 marks it as not yet measured.
   */
  private int mLen = 0;
  /**
   * Half the time background width; the default 40 is replaced on the first touch.
   */
  private int mCount = 40;
  /**
   * Screen x/y of the seek bar from getLocationOnScreen.
   */
  private int[] mLoc = new int[2];
  /**
   * Set on touch start and cleared 100 after touch end; updateProgress skips bar updates while it
   * is true.
   */
  boolean isUserSeeking = false;
  /**
   * Tied to the constructing thread's looper, so posted runnables touch widgets on that thread.
   */
  Handler handler = new Handler();
  /**
   * Playback range; bar progress and popup times are offsets from startTime.
   */
  private long startTime, endTime;

  public FileBottomControlViewHor(Context context) {
    super(context);
    initLayout(context);
  }

  public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initLayout(context);
  }

  public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout(context);
  }

  private void initLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.play_file_bottom_control_hor, this);
    bindViews();
  }

  private void bindViews() {
    titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
    titleLeftImage.setOnClickListener(this);
    seekBar = (DVRSeekBar) findViewById(R.id.playback_cloud_seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    captureButton = (ImageView) findViewById(R.id.capture_btn);
    captureButton.setOnClickListener(this);
    menuRecordButton = (ImageView) findViewById(R.id.menurecord_btn);
    menuRecordButton.setOnClickListener(this);
    soundButton = (ImageView) findViewById(R.id.sound_btn);
    soundButton.setOnClickListener(this);
    fisheyeButton = (ImageView) findViewById(R.id.fisheye_btn);
    fisheyeButton.setOnClickListener(this);
    // The fisheye button is shown only when the main provider lists "FishEye" among its supported
    // functions.
    if (ProviderManager.getDMSSMainProvider().getSupportedFunctions().contains("FishEye")) {
      fisheyeButton.setVisibility(VISIBLE);
    } else {
      fisheyeButton.setVisibility(GONE);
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
    playbackSpeedButton = (ImageView) findViewById(R.id.playBackspeed_hor);
    playbackSpeedButton.setOnClickListener(this);

    // The center overlay fields are declared near the end of the class but bound here, so all of
    // them are set before any public method runs.
    mPlayCenterLayout = findViewById(R.id.play_center_operation_container);
    mLastIv = (ImageView) findViewById(R.id.play_last);
    mNextIv = (ImageView) findViewById(R.id.play_next);
    mPlayPauseIv = (ImageView) findViewById(R.id.play_pause);
    mLastIv.setOnClickListener(this);
    mNextIv.setOnClickListener(this);
    mPlayPauseIv.setOnClickListener(this);
    // The back image stays visible unless the local data provider asks to hide it.
    if (ProviderManager.getDMSSLocalDataProvider().shouldHideTitleLeftImage()) {
      titleLeftImage.setVisibility(GONE);
    }
  }


  /**
   * The presenter must already be set: the popup's portrait flag comes from its screen mode. v
   * becomes the parent for showAtLocation.
   */
  public void setupPopWindow(Activity activity, PopWindowFactory factory, View v) {
    mAnchorView = v;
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
   * Inverted flag: true disables the button and dims it.
   */
  public void setFisheyeEnabled(boolean flag) {
    fisheyeButton.setEnabled(!flag);
    fisheyeButton.setAlpha(flag ? 0.5f : 1.0f);
  }

  /**
   * Both the bar button and the center play/pause image follow the state. Only STATUS_PLAYING's
   * ordinal shows the pause icons.
   */
  public void updatePlayState(int state) {
    if (state == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
      playButton.setImageResource(R.drawable.horizontal_livepreview_window_stop_n);
      mPlayPauseIv.setImageResource(R.drawable.livepreview_body_pause);
    } else {
      playButton.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
      mPlayPauseIv.setImageResource(R.drawable.livepreview_body_play);
    }
  }

  public void setMenuRecordSelected(boolean selected) {
    menuRecordButton.setSelected(selected);
  }

  public void updatePlayIcon(boolean playing) {
    if (playing) {
      playButton.setImageResource(R.drawable.horizontal_livepreview_window_stop_n);
      mPlayPauseIv.setImageResource(R.drawable.livepreview_body_pause);
    } else {
      playButton.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
      mPlayPauseIv.setImageResource(R.drawable.livepreview_body_play);
    }
  }

  /**
   * This layout has a single sound button to keep in sync.
   */
  public void setSoundSelected(boolean selected) {
    soundButton.setSelected(selected);
  }

  /**
   * Posted to the handler and skipped while the user seeks. The mp4 type shows elapsed time and
   * other types use the Time display.
   */
  public void updateProgress(final long current, long duration) {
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
   * Fields are stored before the post, so the popup and resetTimeDisplay use the new range at
   * once. Example: start 2000, end 32000 gives an mp4 max of 30000.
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
    } else if (v.getId() == R.id.sound_btn) {
      presenter.pauseWindow(PlayConstantHelper.invalidValue);
      // The selected state is read back from the presenter after the call, not flipped locally.
      setSoundSelected(presenter.isCurrentAudioOn());
    } else if (v.getId() == R.id.fisheye_btn) {
      // Requests fisheye on when the window mode is not fisheye, and off when it is.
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
    } else if (v.getId() == R.id.playBackspeed_hor) {
      presenter.enterFramePlay();
    } else if (v.getId() == R.id.title_left_image) {
      // The loading view is shown before the back action is handed to the presenter.
      presenter.showLoadingView();
      presenter.onBackClick();
    } else if (v.getId() == R.id.play_last) {
      presenter.playPreviousRecord();
    } else if (v.getId() == R.id.play_next) {
      presenter.playNextRecord();
    } else if (v.getId() == R.id.play_pause) {
      presenter.togglePlayPause();
    } else if (v.getId() == R.id.menurecord_btn) {
      presenter.startRecord(PlayConstantHelper.invalidValue);
    }
  }

  public void hideFisheyeButton() {
    fisheyeButton.setVisibility(View.GONE);
  }

  /**
   * Popup x is the touch x plus the bar's screen left minus mCount, plus half the slider width.
   * Example: startX 200, mLoc[0] 0, mCount 40, mLen 30 gives x 175.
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
    // At max the clip stops one short, matching the clamp used when seeking.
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
    // Drawable sizes are read once, on the first touch.
    if (mLen == 0) {
      mCount = getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
      mLen = getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
    }
    dvrSeekBar.getLocationOnScreen(mLoc);
    int xLoc = (int) startX + mLoc[0] - mCount;
    // Example: bar top 900 and mLen 30 place the popup at y 844.
    mPopY = mLoc[1] - 26 - mLen;
    mTimePopWindow
        .showAtLocation(mAnchorView, Gravity.TOP | Gravity.LEFT, xLoc + mLen / 2, mPopY);
    mTimePopWindow.setupViews(null);
    // Unlike onProgressChanged alone, the clip is set on touch down too, so it matches the thumb
    // before any move.
    int mProgress = (int) dvrSeekBar.getProgress();
    if (mProgress == dvrSeekBar.getMax()) {
      mProgress = mProgress - 1;
    }
    ArrayList<ClipRect> list = new ArrayList<>();
    list.add(new ClipRect(0, mProgress));
    seekBar.setClipRects(list);

  }

  @Override
  public void onTouchEnd(DVRSeekBar dvrSeekBar) {
    mTimePopWindow.dismiss();
    int progress = (int) dvrSeekBar.getProgress();
    // Seeking exactly to max is avoided by stepping back one.
    if (progress == dvrSeekBar.getMax()) {
      progress--;
    }

    presenter.onSeek(true);

    // online_dav needs an absolute time, the bar start plus the offset, so 5000 and 1200 give
    // 6200. Other types take the offset.
    if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
      long timeOffset = progress + dvrSeekBar.getStartTime();
      presenter.seekToTime(timeOffset);
    } else {
      presenter.seekToTime(progress);
    }

    // updateProgress runnables that run within 100 of release are still ignored.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        isUserSeeking = false;
      }
    }, 100);
  }

  /**
   * The bar and clip follow playback only while the bar is not pressed. The tag keeps the int
   * offset, and the label shows current formatted directly.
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
   * Resets to a 0-to-duration bar with 00:00:00 and the total in the labels.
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
   * Not posted, so as with any View call it must run on the UI thread.
   */
  public void setProgress(int progress) {
    ArrayList<ClipRect> list = new ArrayList<>();
    list.add(new ClipRect(0, progress));
    seekBar.setClipRects(list);
    seekBar.setProgress(progress);
  }

  /**
   * Moves the bar without the pressed check that the mp4 path makes.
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
   * The local strings shadow the fields. The bar keeps the absolute start for online_dav seeks in
   * onTouchEnd.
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
   * mp4 shows 00:00:00; other types show the stored startTime.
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

  /**
   * Hides with GONE, so the bar gives up its layout space.
   */
  public void setControlViewVisible(boolean enabled) {
    if (enabled) {
      this.setVisibility(View.VISIBLE);
    } else {
      this.setVisibility(View.GONE);
    }
  }

  public void updateSpeedSelected() {
    // Truncates the speed to int: 0.5 becomes 0, which selects the button, and 1.5 becomes 1,
    // which does not.
    playbackSpeedButton.setSelected(((int) (presenter.getFramePlaySpeed()) != 1));
  }

  /**
   * Center overlay buttons, bound in bindViews.
   */
  ImageView mPlayPauseIv;
  ImageView mLastIv;
  ImageView mNextIv;
  private View mPlayCenterLayout;

  /**
   * Disabled buttons are dimmed to half alpha; enabled ones are fully opaque.
   */
  public void setNextEnabled(boolean flag) {
    mNextIv.setEnabled(flag);
    mNextIv.setAlpha(flag ? 1.0f : 0.5f);
  }

  public void setLastEnabled(boolean flag) {
    mLastIv.setEnabled(flag);
    mLastIv.setAlpha(flag ? 1.0f : 0.5f);
  }

  /**
   * Hides with GONE, which also removes the whole center overlay from layout.
   */
  public void setPlayCenterControlVisible(boolean visible) {
    mPlayCenterLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
