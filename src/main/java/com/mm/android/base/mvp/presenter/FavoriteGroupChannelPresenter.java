/*
 * Drives a screen that shows the channels of one favorite group. When launch data arrives by
 * intent or bundle, the group id is read and the model's channels for that group are pushed to the
 * view at once. The remaining methods delegate to FavoriteGroupChannelModel for the group, the
 * selected count and the favorite channel list.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.constract.FavoriteGroupChannelConstract;
import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.base.mvp.model.FavoriteGroupChannelModel;
import com.mm.android.base.mvp.model.IFavoriteGroupChannelModel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteGroupChannelPresenter<T extends FavoriteGroupChannelConstract.View, F extends IFavoriteGroupChannelModel>
        extends BasePresenter<T>
        implements FavoriteGroupChannelConstract.Presenter {
    protected F model;

    public FavoriteGroupChannelPresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        model = (F) new FavoriteGroupChannelModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The extra key is "gruopId", exactly as written, with group 1 as the default, so the
            // sender must use the same key.
            int groupId = intent.getIntExtra("gruopId", 1);
            mView.get().showChannels(model.getChannels(groupId));
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // Uses the same key and default as the intent path, so both launch routes resolve the
            // same group.
            int groupId = bundle.getInt("gruopId", 1);
            mView.get().showChannels(model.getChannels(groupId));
        }
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

    @Override
    public int getChannelCount() {
        return model.getSelectedCount();
    }

    @Override
    public void selectGroup(int selectChannelCount) {
        // Passes the count to model.removeChannel.
        model.removeChannel(selectChannelCount);
    }

    @Override
    public void removeChannels(int[] channelIds) {
        // Passes the id array to model.saveChannels.
        model.saveChannels(channelIds);
    }

    @Override
    public List<ChannelListElement> getChannels() {
        return model.getFavoriteChannels();
    }
}
