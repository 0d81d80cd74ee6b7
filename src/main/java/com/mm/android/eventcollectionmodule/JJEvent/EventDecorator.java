/*
 * Builds EventBean records from raw event fields and provides small helpers for timestamps and URL
 * encoding. createEvent copies type, object, name and group only when they are non-empty, and
 * content only when it is non-null; otherwise the bean keeps its defaults. It stamps the creation
 * time as epoch milliseconds in text form. initCookie builds a semicolon-separated cookie from
 * channel data plus the OS release and platform.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.os.Build;
import android.text.TextUtils;

import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

class EventDecorator {

    private volatile static String fallbackTime = "2010-01-01 00:00:00";
    private volatile static String sessionId = "";
    private static String cookie = "";
    private static final AtomicInteger eventCounter = new AtomicInteger(0);
    private static final AtomicInteger errorCounter = new AtomicInteger(0);
    private static String emptyHash = "d41d8cd98f00b204e9800998ecf84";

    public synchronized static void initCookie(String channelData) {
        cookie = channelData;
        // For example, channel data a=1; on release 13 yields a=1;sv=13;st=android;.
        cookie += ("sv=" + urlEncode(Build.VERSION.RELEASE) + ";");
        cookie += ("st=" + urlEncode("android") + ";");
        ELogger.debug("JJEvent-->", "initCookie successful--> " + cookie);
    }

  public synchronized static EventBean createEvent(String type, long startTimestamp, long stopTimestamp, String content, String object, String name, String group) {
    EventBean bean = new EventBean();
    if (type != null && !type.isEmpty()) {
      bean.setType(type);
    }
    bean.setStartTimestamp(startTimestamp);
    bean.setStopTimestamp(stopTimestamp);
    if (content != null) {
      bean.setContent(content);
    }
    if(!TextUtils.isEmpty(object)){
      bean.setObject(object);
    }
    if(!TextUtils.isEmpty(name)){
      bean.setName(name);
    }

    bean.setTime(currentTimeString());
    if (!TextUtils.isEmpty(group)) {
      bean.setGroup(group);
    }
    return bean;
  }

    public static String currentTimeString() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String urlEncode(String value) {
        String encoded = "";
        try {
            // URLEncoder turns spaces into +; if encoding fails, the initial empty value is
            // returned instead of the input.
            encoded = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }
}
