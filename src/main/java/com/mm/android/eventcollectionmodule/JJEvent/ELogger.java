/*
 * Debug and error logging gated by EConstant.debugLogEnabled: messages reach LogUtil only when the
 * flag is set, and a null message is logged as the text null.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import com.mm.android.mobilecommon.utils.LogUtil;

public class ELogger {
  public static void debug(String tag, String msg) {
    if (!EConstant.debugLogEnabled)
      return;
    if (msg == null) {
      LogUtil.d(tag, "null");
    } else
      LogUtil.d(tag, msg);
  }


  public static void error(String tag, String msg) {
    if (!EConstant.debugLogEnabled)
      return;
    if (msg == null) {
      LogUtil.e(tag, "null");
    } else
      LogUtil.e(tag, msg);
  }

}
