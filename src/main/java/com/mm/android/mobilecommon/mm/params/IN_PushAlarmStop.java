/*
 * Input holding only the registration id whose push is stopped.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class IN_PushAlarmStop implements Serializable {
    public String strRegisterID;
}
