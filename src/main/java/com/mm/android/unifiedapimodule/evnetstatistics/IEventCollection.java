package com.mm.android.unifiedapimodule.evnetstatistics;

import android.app.Application;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IEventCollection extends IBaseProvider {

       void init2(Application context);

       void onEvent(String event);

       void onEventWithValue(String event, String value);

       void setEnabled(boolean bEnabled);

       boolean isEnabled();

       void flush();

       /**
        * ClickEventAspect sends the text of onStreamLogInfo callbacks here. onEvent receives
        * onP2PLogInfo text, and reportEvent receives click and page-life events.
        */
       void reportLog(String log);

       void reportLogWithExtra(String log, String extra);

       void onEventCounted(String label, int ch, String format, int i);

       void recordEvent(String label, Object obj, long time);

       void recordEventDetailed(String label, Object obj, long time, int ch, String format);

       void recordEventWithTag(String label, Object obj, long time, String format, int ch);

       void reportEvent(String label, String key, String ch);

       String formatEvent(String format, Object pageActivity, String pageFragment, long arg3);

       String formatEventDetailed(String format, Object obj, String obj2, long arg4, boolean bDetailed, String obj0, String obj1, boolean bPlayBack);

       /**
        * ClickEventAspect sets this from non-empty onProgressStatus text.
        */
       String getSessionId();

       void setSessionId(String sessionId);

}
