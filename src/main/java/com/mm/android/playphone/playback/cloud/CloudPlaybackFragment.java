/*
 * Plays a single cloud recording handed in through newInstance, laying out one play window with a
 * control bar (CloudPBControlView) and separate capture/record buttons for portrait and landscape.
 * Setup is spread over the base class hooks: the presenter is created, views are found, wired and
 * sized, the play window is bound, and once layout is ready the arguments go to the presenter and
 * rotation is unlocked until onStop locks portrait again. A rotation updates the presenter's
 * screen mode and relays out the views. In landscape the control bar overlays the video and hides
 * itself 5 seconds after it is shown, through hideHandler and hideMenuTask.
 */
package com.mm.android.playphone.playback.cloud;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.playback.cloud.controviews.CloudPBControlView;

import java.util.List;

public class CloudPlaybackFragment<T extends CloudPlaybackPresenter> extends BasePlaybackFragment<T>
		implements View.OnClickListener, CloudPlaybackConstract.View {


	RelativeLayout windowContainer;
	CloudPBControlView cloudMenu;

	LinearLayout backLayout;

	ImageView captureImage;
	ImageView recordImage;
	ImageView captureHorImage;
	ImageView recordHorImage;

	View snapshotOrRecordView;
	View snapshotOrRecordHorView;

	/**
	 * Built with the no-argument constructor, so it runs posts on the looper of the thread that
	 * creates the fragment. It only ever carries hideMenuTask.
	 */
	Handler hideHandler = new Handler();

	/**
	 * Hides the control bar and the landscape capture/record bar together, so both overlay pieces
	 * go away at once.
	 */
	Runnable hideMenuTask = new Runnable() {
		@Override
		public void run() {
			cloudMenu.setVisibility(View.GONE);
			snapshotOrRecordHorView.setVisibility(View.GONE);
		}
	};

	/**
	 * The RecordInfo is stored under record_param and reaches the presenter only in
	 * onGlobalLayoutReady, through dispatchBundleData.
	 */
	public static CloudPlaybackFragment newInstance(RecordInfo recordInfo) {
		CloudPlaybackFragment fragment = new CloudPlaybackFragment();
		Bundle args = new Bundle();
		args.putSerializable("record_param", recordInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.play_cloud_playback_fragment, container, false);
	}


	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		initVolumeView(rootView);

		applyCurrentConfiguration();
	}

	/**
	 * Needs mPresenter to exist already, because it is handed to cloudMenu and asked for the
	 * screen mode. The method ends by laying the views out for that mode.
	 */
	private void initVolumeView(View rootView) {
		View innerRoot = rootView.findViewById(R.id.playBackRoot);
		windowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);

		cloudMenu = (CloudPBControlView) rootView.findViewById(R.id.playback_cloud_menu_all);
		cloudMenu.setPresenter(mPresenter);
		cloudMenu.initPopWindow(getActivity(), popWindowFactory, innerRoot);

		backLayout = (LinearLayout) rootView.findViewById(R.id.playback_cloud_back);
		backLayout.setOnClickListener(this);

		captureImage = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_capture);
		captureImage.setOnClickListener(this);

		recordImage = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_record);
		recordImage.setOnClickListener(this);

		captureHorImage = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_capture_hor);
		captureHorImage.setOnClickListener(this);

		recordHorImage = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_record_hor);
		recordHorImage.setOnClickListener(this);

		snapshotOrRecordView = rootView.findViewById(R.id.playback_cloud_menu_snapshot_or_record);
		snapshotOrRecordHorView = rootView.findViewById(R.id.playback_cloud_menu_snapshot_or_record_hor);

		boolean isScreenPortrait = mPresenter.getScreenMode() == PlayHelper.ScreenMode.port;
		updateLayoutForOrientation(isScreenPortrait);

	}

	/**
	 * Portrait gives the window a 4:3 box: on a 1080 px wide screen its height is 1080 * 0.75 =
	 * 810 px, and the 49 dp bar sits below it. Landscape uses the full screen height and lays the
	 * bar over the bottom edge. New LayoutParams are built each time so the BELOW rule from
	 * portrait does not carry into landscape. Only the capture/record bar for the current
	 * orientation stays visible.
	 */
	private void updateLayoutForOrientation(boolean isScreenPortrait) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;

		float windowHeight;
		if (isScreenPortrait) {
			windowHeight = screenWidth * 0.75f;
		} else {
			windowHeight = screenHeight;
		}

		RelativeLayout.LayoutParams windowLayoutParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
		windowLayoutParams.height = (int) windowHeight;
		windowLayoutParams.width = screenWidth;
		windowContainer.setLayoutParams(windowLayoutParams);

		if (isScreenPortrait) {
			RelativeLayout.LayoutParams cloudMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getActivity(), 49f));
			cloudMenuLayoutParams.addRule(RelativeLayout.BELOW, R.id.play_window_container);
			cloudMenu.setLayoutParams(cloudMenuLayoutParams);


			snapshotOrRecordView.setVisibility(View.VISIBLE);
			snapshotOrRecordHorView.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams cloudMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			cloudMenuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			cloudMenu.setLayoutParams(cloudMenuLayoutParams);

			snapshotOrRecordView.setVisibility(View.GONE);
			snapshotOrRecordHorView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initPresenter() {
		mPresenter = (T) new CloudPlaybackPresenter(this);
	}

	@Override
	protected void onGlobalLayoutReady() {
		mPresenter.dispatchBundleData(getArguments());
		// Rotation follows the sensor only after the presenter has its data; onStop sets the lock
		// back to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void initLayout(View rootView) {
		mPresenter.bindPlayWindow(1, 1, playWindow);
		mPresenter.setAudioEnabled(true);
	}

	@Override
	public void setToolbarVisible(boolean isVisible) {
		super.setToolbarVisible(isVisible);
		recordHorImage.setSelected(isVisible);
		recordImage.setSelected(isVisible);
	}

	@Override
	protected void onMotionAreaChanged() {

	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape goes full screen and starts the 5 second hide timer through uninitPlay.
		// Portrait leaves full screen, cancels the timer and keeps the bar shown. Any other
		// orientation leaves the screen mode as it was, and the relayout then uses whatever mode
		// the presenter holds.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
			uninitPlay();

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
			initUserSession();
			cloudMenu.setVisibility(View.VISIBLE);
			snapshotOrRecordHorView.setVisibility(View.GONE);
		}

		boolean isScreenPortrait = mPresenter.getScreenMode() == PlayHelper.ScreenMode.port;
		updateLayoutForOrientation(isScreenPortrait);
	}

	private void disableOrientationListener() {
		cloudMenu.setVisibility(View.VISIBLE);
		snapshotOrRecordHorView.setVisibility(View.VISIBLE);
		hideHandler.postDelayed(hideMenuTask, 5000);
	}

	private void initUserSession() {
		hideHandler.removeCallbacks(hideMenuTask);
	}

	private void uninitPlay() {
		cloudMenu.setVisibility(View.VISIBLE);
		snapshotOrRecordHorView.setVisibility(View.VISIBLE);
		// Removing the pending task before posting restarts the 5 second countdown, so an older
		// post cannot hide the bars early.
		hideHandler.removeCallbacks(hideMenuTask);
		hideHandler.postDelayed(hideMenuTask, 5000);
	}


	@Override
	public void setWindowState(int windowId, int playNumbers) {
		super.setWindowState(windowId, playNumbers);

		// The codes are checked one after another. 1004 stops the window and resets its view with
		// help shown, checking getWindowView for null before each use. After that, 1002 hides
		// loading and resets the bar's progress. Any other code, 1004 included, shows loading only
		// when the presenter reports audio on, and 1000 also pauses window 0.
		if (playNumbers == 1004) {
			mPresenter.stopWindow(windowId);
			if (mPresenter.getWindowView(windowId) != null) {
				mPresenter.getWindowView(windowId).updateHelpVisible(true);
			}
			if (mPresenter.getWindowView(windowId) != null) mPresenter.getWindowView(windowId).resetWindow();
		}

		if (playNumbers == 1002) {
			setLoadingVisible(false);
			cloudMenu.resetProgress();
		} else {
			if (playNumbers == 1000) {
				mPresenter.pauseWindow(0);
			}
			setLoadingVisible(mPresenter.isAudioOn());
		}
	}

	@Override
	public void setWindowTime(int windowId, long time) {
		super.setWindowTime(windowId, time);
		cloudMenu.updateProgress(time);
	}

	@Override
	public void onWindowClick(int mWindowId, WindowOperationDispatcher.WinClickType winClickType) {
		super.onWindowClick(mWindowId, winClickType);

		// Both refresh and replay clicks restart cloud playback through the presenter.
		if (winClickType == WindowOperationDispatcher.WinClickType.refresh
				|| winClickType == WindowOperationDispatcher.WinClickType.replay) {
			mPresenter.startCloudPlay("");
		}
	}

	@Override
	public void showWindowIcon(int windowId) {
		super.showWindowIcon(windowId);

		// In landscape a window tap toggles the overlay. A visible bar is hidden and its timer
		// cancelled; a hidden bar is shown and set to hide again after 5 seconds. In portrait
		// nothing happens here.
		if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
			if (cloudMenu.getVisibility() == View.VISIBLE) {
				cloudMenu.setVisibility(View.GONE);
				snapshotOrRecordHorView.setVisibility(View.GONE);
				initUserSession();
			} else {
				disableOrientationListener();
			}
		}
	}

	@Override
	public void setPlaybackProgress(int range, int progress) {
		// range and progress are not used; the call only refreshes the bar's start button.
		cloudMenu.updateStartButton();
	}

	@Override
	public void onPlayResume() {
	}

	@Override
	public void onPlayPause() {
	}

	@Override
	public void setPlaybackControlsEnabled(boolean enabled) {
		cloudMenu.setSeekbarCanTouch(enabled);
	}

	@Override
	public void showChannelMessage(List<Integer> messages, String channelId) {

	}

	@Override
	public void showPlaybackDate(int windowId, int int_time, int selectPosition) {

	}

	@Override
	public void showPlaybackState(int state) {

	}

	@Override
	public void onPlaybackPaused() {

	}

	@Override
	public void onPlaybackStopped() {

	}

	@Override
	public void onPlaybackEnded() {

	}

	@Override
	public void onClick(View v) {
		// The portrait and landscape versions of each button map to the same presenter call, and
		// back closes the whole activity.
		int i = v.getId();
		if (i == R.id.playback_cloud_menu_record || i == R.id.playback_cloud_menu_record_hor) {
			mPresenter.startRecord(PlayConstantHelper.invalidValue);
		} else if (i == R.id.playback_cloud_menu_capture || i == R.id.playback_cloud_menu_capture_hor) {
			mPresenter.startCapture(PlayConstantHelper.invalidValue);
		} else if (i == R.id.playback_cloud_back) {
			getActivity().finish();
		}
	}

	@Override
	public void showCloudTimeRange(long startTime, long endTime) {
		cloudMenu.setPlaybackRange(startTime, endTime);
	}

	@Override
	public void setLoadingVisible(boolean isVisible) {
		super.setLoadingVisible(isVisible);
		// Refreshed after every loading change, so the start button keeps in step with loading.
		cloudMenu.updateStartButton();
	}
}
