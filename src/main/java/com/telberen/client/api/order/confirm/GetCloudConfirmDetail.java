/*
 * Prepares the remote call order.confirm.GetCloudConfirmDetail. The request names a device,
 * channel, product and goods type plus a list of goods ids with quantities. The reply is bound
 * onto line items, payment options, total and discount amounts as Strings, and a single
 * used-coupon object. build() serializes data with Gson for buildSaasApi, and the Response from
 * createResponse() does the parsing.
 */
package com.telberen.client.api.order.confirm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCloudConfirmDetail extends SaasApiRequest {
    
    public static class RequestData {
        
        public String deviceId;
        
        public String goodsType;
        
        public String channelId;
        
        public String productId;
        
        /**
         * Sent as [] when empty. Each element is written with both goodsId and num, since both are
         * primitives.
         */
        public List<GoodsListElement> goodsList = new ArrayList<GetCloudConfirmDetail.RequestData.GoodsListElement>();
        
        public static class GoodsListElement {
            
            /**
             * A long, so ids above the int range, such as 3000000000, are carried without
             * overflow.
             */
            public long goodsId;
            
            /**
             * Sent as 0 if left unset, because primitives are never omitted.
             */
            public int num;
            
        }
        
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // If any long or int field in the reply, such as nums or couponId, holds
                // non-numeric text, the parse fails and data stays null.
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonPaserException) {
                jsonPaserException.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        
        public static class ListElement {
            
            public String imgSrc;
            
            public String mktPrice;
            
            public String itemType;
            
            public long goodsId;
            
            public int nums;
            
            public String goodsName;
            
            public String salePrice;
            
            /**
             * Like goodsId and goodsTypeId, this is a long and stays 0 when the reply omits it.
             */
            public long totalGoodsId;
            
            public long goodsTypeId;
            
            public String specDescInfo;
            
        }
        
        public static class PayInfoElement {
            
            public String displayName;
            
            public String appId;
            
        }
        
        public static class UseCouponInfo {
            
            public long couponId;
            
            public String couponName;
            
            public String discountMoney;
            
            public String couponUserCode;
            
        }
        
        public List<ListElement> list = new ArrayList<GetCloudConfirmDetail.ResponseData.ListElement>();
        
        public List<PayInfoElement> payInfo = new ArrayList<GetCloudConfirmDetail.ResponseData.PayInfoElement>();
        
        /**
         * The amounts are Strings, so a numeric reply value 12.5 arrives as "12.5" and must be
         * parsed before arithmetic.
         */
        public String orderTotalDiscount;
        
        public String totalAmount;
        
        public String couponTotalDiscount;
        
        /**
         * Starts as an empty object, so a reply without useCouponInfo leaves it non-null with null
         * names and a couponId of 0. An explicit JSON null replaces it with null.
         */
        public UseCouponInfo useCouponInfo = new UseCouponInfo();
        
    }
    
    public RequestData data = new RequestData();
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(data);
        return buildSaasApi("order.confirm.GetCloudConfirmDetail", jsonRequest, "217731");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    
}
