/*
 * Loads one favorite group's channels and removes channels from it. getChannels records the group
 * id and loads the Group. removeChannel, saveChannels, getGroup and getSelectedCount then reuse
 * that state, so getChannels must run first. getFavoriteChannels reloads the group by the stored
 * id. Cloud channels are hidden from both lists when no login account is stored.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteGroupChannelModel implements IFavoriteGroupChannelModel {
    private Context context;
    private Group group;
    private int groupId;

    public FavoriteGroupChannelModel(Context context) {
        this.context = context;
    }

    @Override
    public List<ChannelListElement> getChannels(int groupId) {
        this.groupId = groupId;
        String userName = ProviderManager.getUserProvider().getLoginAccount();
        group = GroupManager.instance().getGroupById(this.groupId, context, ProviderManager.getAccountCustomProvider().getUsername(3));
        List<ChannelListElement> datas = new ArrayList<ChannelListElement>();
        datas.clear();
        if (group == null) {
            return datas;
        }

        // Keys at or above ChannelEntity.CLOUD_CHANNEL_BASE are skipped only when the login
        // account is empty. With no login, a key equal to the base is dropped and a lower key is
        // kept.
        for (Map.Entry<Integer, String> chnEntry : group.getChannelMap().entrySet()) {
            if (chnEntry.getKey() >= ChannelEntity.CLOUD_CHANNEL_BASE && TextUtils.isEmpty(userName)) {
                continue;
            }
            datas.add(new ChannelListElement(chnEntry.getKey(), chnEntry.getValue()));
        }
        return datas;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    /**
     * Returns the group id stored by the last getChannels call.
     */
    @Override
    public int getSelectedCount() {
        return groupId;
    }

    @Override
    public void removeChannel(int position) {
        // The int is boxed to an Integer key, so this removes the channel whose id equals the
        // argument, not an entry by list position.
        group.getChannelMap().remove(position);
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public void saveChannels(int[] selects) {
        // Each id in selects is removed from the map, and the group is written back once after the
        // loop.
        for (int id : selects) {
            group.getChannelMap().remove(id);
        }
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public List<ChannelListElement> getFavoriteChannels() {
        String userName = ProviderManager.getUserProvider().getLoginAccount();
        group = GroupManager.instance().getGroupById(groupId, context, ProviderManager.getAccountCustomProvider().getUsername(3));
        List<ChannelListElement> datas = new ArrayList<ChannelListElement>();
        datas.clear();
        if (group == null) {
            return datas;
        }

        for (Map.Entry<Integer, String> chnEntry : group.getChannelMap().entrySet()) {
            if (chnEntry.getKey() >= ChannelEntity.CLOUD_CHANNEL_BASE && TextUtils.isEmpty(userName)) {
                continue;
            }
            datas.add(new ChannelListElement(chnEntry.getKey(), chnEntry.getValue()));
        }
        return datas;
    }
}
