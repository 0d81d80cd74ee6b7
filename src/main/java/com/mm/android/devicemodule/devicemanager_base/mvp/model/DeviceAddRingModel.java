/*
 * Groups three doorbell chime calls that run on RxThread workers and report through getHander().
 * The wired chime index is read and written under what 1. addRingsBatch reads the linked cloud
 * chimes, merges in the new serial numbers and writes the merged list back. It posts what 20000 on
 * success and 2 on failure.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Chimes of a doorbell: the third-party chime wired to it (0 none, 1 mechanical, 2 electronic;
 * what 1 with the index, or with the Boolean result of a change) and adding cloud chimes to the
 * linked ones (what 20000).
 */
public class DeviceAddRingModel implements IDeviceAddRingModel {

    @Override
    public void addRing(final String deviceId, final int ringId, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // ringId is the wired chime index, so 0 removes the wired chime and 1 or 2 pick
                // its kind. The Boolean result goes out as what 1 whether the change succeeded or
                // not.
                boolean ok = ProviderManager.getSaasService().setBellIndex(deviceId, ringId, 60000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, ok).sendToTarget();
                }
            }
        });
    }

    @Override
    public void queryRingList(final String deviceId, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The index is boxed into an Integer in msg.obj.
                int index = ProviderManager.getSaasService().getBellIndex(deviceId, 60000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, index).sendToTarget();
                }
            }
        });
    }

    /** Links the given chimes in addition to those already linked. */
    @Override
    public void addRingsBatch(final String deviceId, final List<String> ringId, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> sns = new ArrayList<>();
                // The existing links are read first and kept at the front of the list, so the
                // write below sends the old and new chimes together.
                List<RelateChimeInfo> linked = ProviderManager.getSaasService().getRelatedChimes(deviceId, 60000);
                if (linked != null) {
                    for (RelateChimeInfo chime : linked) {
                        sns.add(chime.getBellSN());
                    }
                }
                // Duplicates are skipped while the order is kept. For example, linked [A, B] plus
                // ringId [B, C] gives [A, B, C].
                for (String sn : ringId) {
                    if (!sns.contains(sn)) {
                        sns.add(sn);
                    }
                }
                // If the earlier read throws, this write is never made and no message is posted.
                boolean ok = ProviderManager.getSaasService().setRelatedChimes(deviceId, sns, 60000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(ok ? 20000 : 2, ok).sendToTarget();
                }
            }
        });
    }
}
