/*
 * Sends a name together with deviceId and channelId to the ModifyDeviceName call. Gson serializes
 * the fields for buildSaasApi, and parseData places the returned result string in Response.data.
 */
package com.telberen.client.api.dclouduser.devicemanager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class ModifyDeviceName extends SaasApiRequest {

	public static class ResponseData {
		public String result;
	}

	public static class RequestData {
		public String deviceId;
		/**
		 * A null channelId is left out of the JSON body, because Gson skips null fields unless
		 * configured otherwise.
		 */
		public String channelId;
		public String name;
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
		return buildSaasApi("dclouduser.devicemanager.ModifyDeviceName", gson.toJson(data), "220452");
	}

}
