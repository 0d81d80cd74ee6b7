/*
 * Worker task that writes a batch of memory-preview entities to the current account's
 * MemoryPreviewDao, one add per entity. It opens the DAO with the model's context and the same
 * getUsername(3) account key that BasePlayModel uses. playModel and entities must be set before
 * the task runs.
 */
package com.mm.android.playmodule.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

class SaveMemoryPreviewTask extends BaseRxOnSubscribe {
    BasePlayModel playModel;
    /**
     * Raw List, so nothing stops a caller from adding elements that are not MemoryPreviewEntity.
     */
    List entities;

    protected SaveMemoryPreviewTask() {
        super(null);
    }

    @Override
    public void doTask() {
        MemoryPreviewDao previewDao = MemoryPreviewDao.getInstance(playModel.context, ProviderManager.getAccountCustomProvider().getUsername(3));
        // The loop casts each element, so an element of any other type throws ClassCastException
        // mid-batch, leaving the earlier adds already written.
        for (MemoryPreviewEntity entity : (List<MemoryPreviewEntity>) entities) {
            previewDao.add(entity);
        }
    }
}
