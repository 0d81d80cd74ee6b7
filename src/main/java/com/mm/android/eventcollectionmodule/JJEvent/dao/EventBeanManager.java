/*
 * Lazily created singleton that owns one EventBeanDao and passes on its query, save and delete
 * calls, adding the time cutoff for expiry. The DAO is built on the first getInstance call and
 * reads JJEventManager's context at that moment.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.accounts.AccountManager;

import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.eventcollectionmodule.JJEvent.JJEventManager;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.util.List;

public class EventBeanManager {
    private static volatile EventBeanManager instance;
    private EventBeanDao dao;

    public static EventBeanManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new EventBeanManager();
                }
            }
        }
        return instance;
    }

    private EventBeanManager() {
        dao = new EventBeanDao(JJEventManager.getContext());
    }

    /**
     * 查询前 limit 条
     */
    public List<EventBean> queryEvents(long limit, String tag) {
        return dao.queryEvents(limit, tag);
    }

    /**
     * 删除指定数据
     */
    public void deleteEvents(List<EventBean> eventBeans) {
        dao.deleteByIds(eventBeans);
    }

    /**
     * 存储
     */
    public boolean saveEvent(EventBean eventBean) {
        return dao.save(eventBean);
    }

    /**
     * 清理过期数据
     */
    public void clearExpiredEvents() {
        // If the period were 86,400,000 ms and now were 1,700,000,000,000, the cutoff would be
        // 1,699,913,600,000, and only rows with an earlier time would be deleted.
        long expireBefore =System.currentTimeMillis() - EConstant.debugValidityPeriod;
        dao.deleteOlderThan(String.valueOf(expireBefore));
    }


}
