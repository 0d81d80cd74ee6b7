/*
 * Callbacks that run one step-wise pass over each channel's latest message for its presenter.
 * onQueryStart refills devices for presenter.messageType and sends the first batch built by
 * presenter.buildChannelParams, which advances presenter.currentIndex. hasNextStep reports more
 * work while that index is below the device count, onQueryData prunes and stores each batch, and
 * onQueryFinished closes the pass. The handler reads and writes presenter state directly (hasMore,
 * currentIndex, pendingUuids, loadLatch), and the presenter's own loader uses the same fields.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.os.Message;
import android.widget.Toast;

import com.mm.android.messagemodule.handler.QueryByStepHandler;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

class MessageCenterLoadHandler extends QueryByStepHandler<UniChannelLatestMessageInfo> {
    MessageCenterPresenter presenter;
    /**
     * Reused across passes: onQueryStart clears and refills it, and hasNextStep measures progress
     * against its size.
     */
    List devices;

    @Override
    public void onQueryFinished(boolean failFlag, Message msg) {
        presenter.hasMore.set(false);
        presenter.postUnreadChange();
        if(failFlag) {
            // Error code 1 gets no toast; any other code shows its mapped tip, and the refresh
            // indicator stops in both cases.
            if(1 != msg.arg1) {
                ((MessageCenterConstract.View) presenter.mView.get()).showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
            }
            ((MessageCenterConstract.View) presenter.mView.get()).showRefreshComplete();
        } else {
            presenter.notifyMessageLoaded(new ArrayList<UniChannelLatestMessageInfo>());
        }

        // Resetting the cursor lets the next pass start from the first device, and the countdown
        // lets a waiting clearAllMessages finish.
        presenter.currentIndex = 0;
        if(presenter.loadLatch != null) {
            presenter.loadLatch.countDown();
        }
    }

    @Override
    public void onQueryStart() {
        if (presenter.messageProvider == null) {
            return;
        }
        devices.clear();
        switch (presenter.messageType) {
            case 0:
                devices.addAll(ProviderManager.getDeviceService().getAllDevices(true,true));
                break;
            case 1:
                devices.addAll(ProviderManager.getDeviceService().getCCTVDevices(true,true));
                break;
            case 2:
                devices.addAll(ProviderManager.getDeviceService().getDBDevices(true,true));
                break;
            case 3:
                devices.addAll(ProviderManager.getDeviceService().getBoxDevices(true,true));
                break;
        }

        presenter.messageProvider.sendLatestMessageParams(presenter.buildChannelParams(devices), presenter.queryHandler);
    }

    @Override
    public void onQueryData(List<UniChannelLatestMessageInfo> messages) {
        // A batch that arrives after the view is inactive is dropped without being stored.
        if (!((MessageCenterConstract.View) presenter.mView.get()).isViewActive()) return;
        for (UniChannelLatestMessageInfo messageInfo : messages) {
            // Uuids that came back are removed from pendingUuids, so only channels without a reply
            // reach deleteMessagesByKeys in notifyMessageLoaded.
            if (presenter.pendingUuids.contains(messageInfo.getUuid())) {
                presenter.pendingUuids.remove(messageInfo.getUuid());
            }
        }
        presenter.notifyMessageLoaded(messages);
    }

    @Override
    public boolean hasNextStep() {
        if (devices == null) {
            return false;
        }
        return presenter.currentIndex < devices.size();
    }
}
