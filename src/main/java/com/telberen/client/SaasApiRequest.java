package com.telberen.client;

/**
 * A cloud API call: the JSON envelope of CivilApiRequest posted to the prefix plus the dotted
 * method name. apiCode is the API's number in the cloud's catalogue, sent with the call.
 */
public abstract class SaasApiRequest extends CivilApiRequest {

    private String apiCode = "";

    public boolean buildSaasApi(String method, String jsonStringData, String apiCode) {
        this.apiCode = apiCode == null ? "" : apiCode;
        return buildCivilApi(method, jsonStringData);
    }

    public String getApiCode() {
        return apiCode;
    }
}
