/*
 * Landscape bottom control bar for device playback. It inflates its own layout, routes every
 * button to one click handler, and turns each click into a call on the PlaybackPresenter. The
 * presenter's state comes back through setters that only change icons, selection, alpha and
 * enabled state. setPresenter must run before any setter or click that reads the presenter,
 * because the field starts null and no constructor sets it. Which buttons show is decided once, at
 * construction, from the app's abilities and the record-info config.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {

	/**
	 * Set only through setPresenter and null until then, so setPlayState, updateSpeedButton and
	 * onClick would throw if called earlier.
	 */
	PlaybackPresenter presenter;

	private ImageView titleLeftImage;
	private DateSeekBar landDateSeekBar;
	private ImageView slowImage;
	private ImageView fastImage;
	private ImageView playImage;
	private ImageView frameImage;
	private ImageView closeImage;
	private ImageView cameraImage;
	private ImageView recordImage;
	private ImageView fisheyeImage;
	private ImageView speedImage;
	private ImageView calendarImage;
	private ImageView recordInfoImage;
	private ImageView soundImage;

	public PBBottomControlViewHor(Context context) {
		super(context);
		initAnimations(context);
	}

	public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initAnimations(context);
	}

	public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimations(context);
	}

	/**
	 * All three constructors share this. Inflating into this view first is what lets the
	 * findViewById calls in bindViews resolve; in the other order every field would stay null.
	 */
	private void initAnimations(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control_land, this);
		bindViews();
	}

	private void bindViews() {
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);

		landDateSeekBar = (DateSeekBar) findViewById(R.id.playBackSeekBar_hor);
		slowImage = (ImageView) findViewById(R.id.playBackslow_hor);
		fastImage = (ImageView) findViewById(R.id.playBackfast_hor);
		playImage = (ImageView) findViewById(R.id.playBackPlay_hor);
		frameImage = (ImageView) findViewById(R.id.playBackframe_hor);
		recordInfoImage = (ImageView) findViewById(R.id.playback_record_info);

		playImage.setOnClickListener(this);
		fastImage.setOnClickListener(this);
		frameImage.setOnClickListener(this);
		slowImage.setOnClickListener(this);
		recordInfoImage.setOnClickListener(this);

		closeImage = (ImageView) findViewById(R.id.playback_menuclose_hor);
		closeImage.setOnClickListener(this);

		cameraImage = (ImageView) findViewById(R.id.playback_menucamera_hor);
		cameraImage.setOnClickListener(this);

		recordImage = (ImageView) findViewById(R.id.playback_menurecord_hor);
		recordImage.setOnClickListener(this);

		soundImage = (ImageView) findViewById(R.id.playback_menusound_hor);
		soundImage.setOnClickListener(this);

		fisheyeImage = (ImageView) findViewById(R.id.playback_menufisheye_hor);
		fisheyeImage.setOnClickListener(this);

		// Checked only at construction, so the fisheye button stays shown or hidden for the life
		// of this view.
		boolean isFishEye = ProviderManager.getAppProvider().getAbilities().contains("FishEye");
		if (isFishEye) {
			fisheyeImage.setVisibility(View.VISIBLE);
		} else {
			fisheyeImage.setVisibility(View.GONE);
		}

		speedImage = (ImageView) findViewById(R.id.playBackspeed_hor);
		speedImage.setOnClickListener(this);

		calendarImage = (ImageView) findViewById(R.id.playback_calendar_hor);
		calendarImage.setOnClickListener(this);

		// When record info is enabled, the calendar and record info entries replace the back button
		if(ProviderManager.getConfigProvider().isRecordInfoEnabled()){
			calendarImage.setVisibility(View.VISIBLE);
			titleLeftImage.setVisibility(View.GONE);
			recordInfoImage.setVisibility(View.VISIBLE);
		}else{
			// Without record info, the calendar and back buttons are not touched here.
			recordInfoImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Push device types get a close button that cannot be pressed. setAlpha(int) is the 0–255
	 * image alpha, so 255 * 0.3 = 76.5 truncates to 76, about 30% opacity. Other types leave the
	 * close button as it is.
	 */
	public void setPresenter(PlaybackPresenter presenter) {
		this.presenter = presenter;
		if (this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push ||
				this.presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
			closeImage.setEnabled(false);
			closeImage.setAlpha((int) (255 * 0.3f));
		}
	}

	public DateSeekBar getLandDateSeekBar() {
		return landDateSeekBar;
	}

	/**
	 * The selected flag always follows isPlaying. The icon, however, shows play whenever the
	 * presenter reports the window stopped; only a window that is not stopped and is playing gets
	 * the stop icon.
	 */
	public void setPlayState(boolean isPlaying) {
		playImage.setSelected(isPlaying);
		if (presenter.isWindowStopped(PlayConstantHelper.invalidValue)) {
			playImage.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
		} else {
			if (isPlaying) {
				playImage.setImageResource(R.drawable.horizontal_livepreview_window_stop_n);
			} else {
				playImage.setImageResource(R.drawable.horizontal_livepreview_window_play_n);
			}
		}
	}

	public void scheduleAutoHide() {
		calendarImage.setVisibility(View.GONE);
		recordInfoImage.setVisibility(View.GONE);
	}

	public void setAudioState(boolean isAudio) {
		if (isAudio) {
			soundImage.setImageResource(R.drawable.horizontal_livepreview_window_audioon_n);
		} else {
			soundImage.setImageResource(R.drawable.horizontal_livepreview_window_audiooff_n);
		}
	}

	/**
	 * isTalking is ignored; only the record button's selected state changes.
	 */
	public void setRecordState(boolean isRecording, boolean isTalking) {
		recordImage.setSelected(isRecording);
	}

	public void setFisheyeSelected(boolean isSelectModel) {
		fisheyeImage.setSelected(isSelectModel);
	}

	public void disableCloseButton() {
		closeImage.setAlpha(0.5f);
		closeImage.setEnabled(false);
	}

	public void setFisheyeEnabled(boolean isEnable) {
		fisheyeImage.setEnabled(!isEnable);
		fisheyeImage.setAlpha(isEnable ? 0.5f : 1f);
	}

	/**
	 * The speed is cast to int before the comparison. A speed of 1.5 truncates to 1 and leaves the
	 * button unselected, while 2.0 selects it, and so does 0.5, which casts to 0.
	 */
	public void updateSpeedButton() {
		speedImage.setSelected((int) presenter.getFramePlaySpeed() != 1);
	}

	public void setFastControlsEnabled(boolean isCan) {
		if (isCan) {
			slowImage.setEnabled(false);
			slowImage.setAlpha(0.5f);
			fastImage.setEnabled(false);
			fastImage.setAlpha(0.5f);

			frameImage.setEnabled(false);
			frameImage.setAlpha(0.5f);

			speedImage.setEnabled(false);
			speedImage.setAlpha(0.5f);
		} else {
			slowImage.setEnabled(true);
			slowImage.setAlpha(1.0f);
			fastImage.setEnabled(true);
			fastImage.setAlpha(1.0f);

			frameImage.setEnabled(true);
			frameImage.setAlpha(1.0f);

			speedImage.setEnabled(true);
			speedImage.setAlpha(1.0f);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The frame and speed buttons both enter frame play. The sound
		// button asks the presenter to pause the window and then redraws the sound icon from the
		// presenter's current audio state.
		int i = v.getId();
		if (i == R.id.title_left_image) {
			presenter.onBackClick();
		} else if (i == R.id.playback_menucamera_hor) {
			presenter.startCapture(PlayConstantHelper.invalidValue);
		} else if (i == R.id.playback_menurecord_hor) {
			presenter.startRecord(PlayConstantHelper.invalidValue);
		} else if (i == R.id.playback_menusound_hor) {
			presenter.pauseWindow(PlayConstantHelper.invalidValue);
			setAudioState(presenter.isCurrentAudioOn());
		} else if (i == R.id.playback_menufisheye_hor) {
			// Passes true when the window is not in fisheye mode and false when it is, so each
			// click flips the mode.
			presenter.toggleFishEye(PlayConstantHelper.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
		} else if (i == R.id.playback_menuclose_hor) {
			presenter.stopAllWindows();
		} else if (i == R.id.playBackPlay_hor) {
			presenter.togglePlayPause();
		} else if (i == R.id.playBackslow_hor) {
			presenter.changePlaySpeed(false);
		} else if (i == R.id.playBackfast_hor) {
			presenter.changePlaySpeed(true);
		} else if (i == R.id.playBackframe_hor) {
			presenter.enterFramePlay();
		} else if (i == R.id.playBackspeed_hor) {
			presenter.enterFramePlay();
		} else if (i == R.id.playback_calendar_hor) {
			presenter.showCalendar();
		}else if(i == R.id.playback_record_info){
			presenter.showRecordInfo();
		}
	}

}
