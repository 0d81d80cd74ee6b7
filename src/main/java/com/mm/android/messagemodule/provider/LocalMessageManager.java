/*
 * Single entry point for locally cached messages. It keeps two memory caches, latest message per
 * channel and alarm messages, each backed by disk caches. Observable reads try memory first and
 * fall back to disk through concat(...).first(). Writes update the memory cache under its own lock
 * and also the matching disk store. Alarm calls pick the AP disk cache when childType equals
 * ChildType.Ap's ordinal, and the channel alarm disk cache otherwise.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.dao.ApAlarmMessageDiskCache;
import com.mm.android.messagemodule.dao.ChannelAlarmMessageDiskCache;
import com.mm.android.messagemodule.dao.ChannelLatestMessageDiskCache;
import com.mm.android.messagemodule.dao.ChannelLatestMessageMemoryCache;
import com.mm.android.messagemodule.dao.ChildAlarmMessageMemoryCache;
import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.cache.ICache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocalMessageManager {
    private static volatile LocalMessageManager instance;
    /**
     * latestLock guards latestCache and alarmLock guards alarmCache; the two are never nested.
     */
    private Object latestLock = new Object();
    private final Object alarmLock = new Object();
    /**
     * Later methods cast these to ChannelLatestMessageMemoryCache, ChildAlarmMessageMemoryCache
     * and BaseMemoryCache, so the concrete types must keep supporting those casts.
     */
    private ICache latestCache = new ChannelLatestMessageMemoryCache();
    private ICache alarmCache = new ChildAlarmMessageMemoryCache();

    private LocalMessageManager() {
    }

    public static LocalMessageManager getInstance() {
        if (instance == null) {
            synchronized (LocalMessageManager.class) {
                if (instance == null) {
                    instance = new LocalMessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only the three disk caches are uninitialised; the memory caches keep their contents.
     */
    public void clearDiskCaches() {
        ChannelLatestMessageDiskCache.getInstance().uninit();
        ApAlarmMessageDiskCache.getInstance().uninit();
        ChannelAlarmMessageDiskCache.getInstance().uninit();
    }

    /******************************************最新消息内存缓存*****************************************************/


    /**
     * 获取最新的消息，先取内存，内存没有再取磁盘
     */
    public Observable<List<UniChannelLatestMessageInfo>> getLatestChannelMessages() {
        synchronized (latestLock) {
            // The lock covers only building the Observable; subscription happens later, outside
            // it. The disk source is subscribed only when the memory source completes without
            // emitting, and if neither emits, first() signals NoSuchElementException.
            return Observable.concat(latestCache.get(), ChannelLatestMessageDiskCache.getInstance().get()).first();
        }
    }

    /**
     * 将最新消息元素存入内存和磁盘
     */
    public void saveLatestChannelMessages(List<UniChannelLatestMessageInfo> latestMessageInfos) {
        synchronized (latestLock) {
            // Memory is updated under the lock; the disk write follows outside it.
            latestCache.put(latestMessageInfos);
        }
        ChannelLatestMessageDiskCache.getInstance().put(latestMessageInfos);
    }

    public List<UniChannelLatestMessageInfo> queryLatestChannelMessages(boolean sort, boolean hideChild) {
        synchronized (latestLock) {
            // Filtering and sorting act on the list returned by getList, and that same list is
            // returned.
            List<UniChannelLatestMessageInfo> infos = ((BaseMemoryCache) latestCache).getList();
            if (hideChild) {
                List<UniChannelLatestMessageInfo> deleteList = new ArrayList<UniChannelLatestMessageInfo>();
                for (UniChannelLatestMessageInfo info : infos) {
                    // Entries whose uuid no longer matches an existing child in the device cache
                    // are dropped.
                    if (!ProviderManager.getDeviceCacheProvider().isChildExist(info.getUuid())) {
                        deleteList.add(info);
                    }
                }
                infos.removeAll(deleteList);
            }

            if (sort) {
                // Comparing the second time to the first sorts newest first: times 100 and 200
                // come out as 200, 100.
                Collections.sort(infos, new Comparator<UniChannelLatestMessageInfo>() {
                    @Override
                    public int compare(UniChannelLatestMessageInfo uniLatestMessageInfo, UniChannelLatestMessageInfo t1) {
                        Long timel = uniLatestMessageInfo.getTime();
                        Long timer = t1.getTime();
                        return timer.compareTo(timel);
                    }
                });
            }
            return infos;
        }
    }

    public List<UniAlarmMessageInfo> queryAlarmMessages(boolean sort) {
        synchronized (alarmLock) {
            List<UniAlarmMessageInfo> infos = ((BaseMemoryCache) alarmCache).getList();
            if (sort) {
                // Same newest-first ordering as for latest messages.
                Collections.sort(infos, new Comparator<UniAlarmMessageInfo>() {
                    @Override
                    public int compare(UniAlarmMessageInfo uniLatestMessageInfo, UniAlarmMessageInfo t1) {
                        Long timel = uniLatestMessageInfo.getTime();
                        Long timer = t1.getTime();
                        return timer.compareTo(timel);
                    }
                });
            }
            return infos;
        }
    }

    /**
     * 清除内存中所有消息
     */
    public void clearAlarmMemoryCache() {
        synchronized (alarmLock) {
            alarmCache.clearAll();
        }
    }

    public void clearLatestChannelCache(boolean clearDisk) {
        // Disk is cleared only on request; memory is always cleared.
        if (clearDisk) {
            ChannelLatestMessageDiskCache.getInstance().clearAll();
        }
        synchronized (latestLock) {
            latestCache.clearAll();
        }
    }

    public void removeLatestChannelMessage(UniChannelLatestMessageInfo uniChannelLatestMessageInfo) {
        // Disk entry first, then the memory entry with the same uuid.
        ChannelLatestMessageDiskCache.getInstance().deleteMessage(uniChannelLatestMessageInfo);
        synchronized (latestLock) {
            ((ChannelLatestMessageMemoryCache)latestCache).removeByUuid(uniChannelLatestMessageInfo.getUuid());
        }
    }

    public void removeLatestChannelByUuid(String uuid) {
        ChannelLatestMessageDiskCache.getInstance().deleteByUuid(uuid);
        synchronized (latestLock) {
            ((ChannelLatestMessageMemoryCache)latestCache).removeByUuid(uuid);
        }
    }

    public void clearChannelUnread(String uuid) {
        ChannelLatestMessageDiskCache.getInstance().clearUnreadCount(uuid);
        synchronized (latestLock) {
            ((ChannelLatestMessageMemoryCache)latestCache).clearUnReadCount(uuid);
        }
    }

    public void updateLatestChannelCount(String uuid, int unreadCount) {
        synchronized (latestLock) {
            // The memory cache returns the count it settled on, and that value, not necessarily
            // the argument, is written to disk.
            unreadCount = ((ChannelLatestMessageMemoryCache)latestCache).updateUnReadCount(uuid, unreadCount);
        }
        ChannelLatestMessageDiskCache.getInstance().updateUnreadCount(uuid, unreadCount);
    }

    public void saveAlarmMessages(int childType, List<UniAlarmMessageInfo> infos) {
        // Memory takes the infos whatever the childType; only the disk store depends on it.
        synchronized (alarmLock) {
            ((ChildAlarmMessageMemoryCache)alarmCache).put(infos);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageDiskCache.getInstance().saveMessages(infos);
        } else {
            ChannelAlarmMessageDiskCache.getInstance().saveMessages(infos);
        }
    }

    public Observable<List<UniAlarmMessageInfo>> observeAlarmMessages(final int childType, final String uuid, final String childUuid, final String startTime, final String endTime) {
        // Emits one disk query result. first() unsubscribes after that single item, so no
        // onCompleted is needed.
        final Observable<List<UniAlarmMessageInfo>> diskOb = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    subscriber.onNext(ApAlarmMessageDiskCache.getInstance().queryMessages(uuid, childUuid, startTime, endTime));
                } else {
                    subscriber.onNext(ChannelAlarmMessageDiskCache.getInstance().queryMessages(uuid, childUuid, startTime, endTime));
                }
            }
        });

        // Emits the sorted memory list only when it is non-empty; otherwise it completes empty so
        // concat moves on to disk.
        Observable<List<UniAlarmMessageInfo>> alarmOb = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                List<UniAlarmMessageInfo> cache = queryAlarmMessages(true);
                if (cache.size() != 0) {
                    subscriber.onNext(cache);
                } else {
                    subscriber.onCompleted();
                }
            }
        });

        // A memory hit comes back sorted newest first; a disk result keeps whatever order the disk
        // cache gives.
        return Observable.concat(alarmOb, diskOb).first();
    }

    /**
     * Reads disk directly, bypassing and leaving the memory cache.
     */
    public List<UniAlarmMessageInfo> queryAlarmMessagesFromDisk(int childType, String uuid, String childUuid, String startTime, String endTime) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageDiskCache.getInstance().queryMessages(uuid, childUuid, startTime, endTime);
        } else {
            return ChannelAlarmMessageDiskCache.getInstance().queryMessages(uuid, childUuid, startTime, endTime);
        }
    }

    public UniAlarmMessageInfo getAlarmMessageFromDisk(int childType, String uuid, String childUuid, String startTime, String endTime) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageDiskCache.getInstance().queryLatestMessage(uuid, childUuid, startTime, endTime);
        } else {
            return ChannelAlarmMessageDiskCache.getInstance().queryLatestMessage(uuid, childUuid, startTime, endTime);
        }
    }

    public void updateAlarmStatus(int childType, long id, int flag) {
        synchronized (alarmLock) {
            ((ChildAlarmMessageMemoryCache)alarmCache).setQueryFlagById(id, flag);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageDiskCache.getInstance().updateQueryFlag(id, flag);
        } else {
            ChannelAlarmMessageDiskCache.getInstance().updateQueryFlag(id, flag);
        }
    }

    public void removeAlarmMessages(int childType, List<Long> ids) {
        // Memory entries are marked read through markReadByIds, while the disk rows with those ids
        // are deleted.
        synchronized (alarmLock) {
            ((ChildAlarmMessageMemoryCache)alarmCache).markReadByIds(ids);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageDiskCache.getInstance().deleteByIds(ids);
        } else {
            ChannelAlarmMessageDiskCache.getInstance().deleteByIds(ids);
        }
    }

    /**
     * Reads disk only; the memory cache is not consulted.
     */
    public UniAlarmMessageInfo getAlarmMessageById(int childType, long id) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageDiskCache.getInstance().getMessageById(id);
        } else {
            return ChannelAlarmMessageDiskCache.getInstance().getMessageById(id);
        }
    }

    public void clearAlarmMessages(int childType, List<UniAlarmMessageInfo> infos) {
        synchronized (alarmLock) {
            ((ChildAlarmMessageMemoryCache)alarmCache).clear(infos);
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageDiskCache.getInstance().deleteMessages(infos);
        } else {
            ChannelAlarmMessageDiskCache.getInstance().deleteMessages(infos);
        }
    }

    /**
     * Returns whatever deleteByDeviceAndChannel on the chosen disk store returns for this device
     * and child.
     */
    public boolean hasAlarmMessage(int childType, String uuid, String childUuid) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return ApAlarmMessageDiskCache.getInstance().deleteByDeviceAndChannel(uuid, childUuid);
        } else {
            return ChannelAlarmMessageDiskCache.getInstance().deleteByDeviceAndChannel(uuid, childUuid);
        }
    }

    public boolean isAlarmMessageExist(int childType, String uuid) {
        // AP messages are kept in the channel store as well, so one look through it answers for
        // either child type; nothing is deleted and memory is not touched.
        for (ChannelAlarmMessage message : ChannelAlarmMessageDiskCache.getInstance().getDiskData()) {
            // equals is called on the argument, so a null uuid throws NullPointerException once
            // any message is stored. An empty store returns false.
            if (uuid.equals(message.getAlarmDeviceId())) {
                return true;
            }
        }
        return false;
    }

    public void deleteAlarmMessagesByFilter(int childType, String uuid, String childUuid, String startTime, String endTime) {
        synchronized (alarmLock) {
            // The whole alarm memory cache is emptied, not just the filtered range, before the
            // disk range is deleted.
            alarmCache.clearAll();
        }
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            ApAlarmMessageDiskCache.getInstance().deleteByTimeRange(uuid, childUuid, startTime, endTime);
        } else {
            ChannelAlarmMessageDiskCache.getInstance().deleteByTimeRange(uuid, childUuid, startTime, endTime);
        }
    }

    public void replaceAlarmMemoryCache(List<UniAlarmMessageInfo> uniAlarmMessageInfos) {
        // The clear and the put each take alarmLock separately, so another thread can act between
        // them.
        clearAlarmMemoryCache();
        synchronized (alarmLock) {
            alarmCache.put(uniAlarmMessageInfos);
        }
    }

    public List<UniAlarmMessageInfo> reloadAlarmMessages(int childType, String devUuid, String cUuid, String startTime, String endTime) {
        List<UniAlarmMessageInfo> uniAlarmMessageInfos = queryAlarmMessagesFromDisk(childType, devUuid, cUuid, startTime, endTime);
        // getInstance returns this same singleton, so memory is replaced with exactly the list
        // read from disk.
        LocalMessageManager.getInstance().replaceAlarmMemoryCache(uniAlarmMessageInfos);
        return uniAlarmMessageInfos;
    }

    public void updateAlarmMessage(long id, UniAlarmMessageInfo alarmMessageInfo){
        synchronized (alarmLock) {
            // Only the channel disk store is updated, inside alarmLock; the memory cache is not
            // touched.
            ChannelAlarmMessageDiskCache.getInstance().updatePicUrls(id, alarmMessageInfo);
        }
    }

    public void removeChildAlarmMessages(String uuid){
        // Passes just the uuid to the channel disk store's deleteBeforeTime; AP storage and memory
        // are not involved.
        ChannelAlarmMessageDiskCache.getInstance().deleteBeforeTime(uuid);
    }
}
