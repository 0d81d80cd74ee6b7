package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

class PushCenterMessagesOnSubscribe implements Observable.OnSubscribe {
    boolean enabled;
    MessageProvider provider;

    /**
     * Emits an empty map when disabled, uninitialized, or when the query throws. The exception is
     * printed and swallowed so the stream still gets a value.
     */
    public void emitPushCenterMap(Subscriber<? super HashMap<String, UniPushCenterMessageInfo>> subscriber) {
        HashMap<String, UniPushCenterMessageInfo> pushMessages = new HashMap();
        if (this.enabled && this.provider.messageManager != null) {
            try {
                pushMessages = this.provider.messageManager.getPushCenterMessages();
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        subscriber.onNext(pushMessages);
    }

    @Override
    public void call(Object subscriber) {
        emitPushCenterMap((Subscriber) subscriber);
    }
}
