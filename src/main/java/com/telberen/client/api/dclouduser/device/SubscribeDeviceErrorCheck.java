/*
 * Sends devPassword, deviceCode and devName to the SubscribeDeviceErrorCheck call through Gson and
 * buildSaasApi. It keys the device by deviceCode, where the sibling calls use deviceId.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class SubscribeDeviceErrorCheck extends SaasApiRequest {

	public static class ResponseData {
		public int _nouse;
	}

	public static class RequestData {
		public String devPassword;
		public String deviceCode;
		public String devName;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;
		/**
		 * Malformed JSON prints a stack trace and leaves data null. Otherwise data holds _nouse,
		 * which is 0 unless that key is present.
		 */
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
		return buildSaasApi("dclouduser.device.SubscribeDeviceErrorCheck", gson.toJson(data), "220452");
	}

}
