/*
 * Keeps an in-memory list of per-channel latest-message entries, matched by UUID with case
 * ignored. isContainData delegates to findAndMerge, which reports whether a UUID is already cached
 * and, on an update, folds the cached entry's unread count and thumbnail into the incoming object
 * before dropping the cached entry. get first prunes entries whose UUID the device provider no
 * longer reports as an existing child, then returns the base class result. The remaining methods
 * remove or edit a single entry in place, stopping at the first UUID match.
 */
package com.mm.android.messagemodule.dao;

import android.text.TextUtils;

import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ChannelLatestMessageMemoryCache extends BaseMemoryCache<UniChannelLatestMessageInfo> {

    @Override
    public boolean isContainData(Object o, boolean isUpdate) {
        UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) o;
        return findAndMerge(info, isUpdate);
    }

    public boolean findAndMerge(UniChannelLatestMessageInfo uniChannelLatestMessageInfo, boolean isUpdate) {
        for(UniChannelLatestMessageInfo uniChannelLatestMessageInfoInternal: getList()) {
            if (uniChannelLatestMessageInfoInternal.getUuid().equalsIgnoreCase(uniChannelLatestMessageInfo.getUuid())) {
                if (isUpdate) {
                    // Keeps the higher unread count. A cached 5 against an incoming 2 gives the
                    // incoming entry 5. A cached 0 never overrides, so the incoming count stands.
                    if(uniChannelLatestMessageInfoInternal.getUnReadCount() != 0 && (uniChannelLatestMessageInfoInternal.getUnReadCount() > uniChannelLatestMessageInfo.getUnReadCount())) {
                        uniChannelLatestMessageInfo.setUnReadCount(uniChannelLatestMessageInfoInternal.getUnReadCount());
                    }
                    // An incoming entry with an empty or null thumbnail URL takes the cached one.
                    if (TextUtils.isEmpty(uniChannelLatestMessageInfo.getThumbUrl())) {
                        uniChannelLatestMessageInfo.setThumbUrl(uniChannelLatestMessageInfoInternal.getThumbUrl());
                    }
                    // Only the cached copy is removed here; the merged incoming object is not
                    // added by this method.
                    cache.remove(uniChannelLatestMessageInfoInternal);
                }
                // A match returns true whether or not isUpdate is set; without isUpdate nothing is
                // changed.
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable get() {
        List<UniChannelLatestMessageInfo> toDelete = new ArrayList<>();
        // Stale entries are collected first and removed after the loop, so cache is not modified
        // while it is being iterated.
        for(UniChannelLatestMessageInfo uniChannelLatestMessageInfoInternal: cache) {
            if (!ProviderManager.getDeviceProvider().isChildExist(uniChannelLatestMessageInfoInternal.getUuid())) {
                toDelete.add(uniChannelLatestMessageInfoInternal);
            }
        }
        cache.removeAll(toDelete);
        return super.get();
    }

    /**
     * Only the first matching entry is removed; an unknown UUID leaves the cache as it is.
     */
    public void removeByUuid(String uuid) {
        for (UniChannelLatestMessageInfo uniChannelLatestMessageInfoInternal: getList()) {
            if (uniChannelLatestMessageInfoInternal.getUuid().equalsIgnoreCase(uuid)) {
                cache.remove(uniChannelLatestMessageInfoInternal);
                break;
            }
        }
    }

    public void clearUnReadCount(String uuid) {
        for (UniChannelLatestMessageInfo uniChannelLatestMessageInfoInternal: getList()) {
            if (uniChannelLatestMessageInfoInternal.getUuid().equalsIgnoreCase(uuid)) {
                uniChannelLatestMessageInfoInternal.setUnReadCount(0);
                break;
            }
        }
    }

    /**
     * Passing -1 increments rather than sets: a cached 3 becomes 4, and 4 is returned. An unknown
     * UUID creates no entry and returns 0.
     */
    public int updateUnReadCount(String uuid, int unReadCount) {
        for (UniChannelLatestMessageInfo uniChannelLatestMessageInfoInternal: getList()) {
            if (uniChannelLatestMessageInfoInternal.getUuid().equalsIgnoreCase(uuid)) {
                if (unReadCount == -1) {
                    unReadCount = uniChannelLatestMessageInfoInternal.getUnReadCount() + 1;
                }
                uniChannelLatestMessageInfoInternal.setUnReadCount(unReadCount);
                return unReadCount;
            }
        }
        return 0;
    }
}
