/*
 * Issues the UnBindDevice call for one deviceId. build() serializes data with Gson, passes it to
 * buildSaasApi and returns that call's boolean. createResponse() supplies the Response that maps
 * the result string.
 */
package com.telberen.client.api.dclouduser.devicemanager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class UnBindDevice extends SaasApiRequest {

	public static class ResponseData {
		public String result;
	}

	public static class RequestData {
		public String deviceId;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;
		public void parseData(org.json.JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public RequestData data = new RequestData();

	/**
	 * A fresh Gson is made on each call. With deviceId unset, the body is just an empty JSON
	 * object, {}.
	 */
	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("dclouduser.devicemanager.UnBindDevice", gson.toJson(data), "220452");
	}

}
