/*
 * Loads a group's channels, saves chosen ids, removes one, and reports favorites, the selected
 * count and the group.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

public interface IFavoriteGroupChannelModel {

	List<ChannelListElement> getChannels(int groupId);

	void saveChannels(int id[]);

	int getSelectedCount();

	void removeChannel(int id);

	List<ChannelListElement> getFavoriteChannels();

	Group getGroup();
}
