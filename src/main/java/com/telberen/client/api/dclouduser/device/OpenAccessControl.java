/*
 * Builds an OpenAccessControl request for a device and door. Gson turns the four string fields of
 * data into the JSON body for buildSaasApi, and parseData reads a single result string back into
 * Response.data.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class OpenAccessControl extends SaasApiRequest {

	public static class ResponseData {
		public String result;
	}

	public static class RequestData {
		public String devPassword;
		public String deviceId;
		/**
		 * doorIndex is a String, so it is sent as a JSON string. Left null, it drops out of the
		 * body, since Gson omits null fields by default.
		 */
		public String doorIndex;
		public String devName;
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
		return buildSaasApi("dclouduser.device.OpenAccessControl", gson.toJson(data), "220452");
	}

}
