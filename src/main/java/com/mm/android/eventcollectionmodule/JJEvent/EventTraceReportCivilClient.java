/*
 * Wraps a TelberenClient as a lazily created, process-wide singleton for sending trace requests.
 * JJEvent configures it through setTraceHost and the inherited auth setters. sendRequest then
 * passes each request to the inherited request call with a fixed 5000 ms timeout and logs before
 * and after. An IOException becomes an unchecked EventException, so callers get either a response,
 * which may be null, or that exception.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.text.TextUtils;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.eventcollectionmodule.JJEvent.exception.EventException;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.IOException;

class EventTraceReportCivilClient extends TelberenClient {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EventTraceReportCivilClient instance;

    public static EventTraceReportCivilClient getInstance() {
        if (instance == null) {
            synchronized (EventTraceReportCivilClient.class) {
                if (instance == null) {
                    instance = new EventTraceReportCivilClient();
                }
            }
        }
        return instance;
    }

    private EventTraceReportCivilClient() {
    }

    /**
     * 默认超时 5s
     */
    private final int timeout = 5000;

    public void setTraceHost(String host) {
        // An empty or null host is ignored, so any host set earlier stays in effect.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // 端口 443 时使用 https
        if (host.contains(":443")) {
            super.setHost(host, 1);
        } else {
            super.setHost(host, 0);
        }
    }

    /**
     * 发送请求
     */
    <T extends TelberenResponse> T sendRequest(TelberenRequest request) {
        return sendRequestWithTimeout(request, timeout);
    }

    private <T extends TelberenResponse> T sendRequestWithTimeout(TelberenRequest request, int timeout) {
        // Stays null when request is null, so null is returned and no network call is made.
        TelberenResponse response = null;
        if (request != null) {
            try {
                LogUtil.d("JJEvent-->", "TelberenResponse REQUEST Start =" + request.getClass().getSimpleName());
                response = super.request(request, timeout);
                LogUtil.d("JJEvent-->", "TelberenResponse REQUEST End ContentType=" + request.getContentType() + " body= " + request.getBody() + "-----Method=" + request.getMethod() + "-----Uri=" + request.getUri());
            } catch (IOException e) {
                LogUtil.d("JJEvent-->", e.getMessage());
                throw new EventException(e.getCause());
            }
        }
        if (response != null) {
            LogUtil.d("JJEvent-->", "TelberenResponse RESPONSE NAME =" + response.getClass().getName() + "-----body=" + response.getBody() + "-----code=" + response.getCode() + "-----desc=" + response.getDesc());
        }
        // This cast is unchecked, so a response of the wrong type only fails with
        // ClassCastException where the caller assigns the result.
        return (T) response;
    }
}
