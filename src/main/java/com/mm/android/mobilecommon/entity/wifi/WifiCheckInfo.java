package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class WifiCheckInfo implements java.io.Serializable {
}
