/*
 * MVP contract for channels in a group: the presenter selects a group by index, removes channels
 * by group ids and reports channels, group and count. The view shows a ChannelListElement list.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FavoriteGroupChannelConstract {

    interface View extends IBaseView {
        void showChannels(List<ChannelListElement> group);
    }

    interface Presenter extends IBasePresenter {

        /**
         * Takes an int array of group ids.
         */
        void removeChannels(int[] groupIds);

        void selectGroup(int groupIndex);

        List<ChannelListElement> getChannels();

        Group getGroup();

        int getChannelCount();
    }
}
