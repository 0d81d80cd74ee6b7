/*
 * Builds menu grid cells from an array of item codes, each cell with an icon, a title and a corner
 * tag. A code indexes into titles and selects an icon drawable, and -10 marks an empty slot with
 * blank text and an empty icon. mode chooses the look: -1 uses the small icon view, 0 hides the
 * tag, 1 puts an add tag on every cell, and 2 puts a delete tag on every cell except empty slots.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;

public class MenuIconAdapter extends BaseAdapter {

	/**
	 * Holds item codes, not drawables. getItem returns the code for a position, and getCount is
	 * the length of this array.
	 */
	private int[] items;
	/**
	 * Indexed by item code, so it needs an entry for every non-negative code in items. For
	 * example, code 8 needs at least nine titles.
	 */
	private String[] titles;
	private int mode;
	private LayoutInflater inflater;

	public MenuIconAdapter(Context context, int[] items, String[] titles, int mode) {
		this.items = items;
		this.titles = titles;
		this.mode = mode;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on every call and never reuses convertView.
		View view = inflater.inflate(R.layout.index_menu_item, null);
		ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
		TextView text = (TextView) view.findViewById(R.id.menu_text);
		ImageView tag = (ImageView) view.findViewById(com.mm.android.messagemodule.R.id.tag);
		// Mode -1 hides the large icon and points icon at the small view, so the switch below sets
		// the image on the small one.
		if (mode == -1) {
			icon.setVisibility(View.GONE);
			icon = (ImageView) view.findViewById(R.id.menu_icon_small);
			icon.setVisibility(View.VISIBLE);
		}

		if (mode == 0) {
			tag.setVisibility(View.GONE);
		} else {
			tag.setVisibility(View.VISIBLE);
			// Any mode other than 0, 1 or 2, for example -1, leaves the tag visible with the image
			// the layout gives it.
			if (mode == 1) {
				tag.setImageResource(com.mm.logic.R.drawable.menu_more_body_add);
			} else if (mode == 2) {
				if (items[position] == -10) {
					tag.setVisibility(View.GONE);
				} else {
					tag.setVisibility(View.VISIBLE);
					tag.setImageResource(com.mm.logic.R.drawable.menu_more_body_delete);
				}
			}
		}

		// -10 marks an empty slot
		text.setText(items[position] == -10 ? "" : titles[items[position]]);
		// Codes with no case here, such as 9, keep the layout's default icon while still showing
		// their title.
		switch (items[position]) {
		case 0:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_livepreview);
			break;
		case 1:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_video_playback);
			break;
		case 2:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_picture_playback);
			break;
		case 4:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_alarm);
			break;
		case 5:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_cloud);
			break;
		case 6:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_localfile);
			break;
		case 3:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_vto);
			break;
		case 8:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_access_control);
			break;
		case 7:
			icon.setImageResource(com.mm.logic.R.drawable.menu_body_more);
			break;
		case -10:
			icon.setImageResource(com.mm.logic.R.drawable.menu_more_empty_n);
			break;
		default:
			break;
		}
		return view;
	}
}
