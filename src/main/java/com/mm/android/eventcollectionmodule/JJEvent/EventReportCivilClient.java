/*
 * Wraps TelberenClient.request for event reports and logs each request and response. IOExceptions
 * from the transport become an unchecked EventException that carries only their cause. A null
 * request returns null without any network call. The response is cast unchecked to the subtype the
 * caller expects, so a mismatch shows up as a ClassCastException in the caller.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.text.TextUtils;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.eventcollectionmodule.JJEvent.exception.EventException;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.IOException;

/**
 * Singleton TelberenClient that sends event reports with a 5000 ms timeout.
 */
class EventReportCivilClient extends TelberenClient {

  private static volatile EventReportCivilClient instance;
  private final int timeout = 5 * 1000;


  private EventReportCivilClient() {

  }


  public static EventReportCivilClient getInstance() {
    if (instance == null) {
      synchronized (EventReportCivilClient.class) {
        if (instance == null) {
          instance = new EventReportCivilClient();
        }
      }
    }
    return instance;
  }

  public void configureHost(String host) {
    if (TextUtils.isEmpty(host)) {
      return;
    }
    // A host containing :443 is passed with flag 1 and any other host with 0; a null or empty host
    // leaves the current host unchanged.
    super.setHost(host, host.contains(":443") ? 1 : 0);

  }

  <T extends TelberenResponse> T sendRequest(TelberenRequest request) {
    return this.sendRequestWithTimeout(request, timeout);
  }

  private <T extends TelberenResponse> T sendRequestWithTimeout(TelberenRequest request, int timeout) {
    TelberenResponse response = null;

    try {
      if (request != null) {
        LogUtil.d("JJEvent-->", "TelberenResponse REQUEST Start =" + request.getClass().getSimpleName());
        response = super.request(request, timeout);
        LogUtil.d("JJEvent-->", "TelberenResponse REQUEST End ContentType=" + request.getContentType() + " body= " + request.getBody() + "-----Method=" + request.getMethod() + "-----Uri=" + request.getUri());
      }
    } catch (IOException e) {
      LogUtil.d("JJEvent-->", e.getMessage());
      // Only the cause is kept, so an IOException with no cause produces an EventException with a
      // null cause.
      throw new EventException(e.getCause());
    }

    if (response != null) {
      LogUtil.d("JJEvent-->", "TelberenResponse RESPONSE NAME =" + response.getClass().getName() + "-----body=" + response.getBody() + "-----code=" +
              response.getCode() + "-----desc=" + response.getDesc());
    }

    return (T) response;
  }

}
