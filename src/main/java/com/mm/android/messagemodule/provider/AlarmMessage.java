/*
 * Gives the generic Message wrapper a concrete type carrying a UniAlarmMessageInfo.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public class AlarmMessage extends Message<UniAlarmMessageInfo> {

}
