package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits a latest-channel list once and never emits null. onCompleted is never called here.
 */
class LatestMessagesOnSubscribe implements Observable.OnSubscribe {
    boolean loadLocal;
    MessageProvider provider;

    public void emitLatestMessages(Subscriber<? super List<UniChannelLatestMessageInfo>> subscriber) {
        List<UniChannelLatestMessageInfo> result = null;
        if (this.loadLocal) {
            // The SharedPreferences-backed list is tried first; messageManager is used only when
            // that is null or empty and the manager is still set.
            result = this.provider.getLatestChannelMessages(false, true);
            if ((result == null || result.isEmpty()) && this.provider.messageManager != null) {
                result = this.provider.messageManager.getChannelLatestMessages();
            }
        }
        if (result == null) {
            result = new ArrayList();
        }
        subscriber.onNext(result);
    }

    @Override
    public void call(Object subscriber) {
        emitLatestMessages((Subscriber) subscriber);
    }
}
