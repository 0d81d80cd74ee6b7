/*
 * Sends operateMode, mode and deviceId to the SetLightingInfo call. Gson serializes them for
 * buildSaasApi, with the same third argument that GetLightingInfo uses.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class SetLightingInfo extends SaasApiRequest {

	public static class ResponseData {
		/**
		 * Only _nouse is declared, so Gson ignores every other key. A non-null data only shows
		 * that parsing succeeded.
		 */
		public int _nouse;
	}

	public static class RequestData {
		public int operateMode;
		public int mode;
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
		return buildSaasApi("dclouduser.device.SetLightingInfo", gson.toJson(data), "220821");
	}

}
