/*
 * Prepares the remote call goods.info.GetChargeGoods for one goodsType and binds the reply: a list
 * of good items and an int limNum. Each item carries ids, names, image paths, several price
 * fields, a renewal flag, service time and count, and purchased days. build() serializes data with
 * Gson for buildSaasApi, and the Response from createResponse() does the parsing.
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

public class GetChargeGoods extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * An int, so it is always sent; leaving it unset asks for goodsType 0.
         */
        public int goodsType;
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A non-integer value in any int field, such as goodId or isRenew, aborts the
                // parse. The trace is printed and data stays null on a fresh Response.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        public static class GoodItemsElement {
            
            public String labelImg;
            
            public int isRenew;
            
            /**
             * The prices are Strings, so a numeric reply value like 9.9 arrives as "9.9" and needs
             * parsing before any comparison or sum.
             */
            public String preferentialPrice;
            
            public String mainImg2;
            
            public String mktPrice;
            
            public String purchasedDays;
            
            public int goodsTypeId;
            
            public String mainImg;
            
            public String preferentialIcon;
            
            public int preferentialPeriod;
            
            public String goodName;
            
            public String serviceCount;
            
            public String salePrice;
            
            public String serviceTime;
            
            public int goodId;
            
        }
        
        /**
         * Starts empty, so a reply without goodItems yields an empty list rather than null.
         */
        public List<GoodItemsElement> goodItems = new ArrayList<GetChargeGoods.ResponseData.GoodItemsElement>();
        
        /**
         * Stays 0 when the reply omits it.
         */
        public int limNum;
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("goods.info.GetChargeGoods", jsonRequest, "217731");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
