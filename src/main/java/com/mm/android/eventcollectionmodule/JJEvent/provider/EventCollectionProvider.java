/*
 * Implements the event-collection interface by turning play, talk and log callbacks into typed
 * beans or text payloads and handing them to JJEvent.reportEvent through reportEvent2. Debug mode
 * is kept in preferences as the time it was turned on. isEnabled treats it as on only within
 * EConstant.debugValidityPeriod and clears it otherwise. flush reads the P2P server list and
 * passes report hosts to JJEvent through the registered provider. getSessionId builds request ids,
 * which the play and talk methods copy into each bean's requestid; it reads the context that init
 * must supply first.
 */
package com.mm.android.eventcollectionmodule.JJEvent.provider;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.eventcollectionmodule.JJEvent.JJEvent;
import com.mm.android.eventcollectionmodule.JJEvent.JJEventManager;
import com.mm.android.eventcollectionmodule.JJEvent.Utils.EDeviceUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStart;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStreamBegin;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkStart;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventCollection;

import java.util.List;

@Route(path = "/EventCollectionModule/provider/EventCollectionProvider")
public class EventCollectionProvider implements IEventCollection  {

    /**
     * Set by init and read only by getSessionId, to check the password-help preference; it stays
     * null until init runs.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    /**
     * A static counter appended to every session-id input, so two ids made in the same millisecond
     * still differ; all instances share it and the shown code never resets it.
     */
    public static int requestSeq;

    @Override
    public boolean isEnabled() {
        // The stored value is the millisecond time debug mode was turned on, or 0 when it is off.
        long debugModeOnTime = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getLong("user_debug_mode");
        if (debugModeOnTime != 0) {
            EConstant.debugModeStartTime = debugModeOnTime;
        }
        // Example: with a stored time of 1,000 and a period of P, a check at 1,000 + P still
        // passes, while one millisecond later it fails.
        boolean isSame = (debugModeOnTime != 0 && System.currentTimeMillis() - debugModeOnTime <= EConstant.debugValidityPeriod);
        // This also runs when the stored value is already 0, so every check that finds debug mode
        // off writes 0 back and resets EConstant.initialized.
        if (!isSame) {
            //如果不在有效期内时关闭Debug Mode，并将Debug Mode的值更新掉
            setEnabled(false);
        }
        return isSame;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling stores the current time, so each enable restarts the validity window; disabling
        // stores 0, which isEnabled reads as off.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("user_debug_mode", enabled ? System.currentTimeMillis() : 0L);
        EConstant.initialized = enabled;
        EConstant.debugModeStartTime = enabled ? System.currentTimeMillis() : 0L;
    }

    @Override
    public void flush() {
        List<ServerInfo> list = ProviderManager.getP2pProvider().getServerInfoList();

        String logreport_ip = "";
        int logreport_port = 0;
        String tracelogreport_ip = "";
        int tracelogreport_port = 0;

        // If several servers share a type, the last one wins; a type with no entry keeps the empty
        // host and port 0, which later becomes ":0".
        for (ServerInfo server : list) {
            if (server.getType().equals("logreport")) {
                logreport_ip = server.getIp();
                logreport_port = server.getPort();
            } else if (server.getType().equals("tracelogreport")) {
                tracelogreport_ip = server.getIp();
                tracelogreport_port = server.getPort();
            }
        }
        // Routed through the provider registered with ProviderManager rather than calling this
        // instance directly.
        ProviderManager.getEventCollectionProvider().onEventCounted(logreport_ip, logreport_port, tracelogreport_ip, tracelogreport_port);
    }

    @Override
    public void onEventCounted(String logreport_ip, int logreport_port, String tracelogreport_ip, int tracelogreport_port) {
        StringBuffer sb = new StringBuffer();
        // Builds "host:port" text, e.g. host "h" with port 9000 gives "h:9000"; the trace host is
        // built the same way.
        sb.append(logreport_ip).append(":").append(logreport_port);

        JJEvent.setReportHost(sb.toString(), new StringBuffer().append(tracelogreport_ip).append(":").append(tracelogreport_port).toString());

    }

    @Override
    public void reportEvent(String key, String value) {
        JJEvent.setAuthMd5(key,value);
    }

    @Override
    public void reportLogWithExtra(String content, String extra) {
        JJEvent.setAuth2(content, extra);
    }

