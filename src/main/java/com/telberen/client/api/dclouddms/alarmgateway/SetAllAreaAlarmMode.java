/*
 * Builds the dclouddms.alarmgateway.SetAllAreaAlarmMode request, which applies a mode and an arm
 * operation to the listed room ids, and maps the reply. build() serializes data with Gson for
 * buildSaasApi. createResponse() supplies the Response, whose parseData fills ResponseData with a
 * result code, device faults and per-area detail.
 */
package com.telberen.client.api.dclouddms.alarmgateway;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetAllAreaAlarmMode extends SaasApiRequest{
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("dclouddms.alarmgateway.SetAllAreaAlarmMode", gson.toJson(data), "220452");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();

    }
    
    public static class RequestData{
        /**
         * Starts empty and serializes as [] unless the caller adds room ids. The String fields
         * below, by contrast, are left out while null.
         */
        public List<Integer> roomIds = new ArrayList<>();
        
        /**控制端用户名称*/
        public String devUser;
        /**控制端密码*/
        public String devPassword;
        /**设备ID*/
        public String deviceId;
        /**用户身份*/
        public String profile;
        /**用户名*/
        public String name;
        /**密码*/
        public String pwd;
        /**arm、Stay等*/
        public String mode;
        /**布撤防操作*/
        public String armOperate;
    }
    

    public static class Response extends SaasApiResponse {
            /**ResponseData*/
            public ResponseData data;
            

            @Override
            public void parseData( JSONObject data) {
                Gson gson = new Gson();
                try {
                    // A JsonParseException is only printed, so data stays null and callers must
                    // check it before reading armResult.
                    this.data = gson.fromJson(data.toString(), ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
    }
    
    /**
     * armResult is a primitive int and reads as 0 when the reply lacks it. Both lists start empty,
     * so missing keys give empty lists.
     */
    public static class ResponseData{
        /**armResult*/
        public int armResult;
        public List<DeviceFaultElement> deviceFault = new ArrayList<>();
        public List<DetailElement> detail = new ArrayList<>();
        
        /**
         * One entry of the detail list. delayTime and area are ints that default to 0, and its two
         * lists start empty.
         */
        public static class DetailElement{
            public int delayTime;
            public int area;
            public List<ZoneAbnormalElement> zoneAbnormal = new ArrayList<>();
            public List<Integer> alarmSource = new ArrayList<>();
            public String state;
            
            public static class ZoneAbnormalElement{
                public String index;
                public String reason;
                public String name;
            }
        }
        
        public static class DeviceFaultElement{
                public String reason;
                public String name;
        }
    }
}
