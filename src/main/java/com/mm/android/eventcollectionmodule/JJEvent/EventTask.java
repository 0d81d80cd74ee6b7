/*
 * A Runnable that records one event and then triggers an upload for its group. The constructors
 * fix the group: the six-argument form makes a userEventLog with timestamps, object and operator,
 * and the two-argument form makes a clientEventLog with only type and content. run drops the event
 * if JJEventManager is not initialized or collection is switched off. It also drops client logs
 * once debug mode started more than debugValidityPeriod ago. Otherwise it saves the bean and calls
 * uploadEvents, which sends only when a full batch is stored.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;

public class EventTask implements Runnable {

  private String type;
  private long startTimestamp;
  private long stopTimestamp;
  private String content;
  private String object;
  private String name;
  public int retryCount = 0;
  private String group;

  /**
   * 上报用户操作日志
   */
  public EventTask(String type, String oid, String operator, long startTime, long stopTime, String content) {
    this.type = type;
    this.startTimestamp = startTime;
    this.stopTimestamp = stopTime;
    this.content = content;
    this.object = oid;
    this.name = operator;
    this.group = "userEventLog";
  }

  /**
   * 上报客户端日志
   */
  public EventTask(String type, String content) {
    this.type = type;
    this.content = content;
    this.group = "clientEventLog";  //客户端日志
  }

  @Override
  public void run() {
    if (!JJEventManager.initialized) {
      ELogger.error("JJEvent-->", "please init JJEventManager!");
      return;
    }
    if (EConstant.switchOff) {
      ELogger.debug("JJEvent-->", "the sdk is SWITCH_OFF");
      return;
    }
    if ("clientEventLog".equals(this.group)) {    //客户端日志
      // For example, with debugModeStartTime left at its default of 0, any current time is more
      // than one day later, so client logs are dropped.
      if (System.currentTimeMillis() - EConstant.debugModeStartTime > EConstant.debugValidityPeriod) {
        ELogger.debug("JJEvent-->", "DEBUG_MODE_FOR_CLIENT_LOG is overdue validity period");
        return;
      }
    }
    EventBean event = EventDecorator.createEvent(this.type, startTimestamp, stopTimestamp, this.content, this.object, this.name, this.group);
    if (event != null) {
      ELogger.debug("JJEvent-->", " event " + event.toString());
      EventBeanManager.getInstance().saveEvent(event);
    }
    //执行上报
    EPushService.getInstance().uploadEvents(event.getGroup());
  }

  @Override
  public String toString() {
    return "EventTask{type='" + type + '\'' + ", startTimestamp='" + startTimestamp + '\'' + ", stopTimestamp='" + stopTimestamp + '\'' + ", content=" + content + '\'' + ", object=" + object + '\'' + ", name=" + name + ", name=" + name + '}';
  }
}