    /**
     * Builds a request id as the MD5 hex digest of device, user and time data.
     */
    @Override
    public String getSessionId() {
        // Bumped first, so this call's count is part of the digest.
        requestSeq++;
        String deviceValues = "";
        try {
            // If collecting device values throws, the id is still made, just without this part.
            deviceValues = EDeviceUtils.joinValues();
        } catch (Exception e) {
            LogUtil.e("blue", "macAddress get fail");
        }

        // The input joins a fixed prefix, the user id (only when the USER_PSW_HELP preference is
        // non-empty), the device values, the current time and the counter. The Object cast lets
        // the conditional choose between a Long and an empty string, and both concatenate as text.
        byte[] trans = StringUtils.encryptMD5(("public-cloud-request" + (isPswHelpSet(context) ? (Object) Long.valueOf(ProviderManager.getUserProvider().getUserId()) : "") + deviceValues + System.currentTimeMillis() + requestSeq).getBytes());
        // A null digest yields an empty id rather than an exception.
        return trans == null ? "" : HexUtil.bytesToHexString(trans);
    }

    private boolean isPswHelpSet(Context context) {
        return !TextUtils.isEmpty(PreferencesHelper.getInstance(context).getString("USER_PSW_HELP"));
    }

    @Override
    public String formatEvent(String requestId, Object channelInfo, String protocol, long timeStart) {
        PlayStart start = new PlayStart();
        start.requestid = requestId;
        start.playProtocolOnStart = protocol;
        start.time = timeStart;
        start.channelInfo = channelInfo;
        // Any network that is not Wi-Fi, including none at all, is labelled "4G";
        // formatEventDetailed labels networks the same way.
        String networkType = "WIFI";
        if (!NetWorkHelper.isWifiNetworkAvailable(ProviderManager.getAppProvider().getAppContext())) {
            networkType = "4G";
        }
        start.networkType = networkType;
        reportEvent2(EventCollectionType.EventType.PlayStart.type, start.toString());
        // Returns the id unchanged, so callers can keep using it for later events.
        return requestId;
    }

    @Override
    public void recordEvent(String requestId, Object channelInfo, long timeUsed) {
        long timeStart = System.currentTimeMillis() - timeUsed;
        PlayStreamBegin playStreamBegin = new PlayStreamBegin();
        playStreamBegin.requestid = requestId;
        playStreamBegin.channelInfo = channelInfo;
        // cost holds the caller's elapsed milliseconds as passed in.
        playStreamBegin.cost = timeUsed;
        reportEvent2(EventCollectionType.EventType.PlayStreamBegin.type, playStreamBegin.toString());
    }

    @Override
    public void recordEventWithTag(String requestId, Object channelInfo, long timeUsed, String netTip, int timeout) {
        long timeStart = System.currentTimeMillis() - timeUsed;
        PlayResult playResult = new PlayResult();
        playResult.requestid = requestId;
        playResult.channelInfo = channelInfo;
        playResult.cost = timeUsed;
        playResult.type = netTip;
        // The int is stored as text, e.g. 5 becomes "5"; the event goes out under the
        // PlayStreamBegin type, as in recordEvent.
        playResult.code = String.valueOf(timeout);
        reportEvent2(EventCollectionType.EventType.PlayStreamBegin.type, playResult.toString());
    }

    @Override
    public String formatEventDetailed(String requestId, Object channelInfo, String protocol, long timeStart, boolean providerSucess, String title, String talkType, boolean useSTGSystem) {
        TalkStart talkStart = new TalkStart();
        talkStart.requestid = requestId;
        talkStart.channelInfo = channelInfo;
        String type;
        if (NetWorkHelper.isWifiNetworkAvailable(ProviderManager.getAppProvider().getAppContext())) {
            type = "WIFI";
        } else {
            type = "4G";
        }
        talkStart.networkType = type;
        talkStart.time = timeStart;
        talkStart.talkProtocolOnStart = protocol;
        talkStart.talkToChannel = title;
        // providerSucess fills isOptHandleOk and useSTGSystem fills isMultiChannel.
        talkStart.isOptHandleOk = providerSucess;
        talkStart.talkType = talkType;
        talkStart.isMultiChannel = useSTGSystem;
        reportEvent2(EventCollectionType.EventType.TalkStart.type, talkStart.toString());
        return requestId;
    }

    @Override
    public void recordEventDetailed(String requestId, Object channelInfo, long timeStart, int timeEnd, String errorMsg) {
        // timeUsed holds the current time here; e.g. timeStart 1,000 and a current time of 1,800
        // give cost 800 and time 1,800.
        long timeUsed = System.currentTimeMillis();
        TalkResult talkResult = new TalkResult();
        talkResult.requestid = requestId;
        talkResult.channelInfo = channelInfo;
        talkResult.cost = timeUsed - timeStart;
        talkResult.time = timeUsed;
        talkResult.code = errorMsg;
        // The int parameter timeEnd fills the type field and errorMsg fills code.
        talkResult.type = timeEnd;
        reportEvent2(EventCollectionType.EventType.TalkResult.type, talkResult.toString());
    }

