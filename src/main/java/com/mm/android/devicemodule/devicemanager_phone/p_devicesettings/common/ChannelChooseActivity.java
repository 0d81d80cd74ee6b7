/*
 * Lists channel names from the Intent and lets the user pick channels, returning the choice as an
 * activity result or, in one mode, opening a preview. The int extra "type" selects the behaviour.
 * 100 is single selection: with key 1 it waits for Save and returns channelNum; otherwise the
 * first tap returns at once. 101 opens a preview of the tapped channel through ARouter, 102
 * returns the tapped position, and any other value is multi-selection whose Save returns the int
 * array usefulChannel. readIntent must run before initViews, because the title bar and the adapter
 * read type, key and singleChannelMode. selectedChannels is the shared selection: rows draw their
 * check marks from it, and toggleChannel changes it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelChooseActivity extends BaseActivity {
	private int type;
	private int key;
	/**
	 * The channel that Save returns when type is 100 and key is 1. It starts as the first
	 * usefulChannel entry, or 0 if that array is empty.
	 */
	private int selectedChannel;
	private String[] channelNames;
	/**
	 * Used as a set: key and value are both the channel index.
	 */
	private Map<Integer, Integer> selectedChannels = new HashMap<Integer, Integer>();
	/**
	 * When non-null, only row positions listed here are drawn; the other rows render as empty
	 * views.
	 */
	private ArrayList<Integer> showList = null;
	/**
	 * Maps a row position to the id sent as gIds when type is 101.
	 */
	private ArrayList<Integer> openChannels;

	private TreeViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_module_listtree);

		readIntent();

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always reports RESULT_CANCELED before the default handling.
			finishWithCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithCancel() {
		setResult(RESULT_CANCELED);
		finish();

		// Set right after finish so the screen leaves with the back-slide animation; the other
		// exits below follow the same order.
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * True for types 101 and 102, where a tap acts at once: the Save button and the check images
	 * are hidden.
	 */
	boolean singleChannelMode;

	private void readIntent() {
		type = getIntent().getIntExtra("type", 0);
		key = getIntent().getIntExtra("key", 0);

		channelNames = getIntent().getStringArrayExtra("channelNames");
		showList = getIntent().getIntegerArrayListExtra("showlist");
		openChannels = getIntent().getIntegerArrayListExtra("openChannels");

		int[] selectedChannelsArg = getIntent().getIntArrayExtra("usefulChannel");

		// Seeds the selection, so the rows passed in start checked.
		for (int i = 0; i < selectedChannelsArg.length; ++i) {
			selectedChannels.put(selectedChannelsArg[i], selectedChannelsArg[i]);
		}
		if (selectedChannelsArg.length > 0)
			selectedChannel = selectedChannelsArg[0];

		if (type == 101
				|| type == 102)
			singleChannelMode = true;
	}

	private void initViews() {
		ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_btn_back);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new View.OnClickListener() {// 返回键
			@Override
			public void onClick(View v) {
				finishWithCancel();
			}
		});

		final TextView title = (TextView) this.findViewById(R.id.title_center);
		title.setText(R.string.remote_chn_chose);

		TextView rightText = (TextView) this.findViewById(R.id.title_right_text);
		rightText.setText(getResources().getString(R.string.common_save));
		// For type 100 without key 1 there is nothing to save, because a tap already returns the
		// result, so Save stays invisible.
		if (type == 100) {
			if (key == 1) {
				rightText.setVisibility(View.VISIBLE);
				rightText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("channelNum", selectedChannel);
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
					}
				});
			} else {
				rightText.setVisibility(View.INVISIBLE);
			}
		} else {
			rightText.setVisibility(View.VISIBLE);
			rightText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Copies the map keys into an array. A HashMap does not keep them in ascending
					// order, so neither does the result.
					int[] i = new int[selectedChannels.size()];
					Iterator<Map.Entry<Integer, Integer>> iter = selectedChannels.entrySet().iterator();
					int a = 0;
					while (iter.hasNext()) {
						Map.Entry<Integer, Integer> entry = iter.next();
						i[a++] = entry.getKey();
					}

					Intent intent = new Intent();
					intent.putExtra("usefulChannel", i);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
				}
			});
		}
		if (singleChannelMode)
			rightText.setVisibility(View.GONE);

		ListView l = (ListView) findViewById(R.id.list);
		l.setDividerHeight(0);
		adapter = new TreeViewAdapter(this);
		l.setAdapter(adapter);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == 101) {
					Bundle param = new Bundle();

					param.putBoolean("play_with_single_window", true);

					// gIds is added only when openChannels covers this position; the preview is
					// opened either way.
					if (openChannels != null && position < openChannels.size()) {
						ArrayList<Integer> list = new ArrayList<Integer>();
						list.add(openChannels.get(position));
						param.putIntegerArrayList("gIds", list);
					}

					param.putString("channelNames", channelNames[position]);
					param.putBoolean("play_show_settings", false);
					param.putBoolean("play_show_none", true);

					// The preview is started on top, and this activity stays open with no result
					// set.
					ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity").withBundle("play_param", param)
							.withInt("play_type", AppDefine.PlayType.config_preview.ordinal()).navigation();
				} else if (type == 102) {
					Intent intent = new Intent();
					intent.putExtra("channelNum", position);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
				} else {
					// Other types toggle through the row's check image, whose tag holds its
					// current state.
					ImageView v = (ImageView) view.findViewById(R.id.device_arrow);
					toggleChannel(v, position);
				}
			}
		});
	}

	private void toggleChannel(ImageView v, int position) {
		// The tag was set by getView from selectedChannels, so it reflects the state at the last
		// redraw.
		if (v.getTag().equals("on")) {
			// In single selection a checked row cannot be unchecked; tapping it again does
			// nothing.
			if (type == 100)
				return;

			selectedChannels.remove(position);
		} else {
			if (type == 100) {
				// Clearing first keeps at most one entry. For example, with channel 2 checked,
				// tapping 5 leaves only 5.
				selectedChannels.clear();
				selectedChannels.put(position, position);
			} else {
				selectedChannels.put(position, position);
			}

		}

		if (type == 100) {
			if (key == 1) {
				selectedChannel = position;
			} else {// 不需要点确定
				adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.putExtra("channelNum", position);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
				return;
			}
		}

		adapter.notifyDataSetChanged();
	}

	private class TreeViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public TreeViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return channelNames == null ? 0 : channelNames.length;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each redraw
			// rebuilds the tag and the listener.
			convertView = mInflater.inflate(R.layout.device_module_device_item, null);
			final ViewHolder holder = new ViewHolder();
			holder.iconImage = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.device_arrow);
			if (singleChannelMode)
				holder.arrowImage.setVisibility(View.GONE);

			if (showList != null) {
				if (!showList.contains(position)) {
					return new View(getBaseContext());
				}
			}
			holder.iconImage.setVisibility(View.GONE);
			holder.descText.setText(channelNames[position]);

			if (selectedChannels.containsKey(position)) {
				holder.arrowImage.setTag("on");
				holder.arrowImage.setBackgroundResource(R.drawable.common_body_check_h);
			} else {
				holder.arrowImage.setTag("off");
				holder.arrowImage.setBackgroundResource(R.drawable.common_body_check_n);
			}

			// The check image handles its own taps, so it toggles the same way a tap on the row
			// does.
			holder.arrowImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleChannel((ImageView) v, position);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView descText;
			ImageView arrowImage;
			ImageView iconImage;
		}
	}

}
