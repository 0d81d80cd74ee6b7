package com.mm.android.unifiedapimodule.evnetstatistics;

import android.app.Application;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;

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

    // Members as the callers use them.
    void logPlayStart(String requestId, DirectRTCameraParam params2, String text, long startTime);

    void logPlayStart(String requestId, HttpRTCameraParam htCameraParam, String text, long startTime);

    void logPlayStart(String requestId, RTSPRTCameraParam p2PRTCameraParam, String text, long startTime);

    void logTalkStart(String requestId, Object talkerParam, String text, long startTime, boolean reuse, String name, String name2, boolean enabled);

    String newRequestId();

    void reportEvents();

    void reportPlayStarted(String statisticsKey, Camera cameraParam, long statisticsParam);

    void reportPlayStatus(String statisticsKey, Camera cameraParam, long statisticsParam, String name, int errorCode);

    void reportTalkResult(String requestId, Object object, long time, int i, String s);

    // Members as the Kotlin callers use them.
    boolean isDebugMode();

    void setDebugMode(boolean mode);

    // Members the implementation provides.
    void reportEvent(String key, String value);

    void reportEventWithExtra(String content, String str, String jsonObject);
}
