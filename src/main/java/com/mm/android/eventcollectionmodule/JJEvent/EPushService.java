/*
 * Sends stored events to the server in fixed-size batches and deletes them once they are
 * delivered. uploadEvents is the entry point. It returns early when collection is off, when there
 * is no context or network, when an upload is flagged, or when a full batch of the group is not
 * yet stored. Otherwise it picks a report by group and by whether a user is logged in. User and
 * tourist reports delete the batch only when the reply code is 10000, so failed sends keep the
 * events for a later attempt. Client logs go to a separate trace client and are deleted after the
 * attempt whatever the outcome.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.content.Context;
import android.text.TextUtils;

import com.telberen.client.api.log.event.ClientEventLogReport;
import com.telberen.client.api.log.event.TouristEventLogReport;
import com.telberen.client.api.log.event.UserEventLogReport;
import com.mm.android.eventcollectionmodule.JJEvent.Utils.EDeviceUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.ErrorJsonEvent;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class EPushService {
  private volatile static EPushService instance;

  /**
   * The method is synchronized on the singleton, so batches from concurrent EventTask runs are
   * sent one after another.
   */
  public synchronized void uploadEvents(String group) {
    if (EConstant.switchOff) {
      return;
    }
    Context context = JJEventManager.getContext();
    if (context == null) {
      return;
    }
    boolean isConnet = EDeviceUtils.isNetworkAvailable(context);
    if (!isConnet) {
      return;
    }
    if (ENetHelper.isUploading()) {
      return;
    }
    // The batch must have exactly batchSize (15) entries; a null result or a short batch, such as
    // 14, returns without sending, so events accumulate until a full batch is stored.
    List<EventBean> sendList = EventBeanManager.getInstance().queryEvents(EConstant.batchSize, group);
    if (sendList == null || sendList.size() != EConstant.batchSize) {
      return;
    }
    try {
      // Without a login, both groups share the tourist report, which accepts userEventLog and
      // clientEventLog entries alike.
      if (TextUtils.equals("clientEventLog", group)) {  //客户端日志
        if (isUserLoggedIn(context)) {
          reportClientEvents(sendList);
        } else {
          reportTouristEvents(sendList);
        }
      } else {
        if (isUserLoggedIn(context)) {
          reportUserEvents(sendList);
        } else {
          reportTouristEvents(sendList);
        }
      }
      ENetHelper.setUploading(false);
    } catch (Exception ex) {
      ex.printStackTrace();
      ENetHelper.setUploading(false);
    }
  }

  public void reportClientEvents(List<EventBean> events) {
    List<EventBean> sendclientlogs = new ArrayList<>();
    for (EventBean bean : events) {
      // normalizeEvent changes and returns the same bean object, so the caller's list also holds
      // the normalized values.
      bean = normalizeEvent(bean);
      // Only clientEventLog entries are kept; beans of other groups in the batch are neither sent
      // nor deleted by this path.
      if ("clientEventLog".equals(bean.getGroup())) { //客户端日志
        sendclientlogs.add(bean);
      }
    }

    ClientEventLogReport logReport = new ClientEventLogReport();
    List<ClientEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
    for (EventBean bean : sendclientlogs) {
      ClientEventLogReport.RequestData.LogsElement logsElement = new ClientEventLogReport.RequestData.LogsElement();
      logsElement.type = bean.getType();
      logsElement.log = bean.getContent();
      logs.add(logsElement);
    }
    logReport.data.logs = logs;

    // The trace report builds its own request from the normalized beans and deletes them
    // afterwards.
    reportClientEventTrace(sendclientlogs);
  }

  public void reportUserEvents(List<EventBean> events) {
    UserEventLogReport logReport = new UserEventLogReport();
    List<UserEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();

    // Beans of other groups are left out of the request but are still deleted below if the send
    // succeeds, because the whole input list is passed to deleteEvents.
    for (EventBean bean : events) {
      if ("userEventLog".equals(bean.getGroup())) {
        UserEventLogReport.RequestData.LogsElement logsElement = new UserEventLogReport.RequestData.LogsElement();
        logsElement.id = bean.getType();
        logsElement.startTimestamp = bean.getStartTimestamp();
        logsElement.stopTimestamp = bean.getStopTimestamp();
        logsElement.object = bean.getObject();
        logsElement.name = bean.getName();
        // Null or empty content leaves the element's content unset rather than an empty string.
        if (!TextUtils.isEmpty(bean.getContent())) {
          logsElement.content = bean.getContent();
        }
        logs.add(logsElement);
      }
    }
    UserEventLogReport.Response response = null;
    try {
      // With an empty list the network call is skipped, response stays null, and nothing is
      // deleted.
      if (logs.size() > 0) {
        logReport.data.logs = logs;
        response = EventReportCivilClient.getInstance().sendRequest(logReport);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Only a return code of 10000 deletes the batch; an exception or any other code keeps every
    // event for the next full batch.
    if (response != null && response.getApiRetCode() == 10000) {
      EventBeanManager.getInstance().deleteEvents(events);
    }
  }

  public void reportTouristEvents(List<EventBean> events) {
    TouristEventLogReport logReport = new TouristEventLogReport();
    List<TouristEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
    for (EventBean bean : events) {
      if ("userEventLog".equals(bean.getGroup())) {
        TouristEventLogReport.RequestData.LogsElement logsElement = new TouristEventLogReport.RequestData.LogsElement();
        logsElement.id = bean.getType();
        logsElement.startTimestamp = bean.getStartTimestamp();
        logsElement.stopTimestamp = bean.getStopTimestamp();
        logsElement.object = bean.getObject();
        logsElement.name = bean.getName();
        if (!TextUtils.isEmpty(bean.getContent())) {
          logsElement.content = bean.getContent();
        }
        logs.add(logsElement);
      } else if ("clientEventLog".equals(bean.getGroup())) { //客户端日志
        TouristEventLogReport.RequestData.LogsElement logsElement = new TouristEventLogReport.RequestData.LogsElement();
        logsElement.id = bean.getType();
        if (!TextUtils.isEmpty(bean.getContent())) {
          logsElement.content = bean.getContent();
        }
        logs.add(logsElement);
      }
    }
    TouristEventLogReport.Response response = null;
    try {
      if (logs.size() > 0) {
        logReport.data.logs = logs;
        response = EventReportCivilClient.getInstance().sendRequest(logReport);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    if (response != null && response.getApiRetCode() == 10000) {
      EventBeanManager.getInstance().deleteEvents(events);
    }
  }

  /**
   * Restores the real type of wrapped log events. For JSON-wrapped events the type and log are
   * taken from the JSON and the log is stored Base64-encoded; invalid JSON marks the type as invalid.
   */
  private EventBean normalizeEvent(EventBean bean) {
    ELogger.debug("JJEvent-->", bean.getGroup());
    String newType = bean.getType();
    String oldContent = bean.getContent();
    String contentGot = oldContent;
    if (newType != null && (newType.contains("AndroidAppSaasApi") ||
            newType.contains("_AppLogInfo") ||
            newType.contains("_LCSDKLogInfo") ||
            "StreamAppLogInfo".equals(newType) ||
            "P2PLogInfo".equals(newType))) {
      // _AppLogInfo types keep their content and only drop the suffix, so Login_AppLogInfo becomes
      // Login; the other matched types unwrap JSON.
      if (newType.contains("_AppLogInfo")) {
        newType = newType.replace("_AppLogInfo", "");
      } else {
        try {
          // The content must be a JSON object with type and log fields; the log text is then
          // Base64-encoded through Base64Utils before it replaces the content.
          JSONObject jsonObject = new JSONObject(oldContent);
          newType = jsonObject.getString("type");
          contentGot = jsonObject.getString("log");

          if (contentGot != null) {
            byte[] data = contentGot.getBytes();
            contentGot = Base64Utils.encrypt(data);
          } else {
            contentGot = "";
          }
          bean.setContent(contentGot);
        } catch (JSONException e) {
          ELogger.error("JJEvent-->", "invalid " + newType);
          // For malformed JSON, P2PLogInfo becomes P2PLogInfoInvalid, and the raw content is
          // wrapped in an ErrorJsonEvent string.
          newType += "Invalid";
          ErrorJsonEvent errorJsonEvent = new ErrorJsonEvent();
          errorJsonEvent.errorValue = oldContent;
          contentGot = errorJsonEvent.toString();
          bean.setContent(contentGot);
          e.printStackTrace();
        }
      }
      bean.setType(newType);
    }
    return bean;
  }

  private void reportClientEventTrace(List<EventBean> events) {
    ClientEventLogReport logReport = new ClientEventLogReport();
    List<ClientEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
    for (EventBean bean : events) {
      ClientEventLogReport.RequestData.LogsElement logsElement = new ClientEventLogReport.RequestData.LogsElement();
      logsElement.type = bean.getType();
      logsElement.log = bean.getContent();
      logs.add(logsElement);
    }
    ClientEventLogReport.Response response = null;
    try {
      if (logs.size() > 0) {
        logReport.data.logs = logs;
        response = EventTraceReportCivilClient.getInstance().sendRequest(logReport);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Deletion happens even when the request throws or returns a failure code.
    EventBeanManager.getInstance().deleteEvents(events);
  }

  private boolean isUserLoggedIn(Context context) {
    PreferencesHelper helper = PreferencesHelper.getInstance(context);
    // A user counts as logged in when the preference stored under USER_PSW_HELP is non-empty.
    return !TextUtils.isEmpty(helper.getString("USER_PSW_HELP"));
  }

  private void reinitialize() {
    JJEvent.clearExpiredEvents();
  }

  public static void init(){
    // Calling init on an existing instance clears expired events through JJEvent instead of
    // creating a new service.
    if (instance != null) {
      getInstance().reinitialize();
    } else {
      getInstance();
    }
  }

  public static EPushService getInstance() {
    if (instance == null) {
      // The lock is on JJEventManager.class, not on this class; the volatile field lets the
      // double-checked creation publish a fully built instance.
      synchronized (JJEventManager.class) {
        if (instance == null) {
          instance = new EPushService();
        }
      }
    }
    return instance;
  }

  private EPushService() {
  }
}
