/*
 * Carries the settings for registering with a push server: registration id, developer credentials,
 * main and other server addresses, validity period, per-key push lists, event push time sections,
 * face database lists per key, and reported capabilities. All fields are public and set directly
 * by the caller, with only Java's default values.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

import java.util.ArrayList;

import java.util.HashMap;

public class IN_PushAlarm implements Serializable {
    public int nProtocolVersion;
    public String strRegisterId;
    public String strDeveloperEmail;
    public String strDeveloperPassword;
    public String strPushServerAddress;
    public String strPushServerAddressMain;
    public long nPeriodOfValidity;
    public HashMap<String, ArrayList<Integer>> mapPushList;
    public String strDevID;
    public String strDevName;
    public SDK_TSECT[][] stuAllEventPushTime;
    public HashMap<Integer, ArrayList<FaceDBInfo>> mapFaceDBList;
    public String strConfigName;
    public String strAppID;
    public String strNoAnsweredNumbers;
    public NET_OUT_GET_MOBILE_PUSHER_CAPS RPCCaps;
    public String strBindingUserName;
}