    @Override
    public void onEvent(String key) {
        String payload;
        // Unless the main provider asks for plain-text logs, the text goes through
        // Base64Utils.encrypt; only that path calls getBytes, so a null key throws only there.
        if (!ProviderManager.getDMSSMainProvider().isLogPlainText()) {
            payload = Base64Utils.encrypt(key.getBytes());
        } else {
            payload = key;
        }

        // P2P text is filed under P2PLogInfo; reportLog and setSessionId follow the same pattern
        // with StreamLogInfo and OpenSdkLogInfo.
        reportEvent2(EventCollectionType.EventType.P2PLogInfo.type, payload);
    }

    @Override
    public void reportLog(String log) {
        String payload;
        if (!ProviderManager.getDMSSMainProvider().isLogPlainText()) {
            payload = Base64Utils.encrypt(log.getBytes());
        } else {
            payload = log;
        }

        reportEvent2(EventCollectionType.EventType.StreamLogInfo.type, payload);
    }

    @Override
    public void setSessionId(String sessionId) {
        String payload;
        if (!ProviderManager.getDMSSMainProvider().isLogPlainText()) {
            payload = Base64Utils.encrypt(sessionId.getBytes());
        } else {
            payload = sessionId;
        }

        reportEvent2(EventCollectionType.EventType.OpenSdkLogInfo.type, payload);
    }

    @Override
    public void init2(Application application) {
        // switchOff is the inverse of the local event-report setting, read once at this point.
        EConstant.switchOff = !ProviderManager.getDMSSLocalDataProvider().isEventReportOpen();
        // limit receives EConstant.retryDelay, and logging is off. debugMode comes from the
        // registered provider's isEnabled, which may clear an expired debug start time as a side
        // effect.
        new JJEventManager.Builder(application)
                .logEnabled(false)
                .batchSize(EConstant.batchSize)
                .limit(EConstant.retryDelay)
                .debugValidityPeriod(EConstant.debugValidityPeriod)
                .debugMode(ProviderManager.getEventCollectionProvider().isEnabled())
                .build();
    }

    /**
     * Reports an event through JJEvent.
     */
    public void reportEvent2(String type,String param){
        // This is the only place in the class that calls JJEvent.reportEvent; typed events pass
        // their bean's toString as the payload.
        JJEvent.reportEvent(type, param);
    }

    /**
     * Reports an event with an extra parameter through JJEvent.
     */
    @Override
    public void reportEventWithExtra(String content, String data, String jsonObject) {
        JJEvent.reportEventWithParam(content, data, jsonObject);
    }

    // The members below are the names the callers use; each hands on to the method above that
    // does the work.

    @Override
    public void onEventWithValue(String event, String value) {
        reportEvent2(event, value);
    }

    @Override
    public void reportEvent(String type, String object, String name) {
        reportEventWithExtra(type, object, name);
    }

    @Override
    public void logPlayStart(String requestId, DirectRTCameraParam param, String protocol, long startTime) {
        formatEvent(requestId, param, protocol, startTime);
    }

    @Override
    public void logPlayStart(String requestId, HttpRTCameraParam param, String protocol, long startTime) {
        formatEvent(requestId, param, protocol, startTime);
    }

    @Override
    public void logPlayStart(String requestId, RTSPRTCameraParam param, String protocol, long startTime) {
        formatEvent(requestId, param, protocol, startTime);
    }

    @Override
    public void logTalkStart(String requestId, Object param, String protocol, long startTime, boolean handleOk, String talkToChannel, String talkType, boolean multiChannel) {
        formatEventDetailed(requestId, param, protocol, startTime, handleOk, talkToChannel, talkType, multiChannel);
    }

    @Override
    public String newRequestId() {
        // Each call yields a fresh id because getSessionId bumps requestSeq.
        return getSessionId();
    }

    @Override
    public void reportEvents() {
        flush();
    }

    @Override
    public void reportPlayStarted(String requestId, Camera camera, long timeUsed) {
        // The Camera becomes the channelInfo object of the PlayStreamBegin bean.
        recordEvent(requestId, camera, timeUsed);
    }

    @Override
    public void reportPlayStatus(String requestId, Camera camera, long timeUsed, String netTip, int code) {
        recordEventWithTag(requestId, camera, timeUsed, netTip, code);
    }

    @Override
    public void reportTalkResult(String requestId, Object talker, long timeStart, int type, String code) {
        // type and code map onto recordEventDetailed's timeEnd and errorMsg.
        recordEventDetailed(requestId, talker, timeStart, type, code);
    }

    @Override
    public boolean isDebugMode() {
        // Not a plain getter: an expired or zero stored time gets cleared.
        return isEnabled();
    }

    @Override
    public void setDebugMode(boolean mode) {
        setEnabled(mode);
    }
}
