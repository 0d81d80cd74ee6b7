/*
 * Contract for a tabbed message centre. The presenter loads, refreshes, pages, marks read, deletes
 * and clears messages, and binds a CommonSwipeAdapter. The view renders List<Object> rows,
 * UniPushCenterMessageInfo push items, the latest channel message, unread counts, and tab badges,
 * icons, titles and visibility, each addressed by tab index.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.HashMap;
import java.util.List;

public interface MessageCenterConstract {

    public interface View extends IBaseView {
        void showEmptyView();
        void startDetailActivity(Intent intent);
        void showMessageList(List<Object> data);
        void showNotification(String title, String message, String extra);
        void showChannelLatestMessage(UniChannelLatestMessageInfo info);
        void showPushMessage(UniPushCenterMessageInfo info);
        void showPushMessageWithState(UniPushCenterMessageInfo info, boolean isFirst);
        void showUnreadCount(int count);
        void showRefreshComplete();
        void removePushMessage(UniPushCenterMessageInfo info);
        void showUnreadBadge(int count);
        /**
         * Lets the presenter read the current tab back from the view, alongside
         * loadMessagesOfType, which takes a tab type.
         */
        int getSelectedTab();
        void selectTab(int index);
        void showTabBadge(int index);
        void showTabIcon(int index);
        void showTabTitle(int index);
        void showTabVisibility(int index);
    }

    public interface Presenter extends IBasePresenter {
        void loadMessageCenter();
        void bindAdapter(CommonSwipeAdapter adapter);
        void handleItemClick(Object obj);
        void loadMessagesOfType(int tabType);
        void refreshMessages();
        /**
         * Messages are identified here by an int id, whereas deleteMessageAt takes a list index.
         */
        void markMessageRead(int messageId);
        void clearAllMessages();
        void deleteMessageAt(int index);
        List<Device> getDeviceList();
        void loadMoreMessages();
        /**
         * Exposes push items keyed by String; this interface leaves the key format to the
         * implementation.
         */
        HashMap<String, UniPushCenterMessageInfo> getMessageMap();
    }
}
