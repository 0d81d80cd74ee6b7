package com.lechange.opensdk.api.client;

// Open platform stand-in: a response with the HTTP code and the API's return code and message.
public class BaseResponse {
    int code;
    String apiRetCode;
    String apiRetMsg;
    String body;

    public int getCode() {
        return code;
    }

    public String getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    /** The response text as the server sent it. */
    public String getBody() {
        return body;
    }
}
