/*
 * Declares the event-collection provider, which covers setup through init2, plain event and log
 * reporting, timing records keyed by a requestId string, and a session id exposed through
 * getSessionId and setSessionId. ClickEventAspect calls four members: reportEvent with three
 * strings, setSessionId, reportLog and onEvent. The camera parameter types from the play component
 * appear only in logPlayStart, reportPlayStarted and reportPlayStatus.
 */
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

       void reportLog(String log);

       void reportLogWithExtra(String log, String extra);

       /**
        * Takes two host-and-port pairs, each passed as a separate String and int.
        */
       void onEventCounted(String logReportIp, int logReportPort, String traceLogReportIp, int traceLogReportPort);

       void recordEvent(String requestId, Object channelInfo, long timeUsed);

       void recordEventDetailed(String requestId, Object channelInfo, long timeStart, int type, String code);

       void recordEventWithTag(String requestId, Object channelInfo, long timeUsed, String type, int code);

       /**
        * ClickEventAspect calls this three-string form with an EventType's type, object and name;
        * a two-string reportEvent overload is declared further down.
        */
       void reportEvent(String type, String object, String name);

       /**
        * formatEvent and formatEventDetailed return a String instead of reporting it.
        * formatEventDetailed has exactly the parameter shape of logTalkStart, and formatEvent has
        * that of logPlayStart.
        */
       String formatEvent(String requestId, Object channelInfo, String protocol, long timeStart);

       String formatEventDetailed(String requestId, Object channelInfo, String protocol, long timeStart, boolean handleOk, String talkToChannel, String talkType, boolean multiChannel);

       String getSessionId();

       void setSessionId(String sessionId);

    // Members as the callers use them.
    void logPlayStart(String requestId, DirectRTCameraParam param, String protocol, long startTime);

    /**
     * The three overloads are chosen at compile time by the static type of param, one per camera
     * parameter class.
     */
    void logPlayStart(String requestId, HttpRTCameraParam param, String protocol, long startTime);

    void logPlayStart(String requestId, RTSPRTCameraParam param, String protocol, long startTime);

    void logTalkStart(String requestId, Object talkerParam, String protocol, long startTime, boolean handleOk, String talkToChannel, String talkType, boolean multiChannel);

    String newRequestId();

    void reportEvents();

    /**
     * reportPlayStarted and reportPlayStatus take the general Camera type, where logPlayStart
     * takes the concrete parameter classes.
     */
    void reportPlayStarted(String statisticsKey, Camera cameraParam, long statisticsParam);

    void reportPlayStatus(String statisticsKey, Camera cameraParam, long statisticsParam, String name, int errorCode);

    void reportTalkResult(String requestId, Object talker, long timeStart, int type, String code);

    // Members as the Kotlin callers use them.
    boolean isDebugMode();

    void setDebugMode(boolean mode);

    // Members the implementation provides.
    void reportEvent(String key, String value);

    void reportEventWithExtra(String content, String str, String jsonObject);
}
