/*
 * Shared mutable settings read by the event task, logger and uploader; collection starts switched
 * off and uninitialized.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

public class EConstant {

  public static volatile boolean switchOff = true;//默认关闭
  public static volatile boolean initialized = false;//初始化状态


  public static volatile boolean debugLogEnabled = false;//调试模式
  public static volatile long debugModeStartTime;//DEBUG_MODE_FOR_CLIENT_LOG 开启调试模式的时间
  public static int batchSize = 15;//批量发送
  public static long retryDelay = 1L;
  public static int logLevel = 1;
  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an int.
   */
  public static int debugValidityPeriod = 24 * 60 * 60 * 1000;//单位毫秒，DEBUG_MODE_FOR_CLIENT_LOG 调试模式持续时间

}
