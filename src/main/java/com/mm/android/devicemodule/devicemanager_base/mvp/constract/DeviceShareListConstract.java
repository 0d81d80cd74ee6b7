/*
 * Connects the share-friend list of a Device with its presenter. The presenter keeps all, pending
 * and selected friends plus a current one. It updates a friend's permission, removes a friend, and
 * toggles showing all. The view is given whole lists or lists to add, an empty state and a loading
 * flag.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface DeviceShareListConstract {
    interface Presenter extends IBasePresenter {
        /**
         * The from string travels beside the friend whose permission changes.
         */
        void updateSharePermission(ShareFriendInfo friendInfo, String from);

        ArrayList<ShareFriendInfo> getAllFriends();

        Device getDevice();

        ArrayList<ShareFriendInfo> getPendingFriends();

        ArrayList<ShareFriendInfo> getSelectedFriends();

        void removeShareFriend(ShareFriendInfo info);

        ShareFriendInfo getCurrentFriend();

        void selectFriend(ShareFriendInfo friendInfo);

        void setShowAll(boolean status);
    }

    interface View extends IBaseView {
        void showEmpty();

        /**
         * Adds to the list already shown, whereas showShareFriends passes the whole list.
         */
        void appendShareFriends(List<ShareFriendInfo> list);

        void showShareFriends(List<ShareFriendInfo> list);

        void showLoading(boolean status);
    }
}
