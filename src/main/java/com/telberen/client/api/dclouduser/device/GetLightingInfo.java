/*
 * Reads lighting settings for one deviceId. build() serializes data with Gson and hands it to
 * buildSaasApi under the GetLightingInfo name. parseData maps the JSON it receives into the
 * current mode, the current operation and three lists of integer mode codes.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class GetLightingInfo extends SaasApiRequest {

	public static class ResponseData {
		public int currentSelectMode;
		public int currentSelectOperation;
		/**
		 * Gson matches keys by exact field name, so these capitalized lists bind only to keys
		 * spelled the same way. A missing key leaves the empty list.
		 */
		public java.util.List<Integer> InfraredLightModeList = new java.util.ArrayList<Integer>();
		public java.util.List<Integer> AIMixLightModeList = new java.util.ArrayList<Integer>();
		public java.util.List<Integer> WhiteLightModeList = new java.util.ArrayList<Integer>();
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

	public boolean build() {
		Gson gson = new Gson();
		return buildSaasApi("dclouduser.device.GetLightingInfo", gson.toJson(data), "220821");
	}

}
