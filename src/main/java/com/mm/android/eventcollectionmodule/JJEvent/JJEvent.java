/*
 * Static entry point for the event module. The reporting methods wrap an EventTask in a FutureTask
 * and hand it to the shared JJPoolExecutor, so they return at once and the task runs on a pool
 * thread. The configuration methods pass the same host or credentials to both the report client
 * and the trace client, so both clients stay set up alike.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.eventcollectionmodule.JJEvent.thead.JJPoolExecutor;

import java.util.concurrent.FutureTask;

/**
 * description:eventlog入口类
 */
public final class JJEvent {

    /**
     * 事件上报
     *
     * @param type 事件类型
     * @param data 事件数据
     */
    public static void reportEvent(String type, String data) {
        try {
            EventTask eventTask = new EventTask(type, data);

            // The FutureTask has a null result and nothing here calls get, so an exception thrown
            // inside EventTask stays in the FutureTask and never reaches the caller.
            JJPoolExecutor.getInstance().execute(new FutureTask<>(eventTask, null));
        } catch (Exception e) {
            // A failure while creating or submitting the task is only logged and never thrown to
            // the caller.
            e.printStackTrace();
            ELogger.debug("JJEvent-->", "event error " + e.getMessage());
        }
    }

    /**
     * 事件上报
     *
     * @param type 事件类型
     * @param data 事件数据
     */
    public static void reportEventWithParam(String type, String data, String param) {
        try {
            // The two timestamps come from separate clock reads, so they can differ by a
            // millisecond.
            EventTask eventTask = new EventTask(type, data, param, System.currentTimeMillis(), System.currentTimeMillis(), "");
            JJPoolExecutor.getInstance().execute(new FutureTask<>(eventTask, null));
        } catch (Exception e) {
            e.printStackTrace();
            ELogger.debug("JJEvent-->", "event error " + e.getMessage());
        }
    }


    /**
     * 设置数据上报地址
     * @param reportHost  上报host
     * @param traceHost   trace 上报host
     */
    public static void setReportHost(String reportHost, String traceHost) {
        EventReportCivilClient.getInstance().configureHost(reportHost);
        // setTraceHost ignores an empty traceHost, which leaves the previous trace host in place.
        EventTraceReportCivilClient.getInstance().setTraceHost(traceHost);
    }

    /**
     * 设置master_key
     * @param masterKey
     * @param secretKey
     */
    public static void setAuthMd5(String masterKey, String secretKey) {
        EventReportCivilClient.getInstance().setAuthWithMd5(masterKey, secretKey);
        EventTraceReportCivilClient.getInstance().setAuthWithMd5(masterKey, secretKey);
    }

    /**
     * 设置token （认证key）
     * @param token
     * @param secretKey
     */
    public  static  void setAuth2(String token,String secretKey){
        EventReportCivilClient.getInstance().setAuth(token, secretKey);
        EventTraceReportCivilClient.getInstance().setAuth(token, secretKey);
    }

    /**
     * 清理过期数据
     */
    public static void clearExpiredEvents() {
        EventBeanManager.getInstance().clearExpiredEvents();
    }


}
