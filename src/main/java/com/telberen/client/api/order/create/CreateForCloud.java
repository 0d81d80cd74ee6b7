/*
 * Sends a cloud order-creation call. The caller fills the public data object with a goods list and
 * the coupon, device, channel, product and goods-type fields, then calls build(), which turns data
 * into JSON with Gson and passes it to buildSaasApi with the method name and a fixed code,
 * returning that call's result. createResponse supplies a Response whose parseData maps the
 * reply's data object onto ResponseData, which holds the new orderId.
 */
package com.telberen.client.api.order.create;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateForCloud extends SaasApiRequest {

    /**
     * Serializes data at the moment of the call, so every field must be set first. Null strings
     * are left out of the JSON, as Gson does by default, so an unset couponUserCode sends no key
     * at all.
     */
    public boolean build() {

        return buildSaasApi("order.create.CreateForCloud",
                new Gson().toJson(data),
                "217731");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    public RequestData data = new RequestData();
    public static class RequestData 
    {
        public List<GoodsListElement> goodsList = new ArrayList<GoodsListElement>();
        public static class GoodsListElement 
        {
            public String goodsId;
            public String num;
        }

        public String couponUserCode;
        public String deviceId;
        public String channelId;
        public String productId;
        public String goodsType;
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData 
    {
        public String orderId;
    }

}
