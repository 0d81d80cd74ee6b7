/*
 * Holds alarm messages in memory, matched by numeric id. isContainData and clear both go through
 * containsAndRemove, which reports whether an id is cached and, for updates or clears, removes the
 * cached copy. The setters edit the first cached message with a given id in place, setting either
 * a query flag or the read state.
 */
package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.cache.BaseMemoryCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public class ChildAlarmMessageMemoryCache extends BaseMemoryCache<UniAlarmMessageInfo> {

    @Override
    public boolean isContainData(Object o, boolean isUpdate) {
        UniAlarmMessageInfo uniAlarmMessageInfo = (UniAlarmMessageInfo) o;
        return containsAndRemove(uniAlarmMessageInfo, isUpdate);
    }

    /**
     * Returns at once on an empty cache. Otherwise only the first message with the id is changed,
     * and an unknown id changes nothing.
     */
    public void setQueryFlagById(long id, int queryFlag) {
        if (cache.size() == 0) {
            return;
        }
        for(UniAlarmMessageInfo uniAlarmMessageInfoInternal : cache) {
            if (uniAlarmMessageInfoInternal.getId() == id) {
                uniAlarmMessageInfoInternal.setQueryFlag(queryFlag);
                break;
            }
        }
    }

    /**
     * For each id the inner loop stops at its first match, so a second cached message with the
     * same id keeps its read state.
     */
    public void markReadByIds(List<Long> ids) {
        if (cache.size() == 0) {
            return;
        }
        for (Long id : ids) {
            for(UniAlarmMessageInfo uniAlarmMessageInfoInternal : cache) {
                if (uniAlarmMessageInfoInternal.getId() == id) {
                    uniAlarmMessageInfoInternal.setReadType(UniMessageInfo.ReadType.Readed);
                    break;
                }
            }
        }
    }

    /**
     * The entry is removed only when isUpdate is true; any id match returns true either way.
     */
    public boolean containsAndRemove(UniAlarmMessageInfo uniAlarmMessageInfo, boolean isUpdate) {
        for(UniAlarmMessageInfo uniAlarmMessageInfoInternal: getList()) {
            if (uniAlarmMessageInfoInternal.getId() == uniAlarmMessageInfo.getId()) {
                if (isUpdate) {
                    cache.remove(uniAlarmMessageInfoInternal);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every cached message that shares an id with the given list; ids that are not cached
     * are skipped.
     */
    public void clear(List<UniAlarmMessageInfo> infos) {
        for (UniAlarmMessageInfo info : infos) {
            containsAndRemove(info, true);
        }
    }
}
