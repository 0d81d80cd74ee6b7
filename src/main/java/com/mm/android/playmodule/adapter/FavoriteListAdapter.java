/*
 * Lists favorite groups. Each row shows the group name followed by a count of its channels in
 * brackets. A non-zero style switches rows to a transparent background with white text. The group
 * list can be replaced through setGroups, which refreshes the list. The user id is read once in
 * the constructor, so a later account change is not seen until a new adapter is built.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * 我的收藏适配器。
 */
public class FavoriteListAdapter extends BaseAdapter {
	private Context context;
	private List<Group> groups;
	private PlayGroupCallBack callBack;
	private LayoutInflater inflater;
	private String userId;
	/**
	 * Any value other than 0 selects the light-on-dark row look applied in getView.
	 */
	private int style=0;

	public FavoriteListAdapter(Context context, List<Group> groups,int style) {
		super();
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		 userId = String.valueOf(ProviderManager.getAccountProvider().getUserId());
		 this.style=style;
	}

	/**
	 * The list must not be null, because getCount calls size on it.
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	public void setCallBack(PlayGroupCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.play_preview_favorite_group_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
			holder.playTextView = (TextView) convertView.findViewById(R.id.group_play_text);
			holder.playView = convertView.findViewById(R.id.group_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Style is fixed for the adapter, so recycled rows never need resetting to the default
		// look.
		if(style!=0){
			convertView.setBackgroundResource(android.R.color.transparent);
			holder.nameView.setTextColor(Color.WHITE);
			holder.playTextView.setTextColor(Color.WHITE);
		}
		// Channels whose id is at or above CLOUD_CHANNEL_BASE are counted only while the userId
		// text is non-empty; all other channels always count. Example: ids 3 and
		// CLOUD_CHANNEL_BASE + 2 with userId "5" give the label "Home(2)" for a group named Home.
		List<Integer> channels = groups.get(position).getChannelIds();
		int size = 0;
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i) >= ChannelEntity.CLOUD_CHANNEL_BASE) {
				if (!TextUtils.isEmpty(userId)) {
					size += 1;
				}
			} else {
				size += 1;
			}
		}
		holder.nameView.setText(groups.get(position).getGroupName() + "(" + size + ")");
		// The play label is hidden on every row, whatever the style.
		holder.playTextView.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView playTextView;
		View playView;
	}

	public interface PlayGroupCallBack {
	}
}
