/*
 * Lets the user pick an integer delay between the "min" and "max" extras on a seek bar and returns
 * it in the "delay" extra. The bar works on an offset range from 0 to max-min, and each change
 * maps back by adding min and updates the text label. Leaving through the back key or the title
 * back image always finishes with RESULT_OK and the current delay, so the caller gets a value even
 * when the bar was never moved.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class DelaySettingActivity extends BaseActivity
{

	/**
	 * Current value in the caller's units, from min to max; missing extras leave all three at 0.
	 */
	private int delay = 0;
	private int min = 0;
	private int max = 0;
	private SeekBar seekBar;
	private TextView progressText;
	private String configTitle = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout_ptz);

		this.min = this.getIntent().getIntExtra("min", 0);
		this.max = this.getIntent().getIntExtra("max", 0);
		this.delay = this.getIntent().getIntExtra("delay", 0);
		this.configTitle = this.getIntent().getStringExtra("configTitle");

		ImageView backImage = (ImageView) this.findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		backImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				DelaySettingActivity.this.finishWithDelay();
			}
		});

		TextView titleText = (TextView) this.findViewById(com.mm.android.playmodule.R.id.title_center);
		titleText.setText(configTitle);

		this.progressText = (TextView) this.findViewById(R.id.progress);
		this.progressText.setText("" + this.delay);

		this.seekBar = (SeekBar) this.findViewById(R.id.seek);
		// Offset mapping: with min 1, max 10 and delay 5 the bar spans 0..9 at progress 4, and a
		// later progress of 7 gives delay 8.
		this.seekBar.setMax(max - min);
		this.seekBar.setProgress(this.delay - min);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Updated on every change, whether it comes from the user or from code.
				DelaySettingActivity.this.delay = progress + min;
				DelaySettingActivity.this.progressText.setText("" + DelaySettingActivity.this.delay);
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finishWithDelay();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithDelay()
	{
		Intent i = new Intent();
		i.putExtra("delay", this.delay);
		setResult(RESULT_OK, i);
		finish();
	}

}
