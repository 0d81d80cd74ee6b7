/*
 * Converts between JSON text and the app's cloud entities, using one shared Gson instance or
 * org.json objects built and read by hand with fixed key names. The time helpers share formats in
 * pairs: makeDeviceTimeInfo writes the capitalized keys that parseDeviceTimeInfo reads from a
 * "Content" object, and makeDeviceTimeZone turns that capitalized form into lower-camel keys that
 * parseDeviceTimeZone reads. uploadSunTime and formatSunTime convert the summer-time strings in
 * opposite directions. The request builders return bodies for ability switches and alarm push
 * setup, and the parsers return a result code while filling a list the caller passes in.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Integer device-type codes; UNKNOWN_TYPE is -99, outside the range 1 to 15 used by the rest,
     * so it cannot match any of them.
     */
    public static final int UNKNOWN_TYPE   = -99;
    public static final int VIDEO_DOOR_TYPE = 1;
    public static final int IPC_TYPE = 2;
    public static final int NVR_TYPE = 3;
    public static final int HUB_TYPE = 4;
    public static final int DB_TYPE = 5;
    public static final int DS_TYPE = 6;
    public static final int BALL_TYPE = 7;
    public static final int C26_TYPE = 8;
    public static final int L26_TYPE = 9;
    public static final int IVSS = 10;
    public static final int ARC = 11;
    public static final int VTO = 12;
    public static final int F46F_TYPE = 13;
    public static final int F26F_TYPE = 14;
    public static final int DB61i_TYPE = 15;

    /**
     * Shared by every Gson-based method here; created by the first getGson call and reused
     * afterwards.
     */
    private static Gson mGson;

    public static Gson getGson() {

        if (mGson == null) {
            mGson = new Gson();
        }

        return mGson;
    }

    /**
     * Parses json twice: once as a raw BaseResponse for the envelope, then the whole same string
     * again as cla, which becomes the data. Returns null when the first parse yields null.
     */
    public static <T>  BaseResponse<T> getResponseFromJson(String json, Class<T> cla){
        BaseResponse<T> resp = (BaseResponse<T>) getGson().fromJson(json, BaseResponse.class);
        if (resp == null){
            return null;
        }

        // mGson is read directly; it is non-null because getGson ran on the line above.
        resp.setData(mGson.fromJson(json, cla));
        return resp;
    }

    /** json 转成相应的bean
     */
    public static <T> T parseJSON(String json, Class<T> clazz) {
        return (T) getGson().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Returns -1 for null or empty input, invalid JSON, or a Result that cannot be read as an int,
     * since every exception is caught.
     */
    public static int parseJSONToResult(String result) {
        int resultCode = -1;
        if (TextUtils.isEmpty(result)) return resultCode;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(result);
            resultCode = jsonObj.getInt("Result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    public static JSONObject devNameToJSON(String devName) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevName", devName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Key spellings must stay matched with makeDeviceTimeZone and parseDeviceTimeInfo, which read
     * these same four keys.
     */
    public static String  makeDeviceTimeInfo(DeviceEntity entity) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AreaIndex", entity.getAreaIndex());
        json.put("TimeZone", entity.getTimeZone());
        json.put("BeginSumTime", entity.getBeginSunTime());
        json.put("EndSumTime", entity.getEndSumTime());
        return json.toString();
    }

    /**
     * Re-keys a capitalized time JSON to lower-camel; AreaIndex and TimeZone become 0 when absent.
     * Throws JSONException if json is not an object.
     */
    public static String  makeDeviceTimeZone(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject result = new JSONObject();
        int areaIndex = object.optInt("AreaIndex");
        result.put("areaIndex",areaIndex);
        result.put("timeZone", object.optInt("TimeZone"));
        String beginSunTime = uploadSunTime(object.optString("BeginSumTime",""));
        result.put("beginSunTime",beginSunTime);
        String endSunTime = uploadSunTime(object.optString("EndSumTime",""));
        result.put("endSunTime",endSunTime);
        return result.toString();
    }

    /**
     * Turns a five-part hyphenated value into date-and-time form, e.g. "a-b-c-d-e" becomes "a-b
     * c:d:e"; empty stays empty, and fewer than five parts throws ArrayIndexOutOfBoundsException.
     */
    private static String uploadSunTime(String sunTime) {
        if("".equals(sunTime)) return "";

        String[] year = sunTime.split("-");
        return year[0]+"-"+year[1]+" "+year[2]+":"+year[3]+":"+year[4];
    }

    public static JSONObject devPwdToJSON(String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevPwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Produces {"device": [{"type": key, "enable": "on" or "off"}, ...]} in HashMap iteration
     * order; a null Boolean value throws NullPointerException on unboxing, which the JSONException
     * handler does not catch.
     */
    public static JSONObject makeSetDeviceAbilityStatusBody(HashMap<String, Boolean> abilityMap) {
        JSONObject body = new JSONObject();
        try {
            JSONArray abilityArray = new JSONArray();
            Iterator<Entry<String, Boolean>> it = abilityMap.entrySet().iterator();
            while (it.hasNext()) {
                JSONObject jsonObj = new JSONObject();
                Entry<String, Boolean> entry = it.next();
                jsonObj.put("type", entry.getKey());
                jsonObj.put("enable", entry.getValue() ? "on" : "off");
                abilityArray.put(jsonObj);
            }
            body.put("device", abilityArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Puts every switch for one channel into a single-element "channels" array, with the id under
     * "channleId" and the switches under "detail" in the same type/enable form as the device body.
     */
    public static JSONObject makeSetChannelAbilityStatusBody(int channelId, HashMap<String, Boolean> abilityMap) {
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("channleId", channelId);
            JSONArray abilityArray = new JSONArray();
            for (String type : abilityMap.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("type", type);
                obj.put("enable", abilityMap.get(type) ? "on" : "off");
                abilityArray.put(obj);
            }
            jsonObj.put("detail", abilityArray);
            array.put(jsonObj);
            body.put("channels", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * If json is invalid or has no Content object, the exception is logged and the entity is
     * returned with only the fields set so far; the result is never null.
     */
    public static DeviceEntity parseDeviceTimeInfo(String json) {
        DeviceEntity entity = new DeviceEntity();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject content = object.getJSONObject("Content");
            // A missing AreaIndex becomes -1, a missing TimeZone 0, and missing times empty
            // strings.
            entity.setAreaIndex(content.optInt("AreaIndex", -1));
            entity.setTimeZone(content.optInt("TimeZone"));
            String beginSumTime = content.optString("BeginSumTime");
            String endSumTime = content.optString("EndSumTime");
            entity.setBeginSunTime(beginSumTime);
            entity.setEndSumTime(endSumTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }

    public static DeviceEntity parseDeviceTimeZone(String json) {
        DeviceEntity entity = new DeviceEntity();
        try {
            JSONObject object = new JSONObject(json);
            entity.setAreaIndex(object.optInt("areaIndex", -1));
            entity.setTimeZone(object.optInt("timeZone"));
            String beginSumTime = formatSunTime(object.optString("beginSunTime"));
            String endSumTime = formatSunTime(object.optString("endSunTime"));
            entity.setBeginSunTime(beginSumTime);
            entity.setEndSumTime(endSumTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entity;
    }


    /**
     * Reverses uploadSunTime: "a-b c:d:e" becomes "a-b-c-d-e". A non-empty value with no space or
     * fewer than three time parts throws ArrayIndexOutOfBoundsException, which parseDeviceTimeZone
     * does not catch.
     */
    private static String formatSunTime(String sunTime) {
        if("".equals(sunTime)) return "";
        String[] date = sunTime.split(" ");
        String[] time = date[1].split(":");
        return  date[0]+"-"+time[0]+"-"+time[1]+"-"+time[2];
    }

    /**
     * When Msg equals "Success", adds one DeviceVersion per element of "Devices", with missing
     * fields as empty strings, and returns 20000. A null list returns 60002 without parsing. Any
     * other Msg, or a JSONException, returns Easy4IpComponentApi.instance().GetErrorCode(), and
     * entries added before the exception stay in data.
     */
    public static int parseJSONToDeviceVersion(String jsonString, List<DeviceVersion> data) {
        int code = 60002;
        if (data == null) return code;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                JSONArray dataArray = jsonObject.getJSONArray("Devices");
                for (int i = 0; i < dataArray.length(); i++) {
                    DeviceVersion vo = new DeviceVersion();
                    jsonObject = dataArray.getJSONObject(i);
                    String deviceSN = jsonObject.optString("SN", "");
                    vo.setDeviceSN(deviceSN);
                    String status = jsonObject.optString("Status", "");
                    vo.setStatues(status);
                    String SWVersion = jsonObject.optString("SWVersion", "");
                    vo.setSEVersion(SWVersion);
                    String softBuild = jsonObject.optString("SoftBuild", "");
                    vo.setSoftBuild(softBuild);
                    String SEVersion = jsonObject.optString("UpgradeVersion", "");
                    vo.setUpgradeVersion(SEVersion);
                    String upgradeBuild = jsonObject.optString("UpgradeBuild", "");
                    vo.setUpgradeBuild(upgradeBuild);
                    String upgradeDescription = jsonObject.optString("UpgradeDescription", "");
                    vo.setUpgradeDescription(upgradeDescription);
                    String upgradeUrl = jsonObject.optString("UpgradeUrl", "");
                    vo.setUpgradeUrl(upgradeUrl);
                    data.add(vo);
                }

                return 20000;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        code = Easy4IpComponentApi.instance().GetErrorCode();
        return code;
    }

    /**
     * Storage alarm types go into one top-level "alarmtype" list; every other type is spread over
     * "channels" entries by channel id. E.g. {"StorageFailure": null, "X": [0, 2]} gives alarmtype
     * ["StorageFailure"] and channels 0 and 2, each with [{"type": "X"}]. Null deviceEntity or map
     * returns null.
     */
    public static String makeAlarmCloudPushRequest(DeviceEntity deviceEntity, HashMap<String, ArrayList<Integer>> alarmChannelMap, int channelCount) throws JSONException {

        if (deviceEntity == null || alarmChannelMap == null) {
            return null;
        }

        JSONObject body = new JSONObject();
        body.put("servertype", "Easy4Ip");
        body.put("effectivetime", String.valueOf(Integer.MAX_VALUE));
        body.put("devicename", deviceEntity.getDeviceName());
        body.put("deviceid", deviceEntity.getSN());
        JSONArray alarmTypeAry = new JSONArray();
        JSONArray channelsAry = new JSONArray();

        SparseArray<LinkedList<String>> channelAlarmTypeAry = new SparseArray<LinkedList<String>>();

        // Pre-creates an empty list for every channel from 0 up to the larger of the two counts.
        // Channel ids in the map outside this range get their own list when they are added below.
        for (int channelId = 0; channelId < Math.max(deviceEntity.getChannelCount(), channelCount); channelId++) {
            channelAlarmTypeAry.put(channelId, new LinkedList<String>());
        }
        Iterator<Entry<String, ArrayList<Integer>>> it = alarmChannelMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, ArrayList<Integer>> entry = it.next();

            if (entry.getKey() == null) {
                continue;
            }

            // These three types are device-wide, so their channel lists are ignored even when null
            // or empty.
            if (entry.getKey().equals("StorageNotExist") || entry.getKey().equals("StorageLowSpace") || entry.getKey().equals("StorageFailure")) {
                alarmTypeAry.put(entry.getKey());
            } else {
                if (null == entry.getValue()) {
                    continue;
                }
                if (entry.getValue().size() == 0) {
                    continue;
                }

                for (Integer channel : entry.getValue()) {
                    if (channelAlarmTypeAry.get(channel) == null) {
                        channelAlarmTypeAry.put(channel, new LinkedList<String>());
                    }
                    channelAlarmTypeAry.get(channel).add(entry.getKey());
                }
            }
        }

        if (alarmTypeAry.length() != 0) {
            body.put("alarmtype", alarmTypeAry);
        }

        // SparseArray keeps its keys sorted, so channels come out in ascending id order; channels
        // with no alarm types are left out.
        for (int i = 0; i < channelAlarmTypeAry.size(); i++) {
            LinkedList<String> alarms = channelAlarmTypeAry.valueAt(i);
            if (alarms.size() == 0) {
                continue;
            }
            JSONObject channelJsonObj = new JSONObject();
            JSONArray channelAlarmTypeAryObj = new JSONArray();
            for (String alarmTypeStr : alarms) {
                JSONObject alarmTypeObj = new JSONObject();
                alarmTypeObj.put("type", alarmTypeStr);
                channelAlarmTypeAryObj.put(alarmTypeObj);
            }
            channelJsonObj.put("channelid", channelAlarmTypeAry.keyAt(i));
            channelJsonObj.put("channelalarmtype", channelAlarmTypeAryObj);
            channelsAry.put(channelJsonObj);
        }

        body.put("channels", channelsAry);
        return body.toString();
    }

    /**
     * Produces {"Name": "push-" + userId, "Content": [{"Code": key, "Indexs": [...]}, ...]} in
     * HashMap order; unlike makeAlarmCloudPushRequest, no key is treated specially.
     */
    public static String makeAlarmServerConfigBody(HashMap<String, ArrayList<Integer>> alarmEventConfig, String userId) throws JSONException {

        JSONObject body = new JSONObject();
        body.put("Name", "push-" + userId);
        JSONArray contents = new JSONArray();
        Iterator<Entry<String, ArrayList<Integer>>> it = alarmEventConfig.entrySet().iterator();
        while (it.hasNext()) {
            JSONObject content = new JSONObject();
            Entry<String, ArrayList<Integer>> entry = it.next();
            JSONArray indexs = new JSONArray(entry.getValue());
            content.put("Code", entry.getKey());
            content.put("Indexs", indexs);
            contents.put(content);
        }
        body.put("Content", contents);
        return body.toString();
    }

    /**
     * Returns -1 for invalid JSON or a missing or non-numeric key, so a stored -1 looks the same
     * as a failure.
     */
    public static int parseJSONToInt(String jsonStr, String key) {
        int result = -1;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns Result, or -1 for null or unparsable input. Only when Result is 20000 is each
     * "Users" string added as a SharedAccountEntity for sn. Exceptions after Result is read are
     * caught, so a missing Users array still returns 20000 with nothing added.
     */
    public static int parseSharedAccounts(String jsonArrayStr, String sn, List<SharedAccountEntity> data) {
        if (jsonArrayStr == null) return -1;
        int code = -1;
        try {
            JSONObject jsonObj = new JSONObject(jsonArrayStr);
            code = jsonObj.getInt("Result");
            if (code == 20000) {
                JSONArray array = jsonObj.getJSONArray("Users");
                for (int i = 0; i < array.length(); i++) {
                    String account = array.getString(i);
                    SharedAccountEntity entity = new SharedAccountEntity();
                    entity.setDeviceSN(sn);
                    entity.setToAccount(account);
                    data.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }
}
