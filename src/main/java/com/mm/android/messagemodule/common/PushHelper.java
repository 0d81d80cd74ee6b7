/*
 * Builds the parameters for registering this app's push token on a device and sends them through
 * PushConfigServer. getRegisterId packs the current push platform and token into a small JSON
 * string. The start methods unpack that string, pick the FCM endpoint or a proxy address from the
 * device's capability flags and the "hw" way, and then add, delete or set the push configuration.
 * The create*PushList helpers build the event-to-options maps that callers pass in as mapPushList.
 * An empty map means the device's notification should be removed rather than added.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
    private static PushHelper instance;

    /**
     * Read once, when the class is initialized. Used as strDeveloperEmail in the first two start
     * methods unless the "hw" branch replaces it.
     */
    private static final String apiKey = OEMMoudle.instance().getApiKey();

    /**
     * When true, every start method uses the test proxy addresses instead of the production proxy
     * addresses.
     */
    private static boolean useTestServer = false;

    /**
     * Synchronized on the class, so concurrent first calls still create only one shared instance.
     */
    public synchronized static PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }

        return instance;
    }

    /**
     * Returns a JSON string such as {"way":"google","token":"abc"}, or "" when no usable token
     * exists. startPushAlarm, startPushAlarmCfg and startPushAlarmPRC parse exactly this shape to
     * recover the way and the token.
     */
    public String getRegisterId(Context context) {
        try {
            // The "google" platform is checked first. A platform whose token is empty falls
            // through to the next case.
            if (ProviderManager.getAppProvider().getPushPlatform(context).equalsIgnoreCase("google") && !ProviderManager.getAppProvider().getPushToken().equals("")) {
                LogHelper.d("blue", "getRegisterID google = " + new JSONObject().put("way", "google").put("token", ProviderManager.getAppProvider().getPushToken()).toString(), null);
                return new JSONObject().put("way", "google").put("token", ProviderManager.getAppProvider().getPushToken()).toString();
            } else if (ProviderManager.getAppProvider().getPushPlatform(context).equalsIgnoreCase("hw") && !ProviderManager.getAppProvider().getHwToken(context).equals("")) {
                LogHelper.d("blue", "getRegisterID hw = " + new JSONObject().put("way", "hw").put("token", ProviderManager.getAppProvider().getHwToken(context)).toString(), null);
                return new JSONObject().put("way", "hw").put("token", ProviderManager.getAppProvider().getHwToken(context)).toString();
            } else {
                // An empty result does not parse as JSON in the start methods. They then keep way
                // as "" and send "" as the register id.
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final String[] alarmTypes = new String[]{
            "VideoMotion",
            "VideoBlind",
            "AlarmLocal",
            "NoAnswerCall",
            "StorageNotExist",
            "StorageLowSpace",
            "StorageFailure",
    };

    /**
     * Holds a single key, "CallNoAnswered", with the option list [0].
     */
    public HashMap<String, ArrayList<Integer>> createDefaultPushList() {
        HashMap<String, ArrayList<Integer>> lstEventsSend = new HashMap<>();

        ArrayList<Integer> options = new ArrayList<>();
        options.add(0);

        lstEventsSend.put("CallNoAnswered", options);

        return lstEventsSend;
    }

    /**
     * Adds two keys with null values, so each key is present but carries no option list.
     */
    public HashMap<String, ArrayList<Integer>> createFullPushList() {
        HashMap<String, ArrayList<Integer>> lstEventsSend = createDefaultPushList();

        lstEventsSend.put("ProfileAlarmTransmit", null);
        lstEventsSend.put("IgnoreInvite", null);

        return lstEventsSend;
    }

    /**
     * Example: devId "12" gives {CallNoAnswered:[12], IgnoreInvite:[12]}. A non-numeric devId
     * throws NumberFormatException. Both keys share one list object, so adding to one list changes
     * the other.
     */
    public HashMap<String, ArrayList<Integer>> createPushList(String devId) {
        HashMap<String, ArrayList<Integer>> lstEventsSend = new HashMap<>();

        ArrayList<Integer> options = new ArrayList<>();
        options.add(Integer.parseInt(devId));

        lstEventsSend.put("CallNoAnswered", options);

        lstEventsSend.put("IgnoreInvite", options);

        return lstEventsSend;
    }

    /**
     * Same as createPushList, plus "ProfileAlarmTransmit" mapped to null.
     */
    public HashMap<String, ArrayList<Integer>> createProfilePushList(String devId) {
        HashMap<String, ArrayList<Integer>> lstEventsSend = createPushList(devId);

        lstEventsSend.put("ProfileAlarmTransmit", null);

        return lstEventsSend;
    }

    /**
     * Registers or removes the push subscription on the logged-in device, using capability flags
     * read from the device. Returns true when the chosen device call succeeds.
     */
    public boolean startPushAlarm(long lLoginID,
                                  String strRegisterId,
                                  long nPeriodOfValidity,
                                  HashMap<String, ArrayList<Integer>> mapPushList,
                                  String strDevID,
                                  String strDevName,
                                  SDK_TSECT[][] stuAllEventPushTime,
                                  HashMap<Integer, ArrayList<FaceDBInfo>> mapFaceDBList) {

        LogUtil.i("info", "startPushAlarm=" + strRegisterId);

        IN_PushAlarm inParam = new IN_PushAlarm();
        inParam.nProtocolVersion = 1;
        inParam.strRegisterId = strRegisterId;
        inParam.strDeveloperEmail = apiKey;
        inParam.strDeveloperPassword = null;
        // FCM is the default endpoint. The capability and "hw" checks below may replace both
        // addresses.
        inParam.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";

        inParam.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";

        inParam.nPeriodOfValidity = nPeriodOfValidity;
        inParam.mapPushList = mapPushList;
        inParam.strDevID = strDevID;
        inParam.strDevName = strDevName;
        // A null argument leaves the field at whatever IN_PushAlarm sets by default.
        if (stuAllEventPushTime != null) {
            inParam.stuAllEventPushTime = stuAllEventPushTime;
        }
        if (mapFaceDBList != null) {
            inParam.mapFaceDBList = mapFaceDBList;
        }

        // If strRegisterId is not the JSON made by getRegisterId, way stays "". No "hw" override
        // then applies, and the raw string stays the register id.
        String way = "";
        try {
            JSONObject jsonObject = new JSONObject(strRegisterId);
            way = jsonObject.getString("way");
            inParam.strRegisterId = jsonObject.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The four flags decide the path taken. Flags 0 and 1 gate the enable-then-add path, flag
        // 2 gates deletion, and flag 3 keeps the direct FCM address.
        boolean[] result = PushConfigServer.getInstance().getPushCaps(lLoginID);
        LogHelper.i("info", "1-" + result[0] + "-" + result[1] + "-" + result[2] + "-" + result[3] + "-" + INetSDK.GetLastError(), null);

        // When flag 3 is false, both addresses move to the proxy.
        if (result[3] == false) {
            if (useTestServer) {
                inParam.strPushServerAddress = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
            } else {
                inParam.strPushServerAddress = "https://push-proxy.example/fcm/send";
                inParam.strPushServerAddressMain = "https://push-proxy.example/fcm/send";
            }
        }

        // This runs after the flag-3 check, so a "hw" token always gets its own developer email
        // and proxy address. The email string depends on whether the device is a pad.
        if (way.equalsIgnoreCase("hw")) {
            inParam.strDeveloperEmail = ProviderManager.getDMSSCompatibleProvider().isPadDevice() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";

            if (useTestServer) {
                inParam.strPushServerAddress = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
            } else {
                // The id is appended to the proxy address as a path segment: an id "x" gives
                // ".../send/x".
                String huaweiId = "/" + OEMMoudle.instance().getHuaweiID();
                LogHelper.d("blue", "startPushAlarm hwid = " + huaweiId, null);

                inParam.strPushServerAddress = "https://push-proxy.example/fcm/send" + huaweiId;
                inParam.strPushServerAddressMain = "https://push-proxy.example/fcm/send" + huaweiId;
            }
        }

        // An empty map means the subscription is being removed. With flag 2 set, the notification
        // is deleted. Otherwise the whole config is written, and a return of 0 counts as success.
        if (mapPushList.isEmpty()) {
            if (result[2] == true) {
                result[2] = PushConfigServer.getInstance().delNotification(lLoginID, inParam);
                LogHelper.i("info", "4-" + result[2] + "-" + INetSDK.GetLastError(), null);

                return result[2];
            }
            return PushConfigServer.getInstance().setPushConfig(lLoginID, inParam) == 0;

        } else {
            // If either flag 0 or flag 1 is missing, the full config is written instead of calling
            // enablePush and addNotification.
            if (result[0] == false || result[1] == false) {
                result[1] = PushConfigServer.getInstance().setPushConfig(lLoginID, inParam) == 0;
                return result[1];
            }

            // The notification is added only after push is enabled. If enabling fails, control
            // reaches the final return false.
            result[1] = PushConfigServer.getInstance().enablePush(lLoginID, true);
            LogHelper.i("info", "2-" + result[1] + "-" + INetSDK.GetLastError(), null);
            if (result[1] == true) {
                result[1] = PushConfigServer.getInstance().addNotification(lLoginID, inParam);
                LogHelper.i("info", "3-" + result[1] + "-" + INetSDK.GetLastError(), null);

                return result[1];
            }
        }

        return false;
    }

    /**
     * Writes a version-2 push config in one setPushConfig call. The capability flags only choose
     * the server address here; they never choose which call is made.
     */
    public boolean startPushAlarmCfg(long lLoginID,
                                     String strRegisterId,
                                     String strAppID,
                                     long nPeriodOfValidity,
                                     HashMap<String, ArrayList<Integer>> mapPushList,
                                     String strDevID,
                                     String strDevName,
                                     int group_devices_status) {

        LogUtil.i("info", "startPushAlarmCfg=" + strRegisterId);
        IN_PushAlarm inputParam = new IN_PushAlarm();
        // The config name uses the raw register id until the JSON parse below succeeds. Example:
        // token "abc" and strAppID "7" give "abc+7".
        inputParam.strConfigName = strRegisterId + "+" + strAppID;
        inputParam.nProtocolVersion = 2;
        inputParam.strRegisterId = strRegisterId;
        inputParam.strDeveloperEmail = apiKey;
        inputParam.strDeveloperPassword = null;
        inputParam.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";

        inputParam.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";

        inputParam.nPeriodOfValidity = nPeriodOfValidity;
        inputParam.mapPushList = mapPushList;
        inputParam.strDevID = strDevID;
        inputParam.strDevName = strDevName;
        inputParam.strAppID = strAppID;
        inputParam.strNoAnsweredNumbers = "";
        String way = "";
        try {
            JSONObject jsonObject = new JSONObject(strRegisterId);
            way = jsonObject.getString("way");
            String token = jsonObject.getString("token");
            inputParam.strConfigName = token + "+" + strAppID;
            inputParam.strRegisterId = token;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike startPushAlarm, nothing below branches on flags 0 to 2.
        boolean[] result = PushConfigServer.getInstance().getPushCaps(lLoginID);
        LogHelper.i("info", "1-" + result[0] + "-" + result[1] + "-" + result[2] + "-" + result[3] + "-" + INetSDK.GetLastError(), null);

        if (result[3] == false) {
            if (useTestServer) {
                inputParam.strPushServerAddress = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
                inputParam.strPushServerAddressMain = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
            } else {
                inputParam.strPushServerAddress = "https://push-proxy.example/fcm/send";
                inputParam.strPushServerAddressMain = "https://push-proxy.example/fcm/send";
            }
        }

        // Runs after the flag-3 check, so "hw" addresses replace any address set above.
        if (way.equalsIgnoreCase("hw")) {
            inputParam.strDeveloperEmail = ProviderManager.getDMSSCompatibleProvider().isPadDevice() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";

            if (useTestServer) {
                inputParam.strPushServerAddress = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
                inputParam.strPushServerAddressMain = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
            } else {
                String huaweiId = "/" + OEMMoudle.instance().getHuaweiID();
                LogHelper.d("blue", "startPushAlarmCfg hwid = " + huaweiId, null);

                inputParam.strPushServerAddress = "https://push-proxy.example/fcm/send" + huaweiId;
                inputParam.strPushServerAddressMain = "https://push-proxy.example/fcm/send" + huaweiId;
            }
        }

        // setPushConfig returns 0 on success.
        return PushConfigServer.getInstance().setPushConfig(lLoginID, inputParam) == 0;
    }

    /**
     * Uses an IN_PushAlarm built by the caller and modifies it in place. The capabilities come
     * from inParam.RPCCaps instead of a getPushCaps query.
     */
    public boolean startPushAlarmPRC(long lLoginID, IN_PushAlarm inParam) {
        LogUtil.i("blue", "startPushAlarmPRC=" + inParam.strRegisterId);

        // Any address the caller set is overwritten here.
        inParam.strPushServerAddress = "https://fcm.googleapis.com/fcm/send";
        inParam.strPushServerAddressMain = "https://fcm.googleapis.com/fcm/send";

        String way = "";
        try {
            JSONObject jsonObject = new JSONObject(inParam.strRegisterId);
            way = jsonObject.getString("way");
            String token = jsonObject.getString("token");
            // strConfigName and strRegisterId change only when the parse succeeds. Otherwise the
            // caller's values stay.
            inParam.strConfigName = token + "+" + inParam.strAppID;
            inParam.strRegisterId = token;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogHelper.i("blue", "inParam.RPCCaps.bEnablePush =" + inParam.RPCCaps.bEnablePush +
                "inParam.RPCCaps.bAddNotification = " + inParam.RPCCaps.bAddNotification +
                "inParam.RPCCaps.bDelNotification = " + inParam.RPCCaps.bDelNotification +
                "inParam.RPCCaps.bSupportPriority = " + inParam.RPCCaps.bSupportPriority +
                "inParam.RPCCaps.bPushEventSchedule = " + inParam.RPCCaps.bPushEventSchedule,
                null);
        // Without priority support, both addresses move to the proxy.
        if (inParam.RPCCaps.bSupportPriority == false) {
            if (useTestServer) {
                inParam.strPushServerAddress = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
            } else {
                inParam.strPushServerAddress = "https://push-proxy.example/fcm/send";
                inParam.strPushServerAddressMain = "https://push-proxy.example/fcm/send";
            }
        }

        if (way.equalsIgnoreCase("hw")) {
            inParam.strDeveloperEmail = ProviderManager.getDMSSCompatibleProvider().isPadDevice() ? "HUAWEI_PUSH_APPID_CHECK_PAD" : "HUAWEI_PUSH_APPID_CHECK";

            if (useTestServer) {
                inParam.strPushServerAddress = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
                inParam.strPushServerAddressMain = "https://push-proxy-testing.example/fcm/send" + "/" + "HUAWEI_APP_ID";
            } else {
                String huaweiId = "/" + OEMMoudle.instance().getHuaweiID();
                LogHelper.d("blue", "startPushAlarmCfg hwid = " + huaweiId, null);

                inParam.strPushServerAddress = "https://push-proxy.example/fcm/send" + huaweiId;
                inParam.strPushServerAddressMain = "https://push-proxy.example/fcm/send" + huaweiId;
            }
        }

        // With an empty map the notification is deleted only when deletion is supported. Otherwise
        // the method returns false and, unlike startPushAlarm, does not fall back to
        // setPushConfig.
        if (inParam.mapPushList.isEmpty()) {
            if (inParam.RPCCaps.bDelNotification) {
                boolean delRet = PushConfigServer.getInstance().delNotification(lLoginID, inParam);
                LogHelper.i("blue", "delNotification = " + delRet + "-" + INetSDK.GetLastError(), null);
                return delRet;
            }
            return false;
        } else {
            // When enabling is not supported, this step is skipped and the method goes straight on
            // to add.
            if (inParam.RPCCaps.bEnablePush) {
                boolean enPushRet = PushConfigServer.getInstance().enablePush(lLoginID, true);
                LogHelper.i("blue", "enablePush = " + enPushRet + "-" + INetSDK.GetLastError(), null);
                if (enPushRet == false) {
                    return false;
                }
            }

            // The add result is the method's result. Without add support the method returns false.
            if (inParam.RPCCaps.bAddNotification) {
                boolean addRet = PushConfigServer.getInstance().addNotification(lLoginID, inParam);
                LogHelper.i("blue", "addNotification = " + addRet + "-" + INetSDK.GetLastError(), null);
                return addRet;
            }
            return false;
        }
    }
}
