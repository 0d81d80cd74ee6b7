/*
 * Prepares the remote call goods.info.GetStorageStrategyGoods for a channel and device and binds a
 * two-level reply. The reply's groupItems list holds groups, each with id, type, display type,
 * name, an activity string and its own goodItems list. Each good item carries ids, names, image
 * paths, price and coupon strings, combine fields and remaining days. build() serializes data with
 * Gson for buildSaasApi, and the Response from createResponse() parses the reply.
 */
package com.telberen.client.api.goods.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStorageStrategyGoods extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * Both fields are Strings; any left null are omitted from the request JSON.
         */
        public String channelId;
        
        public String deviceId;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // The parse is all or nothing. One bad int, for example a non-numeric goodId deep
                // inside one group, fails the whole reply, leaving data null and printing the
                // trace.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        public static class GroupItemsElement {
            
            public static class GoodItemsElement {
                
                public String remainDay;
                
                public String combineType;
                
                public String serviceTime;
                
                public int goodsTypeId;
                
                public String preferentialPrice;
                
                public String mainImg2;
                
                public String mktPrice;
                
                public String preferentialIcon;
                
                public String couponDisMoney;
                
                public String combineGroupId;
                
                public int goodId;
                
                public String mainImg;
                
                public int isRenew;
                
                public String goodName;
                
                public String salePrice;
                
                public String labelImg;
                
                public int preferentialPeriod;
                
            }
            
            /**
             * Each group gets its own list through Gson's use of the no-argument constructor, so a
             * group without goodItems has an empty list.
             */
            public List<GoodItemsElement> goodItems = new ArrayList<GetStorageStrategyGoods.ResponseData.GroupItemsElement.GoodItemsElement>();
            
            public int groupId;
            
            public String groupType;
            
            public String displayType;
            
            public String groupName;
            
            /**
             * A String, not a boolean, so the reply value is kept as given, true arriving as
             * "true".
             */
            public String isActivity;
            
        }
        
        /**
         * Starts empty; a reply without groupItems gives an empty outer list, never null.
         */
        public List<GroupItemsElement> groupItems = new ArrayList<GetStorageStrategyGoods.ResponseData.GroupItemsElement>();
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("goods.info.GetStorageStrategyGoods", jsonRequest, "217731");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
