/*
 * Screen where the user picks a device's preview stream, playback stream and video play size, then
 * saves them. initView wires the three rows and the title bar, with Save starting disabled.
 * initData hands the launching intent to the presenter, then asks it to load the stream config and
 * the play size, and the presenter reports back through showStreamName, showStreamError,
 * showStreamType, refreshStreamView and setStreamEnabled. Each row opens a wheel picker seeded
 * with the presenter's options and current index, and the confirmed index goes back to the
 * presenter. Save on the title bar hands off to the presenter's saveStreamConfig.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceStreamConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceStreamConfigPresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Generic over the presenter type so the base activity can expose mPresenter as T; initPresenter
 * fills it with an unchecked cast.
 */
public class DeviceStreamConfigActivity<T extends DeviceStreamConfigConstract.Presenter> extends BaseMvpFragmentActivity<T>
        implements View.OnClickListener, DeviceStreamConfigConstract.View {

	private CommonTitle titleBar;
	private TextView previewStreamText;
	private TextView playbackStreamText;
	private TextView videoSizeText;
	/**
	 * Kept as a field, not only wired, so refreshStreamView can hide the whole play size row
	 * later.
	 */
	private View videoSizeConfigView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.device_module_device_function_stream_config);
	}

	@Override
	protected void initView() {
		initTitleBar();
		findViewById(R.id.device_function_preview_stream_config).setOnClickListener(this);
		findViewById(R.id.device_function_playback_stream_config).setOnClickListener(this);
		previewStreamText = (TextView) findViewById(R.id.device_function_preview_stream_config_value);
		playbackStreamText = (TextView) findViewById(R.id.device_function_playback_stream_config_value);
		videoSizeText = (TextView) findViewById(R.id.video_play_size_config_value);
		videoSizeConfigView = (View)findViewById(R.id.video_play_size_config);
		videoSizeConfigView.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = (CommonTitle)findViewById(R.id.title);
		// Sets the back icon, a Save label on the right and the screen title.
		titleBar.initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.device_module_stream_config);
		titleBar.setVisibleBottom(0);
		titleBar.setTextColorRight(R.drawable.selector_mobile_common_title_right);
		// Must come after titleBar is assigned above, since setStreamEnabled dereferences it; Save
		// stays disabled until the view is told otherwise.
		setStreamEnabled(false);
		titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int id) {
				// 0: left (back) button, 2: right (save) button
				switch (id){
					case 0:
						DeviceStreamConfigActivity.this.finish();
						break;
					case 2:
						saveConfig();
						break;
				}
			}
		});
	}

	private void saveConfig(){
		// Saving is wholly the presenter's job; the activity only passes itself in.
		mPresenter.saveStreamConfig(this);
	}

	@Override
	public void setStreamEnabled(boolean enabled) {
		// Button 2 is the right (Save) button; enabled and selected are set together so the colour
		// selector set in initTitleBar can follow the same flag.
		titleBar.setTitleEnabled(enabled, 2);
		titleBar.setTitleSelected(enabled, 2);
	}

	@Override
	public void showStreamLoading(){
		showToastInfo(R.string.emap_save_failed);
	}

	@Override
	public void hideStreamLoading() {
		finish();
	}

	@Override
	public void refreshStreamView() {
		// Hides the play size row outright rather than clearing its value.
		videoSizeConfigView.setVisibility(View.GONE);
	}

	@Override
	protected void initPresenter() {
		// The activity is passed twice, as the presenter's context and as its view.
		mPresenter = (T) new DeviceStreamConfigPresenter<DeviceStreamConfigConstract.View>(this, this);
	}

	@Override
	protected void initData() {
		// The intent goes to the presenter first, so both loads below run with whatever it took
		// from it.
		mPresenter.dispatchIntentData(getIntent());
		mPresenter.loadStreamConfig();
		mPresenter.loadVideoPlaySize();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.device_function_preview_stream_config) {
			// Picker title comes from resources, with an empty second text; options and the
			// preselected index come from the presenter.
			final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().
					getString(R.string.device_module_stream_preview), "", mPresenter.getStreamOptions(), mPresenter.getPreviewStreamIndex());
			dialog.setConfirmButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null) {
						// Dismissing before the double-click check means a rapid second tap still
						// closes the dialog but does not apply the choice twice.
						dialog.dismiss();
					}
					// A tap judged a fast double click is dropped after the dialog closes, leaving
					// the presenter's value unchanged.
					if (UIUtils.isFastDoubleClick()) {
						return;
					}
					if (dialog != null) {
						int index = dialog.getCurrentSelectedIndex();
						mPresenter.setPreviewStream(index);
					}
				}
			});
			dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
		}else if(id == R.id.device_function_playback_stream_config){
			// Same dismiss, double-click guard and index hand-off as the preview picker, applied
			// to the playback stream.
			final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().
					getString(R.string.device_module_stream_playback), "", mPresenter.getStreamOptions(), mPresenter.getPlaybackStreamIndex());
			dialog.setConfirmButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (UIUtils.isFastDoubleClick()) {
						return;
					}
					if (dialog != null) {
						int index = dialog.getCurrentSelectedIndex();
						mPresenter.setPlaybackStream(index);
					}
				}
			});
			dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
		} else if(id == R.id.video_play_size_config){
			// Same pattern again for the play size, using the presenter's separate size options
			// and index.
			final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().
					getString(R.string.video_play_size), "", mPresenter.getVideoPlaySizeOptions(), mPresenter.getVideoPlaySizeIndex());
			dialog.setConfirmButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (UIUtils.isFastDoubleClick()) {
						return;
					}
					if (dialog != null) {
						int index = dialog.getCurrentSelectedIndex();
						mPresenter.setVideoPlaySize(index);
					}
				}
			});
			dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
		} else if(id == R.id.title_left_image){
			finish();
		}
	}

	@Override
	public void showStreamName(String streamName) {
		// The literal goes first, so a null name is safe; any value other than "main", null
		// included, shows the extra-stream label.
		if("main".equals(streamName)){
			previewStreamText.setText(R.string.dev_stream_main);
		}else{
			previewStreamText.setText(R.string.dev_stream_extra);
		}
	}

	@Override
	public void showStreamError(String streamName) {
		// Despite its name, this only updates the playback stream label, using the same "main"
		// versus anything-else mapping as showStreamName.
		if("main".equals(streamName)){
			playbackStreamText.setText(R.string.dev_stream_main);
		}else{
			playbackStreamText.setText(R.string.dev_stream_extra);
		}
	}

	@Override
	public void showStreamType(int streamType){
		// 0: adapt to screen size, otherwise original size
		if(streamType == 0){
			videoSizeText.setText(getResources().getString(R.string.video_adapter_screen_size));
		}else{
			videoSizeText.setText(getResources().getString(R.string.voide_size_orgin));
		}
	}
}
