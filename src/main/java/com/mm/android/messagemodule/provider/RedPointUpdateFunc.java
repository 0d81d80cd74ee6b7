package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func2;

/**
 * Combines latest channel messages with the push-center map to update red-point message types. It
 * always returns 1, used only as a completion value.
 */
class RedPointUpdateFunc implements Func2 {

    public Integer updateRedPoints(List<UniChannelLatestMessageInfo> latestMessages, HashMap<String, UniPushCenterMessageInfo> pushCenterMessageInfos) {
        // The general alarm type is cleared first and re-added only if some channel has an unread
        // count above 0. It follows current counts rather than accumulating.
        MessageModuleUtils.removeMsgType(UniMessageInfo.MsgType.GeneralAlarmMessage);
        if (!(latestMessages == null || latestMessages.isEmpty())) {
            for (UniChannelLatestMessageInfo info : latestMessages) {
                if (info.getUnReadCount() > 0) {
                    MessageModuleUtils.addMsgType(UniMessageInfo.MsgType.GeneralAlarmMessage);
                    break;
                }
            }
        }
        if (!(pushCenterMessageInfos == null || pushCenterMessageInfos.isEmpty())) {
            for (Map.Entry<String, UniPushCenterMessageInfo> entity : pushCenterMessageInfos.entrySet()) {
                UniPushCenterMessageInfo messageInfo = entity.getValue();
                // Each push-center type is added or removed per entry, for the current user id.
                // Types absent from the map keep their previous state.
                if (MessageModuleUtils.isNewerMessage(messageInfo.mMsgType.name(), messageInfo.getId(), ProviderManager.getAppProvider().getAppContext())) {
                    MessageModuleUtils.addMsgType(messageInfo.mMsgType);
                } else {
                    MessageModuleUtils.removeMsgType(messageInfo.mMsgType);
                }
            }
        }
        return Integer.valueOf(1);
    }

    @Override
    public Object call(Object o, Object o2) {
        return updateRedPoints((List) o, (HashMap) o2);
    }
}
