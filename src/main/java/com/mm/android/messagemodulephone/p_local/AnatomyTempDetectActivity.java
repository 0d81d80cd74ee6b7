/*
 * Shows one temperature detection message. The presenter created in initPresenter receives the
 * launch intent in initData. It then pushes results back through the view callbacks, which only
 * set text, colours, images and visibility. Pad and phone editions use different layouts and
 * resize at different moments: the phone edition fits the big picture to the screen width once in
 * initData, while the pad edition resizes the title and small text area each time window focus
 * changes, after layout has been measured. Clicks either go back to the presenter or open the
 * shared playback and preview route through ARouter.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.AnatomyTempDetectConstract;
import com.mm.android.messagemodulebase.mvp.presenter.AnatomyTempDetectPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

public class AnatomyTempDetectActivity<T extends AnatomyTempDetectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,AnatomyTempDetectConstract.View {
	private TextView mTvTitleCenter;
	private TextView mTvChannelName;
	private TextView mTvMsgTime;
	private TextView mTvTemperNum;
	private TextView mTvHighOrLow;
	private ImageView mBigPic;
	private ImageView mSmallPic;
	private View mPlayBackView;
	private View mSmallPicLoading;
	private View mSmallPicReload;
	private View mBigPicLoading;
	private View mBigPicReload;
	/**
	 * The full and simple temperature text areas; showProgress picks which of the two is visible.
	 */
	private View mSmallTextArea;
	private View mSmallTextAreaSimple;
	private TextView mTvTemperNumSimple;
	private TextView mTvHighOrLowSimple;

	@Override
	protected void initLayout() {
		// The pad edition flag is read again in initData and onWindowFocusChanged, so both sizing
		// paths follow the same layout choice made here.
		if (ProviderManager.getLocalDataProvider().isPadEdition()) {
			setContentView(R.layout.message_module_anatomytempdetect_detail_pad);
		} else {
			setContentView(R.layout.message_module_anatomytempdetect_detail);
		}
	}

	@Override
	protected void initView() {
		ImageView ivTitleLeftImage =  findViewById(R.id.title_left_image);
		ivTitleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
		ivTitleLeftImage.setOnClickListener(this);
		mTvTitleCenter = findViewById(R.id.title_center);
		mTvTitleCenter.setText(R.string.push_type_anatomytemp_detect);

		mTvChannelName =  findViewById(R.id.channel_name);
		mTvMsgTime =  findViewById(R.id.msg_time);
		mTvTemperNum =  findViewById(R.id.temper_num);
		mTvHighOrLow =  findViewById(R.id.highorlow);

		mBigPic =  findViewById(R.id.big_pic);
		mSmallPic =  findViewById(R.id.small_pic);

		mPlayBackView =  findViewById(R.id.playback);
		mPlayBackView.setOnClickListener(this);
		findViewById(R.id.live).setOnClickListener(this);

		mSmallPicLoading = findViewById(R.id.small_pic_loading);
		mSmallPicReload = findViewById(R.id.small_pic_reload);
		mSmallPicReload.setOnClickListener(this);

		mBigPicLoading =  findViewById(R.id.big_pic_loading);
		mBigPicReload = findViewById(R.id.big_pic_reload);
		mBigPicReload.setOnClickListener(this);

		mSmallTextArea =  findViewById(R.id.small_text_area);
		mSmallTextAreaSimple = findViewById(R.id.small_text_area_simple);
		mTvTemperNumSimple =  findViewById(R.id.temper_num_simple);
		mTvHighOrLowSimple =  findViewById(R.id.highorlow_simple);
	}

	@Override
	protected void initPresenter() {
		// The cast to T is unchecked; mPresenter holds an AnatomyTempDetectPresenter whatever T is
		// named.
		mPresenter = (T) new AnatomyTempDetectPresenter(this, this);
	}

	@Override
	protected void initData() {
		// The intent is handed to the presenter before getDevice is read below.
		mPresenter.dispatchIntentData(getIntent());
		if (!ProviderManager.getLocalDataProvider().isPadEdition()) {
			// This runs for the phone layout only; the pad layout is sized later, from
			// onWindowFocusChanged.
			adjustBigPicSize();
		}

		// Device type 4 hides the playback entry here, and the live click also adds the liveOnly
		// flag for it.
		if (mPresenter.getDevice().getType() == 4) {
			mPlayBackView.setVisibility(View.GONE);
		} else {
			mPlayBackView.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.playback).setVisibility(View.GONE);
		((TextView) findViewById(R.id.live_text)).setText(R.string.view_view);
	}

	private void adjustBigPicSize() {
		int w = this.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBigPic.getLayoutParams();
		layoutParams.width = w;
		// Height keeps a 16:9 ratio, and multiplying before dividing keeps precision: width 1080
		// gives 1080*9 = 9720, and 9720/16 = 607 after integer truncation.
		layoutParams.height = w * 9 / 16;
		mBigPic.setLayoutParams(layoutParams);
	}

	private void adjustTitleAndSmallTextWidth() {
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mTvTitleCenter.getLayoutParams();
		titleParams.width = UIUtils.dip2px(this, 300);
		mTvTitleCenter.setLayoutParams(titleParams);

		// The measured height is 0 until layout has run, which is why this is called from
		// onWindowFocusChanged and not from initView.
		int w = findViewById(R.id.pic_area).getMeasuredHeight();
		// The width is half the picture area height less a 7dp gap: a height of 400px at density 2
		// gives (400 - 14) / 2 = 193px for the text column.
		w = (w - UIUtils.dip2px(this, 7)) / 2;
		LinearLayout llText = (LinearLayout) findViewById(R.id.small_text_area);
		LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) llText.getLayoutParams();
		textParams.width = w;
		llText.setLayoutParams(textParams);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs on both focus gain and focus loss, so the widths are recomputed each time.
		if (ProviderManager.getLocalDataProvider().isPadEdition()) {
			adjustTitleAndSmallTextWidth();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.title_left_image) {
			finish();
		} else if (i == R.id.playback) {
			Bundle bundle = new Bundle();
			// Playback and live build the same msg string, made by the presenter from the intent's
			// msg extra, and open the same route; live differs only by the liveOnly flag.
			bundle.putString("msg", mPresenter.getDeviceProperty(getIntent().getStringExtra("msg")));
			ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(bundle).navigation();
		} else if (i == R.id.live) {
			Bundle bundle = new Bundle();
			bundle.putString("msg", mPresenter.getDeviceProperty(getIntent().getStringExtra("msg")));
			if (mPresenter.getDevice().getType() == 4) {
				bundle.putBoolean("liveOnly", true);
			}
			ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(bundle).navigation();
		} else if (i == R.id.small_pic_reload) {
			mPresenter.stopDetect();
		} else if (i == R.id.big_pic_reload) {
			mPresenter.startDetect();
		}
	}

	@Override
	public void showResult(String channelName, String time) {
		mTvChannelName.setText(channelName);
		mTvMsgTime.setText(time);
	}

	@Override
	public void showTemperature(String temper, int type) {
		// Empty or null text hides the main number with GONE but makes the simple one only
		// INVISIBLE, so the simple one keeps its slot; neither view's old text is cleared.
		if (TextUtils.isEmpty(temper)) {
			mTvTemperNum.setVisibility(View.GONE);
			mTvTemperNumSimple.setVisibility(View.INVISIBLE);
		} else {
			mTvTemperNum.setText(temper);
			mTvTemperNumSimple.setText(temper);
		}

		// 0: low, 1: normal, 2: high
		if (type == 0) {
			// Each branch sets the label and colour on both the full and simple views, so
			// whichever area showProgress shows matches; a type outside 0 to 2 leaves the previous
			// label and colours.
			mTvHighOrLow.setText(R.string.temper_type_low);
			mTvHighOrLow.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
			mTvTemperNum.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
			mTvHighOrLowSimple.setText(R.string.temper_type_low);
			mTvHighOrLowSimple.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
			mTvTemperNumSimple.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
		} else if (type == 1) {
			mTvHighOrLow.setText(R.string.common_normal);
			mTvHighOrLow.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
			mTvTemperNum.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
			mTvHighOrLowSimple.setText(R.string.common_normal);
			mTvHighOrLowSimple.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
			mTvTemperNumSimple.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
		} else if (type == 2) {
			mTvHighOrLow.setText(R.string.temper_type_high);
			mTvHighOrLow.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
			mTvTemperNum.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
			mTvHighOrLowSimple.setText(R.string.temper_type_high);
			mTvHighOrLowSimple.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
			mTvTemperNumSimple.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
		}
	}

	// 0: shown, 1: loading, 2: reload
	@Override
	public void showStatus(int status) {
		// INVISIBLE keeps the big picture's space in the layout while loading or reload is shown;
		// a status outside 0 to 2 changes nothing.
		if (status == 0) {
			mBigPic.setVisibility(View.VISIBLE);
			mBigPicLoading.setVisibility(View.GONE);
			mBigPicReload.setVisibility(View.GONE);
		} else if (status == 1) {
			mBigPic.setVisibility(View.INVISIBLE);
			mBigPicLoading.setVisibility(View.VISIBLE);
			mBigPicReload.setVisibility(View.GONE);
		} else if (status == 2) {
			mBigPic.setVisibility(View.INVISIBLE);
			mBigPicLoading.setVisibility(View.GONE);
			mBigPicReload.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showErrorCode(int status) {
		// Uses the same three states as showStatus (0 shown, 1 loading, 2 reload), applied here to
		// the small picture and its loading and reload views.
		if (status == 0) {
			mSmallPic.setVisibility(View.VISIBLE);
			mSmallPicLoading.setVisibility(View.GONE);
			mSmallPicReload.setVisibility(View.GONE);
		} else if (status == 1) {
			mSmallPic.setVisibility(View.INVISIBLE);
			mSmallPicLoading.setVisibility(View.VISIBLE);
			mSmallPicReload.setVisibility(View.GONE);
		} else if (status == 2) {
			mSmallPic.setVisibility(View.INVISIBLE);
			mSmallPicLoading.setVisibility(View.GONE);
			mSmallPicReload.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showDetectResult(boolean hasDetect, String picPath) {
		// With a result, the image is loaded from the local file and fitted inside the view, so
		// picPath must be non-null because new File(null) throws. Without a result only the scale
		// type changes, and whatever image is already set stays, centred and unscaled.
		if (hasDetect) {
			mBigPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mBigPic.setImageURI(Uri.fromFile(new File(picPath)));
		} else {
			mBigPic.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

	@Override
	public void showWarning(boolean hasWarning, String warningPath) {
		if (hasWarning) {
			// FIT_XY stretches the warning image to fill the small view and ignores its aspect
			// ratio.
			mSmallPic.setScaleType(ImageView.ScaleType.FIT_XY);
			mSmallPic.setImageURI(Uri.fromFile(new File(warningPath)));
		} else {
			mSmallPic.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

	@Override
	public void showProgress(int type) {
		// Type 0 shows the full text area and 1 the simple one; any other value leaves both as
		// they are.
		if (type == 0) {
			mSmallTextArea.setVisibility(View.VISIBLE);
			mSmallTextAreaSimple.setVisibility(View.GONE);
		} else if (type == 1) {
			mSmallTextArea.setVisibility(View.GONE);
			mSmallTextAreaSimple.setVisibility(View.VISIBLE);
		}
	}
}
