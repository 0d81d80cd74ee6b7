package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class IN_PushAlarmStop implements java.io.Serializable {
    public String strRegisterID;
}
