/*
 * Sends a uuid and a status string to the DealWithUnbindMessage call, with its own third argument
 * for buildSaasApi. parseData stores the returned result string in Response.data.
 */
package com.telberen.client.api.dclouduser.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class DealWithUnbindMessage extends SaasApiRequest {

	public static class ResponseData {
		public String result;
	}

	public static class RequestData {
		public String uuid;
		/**
		 * Both fields are Strings. Any left null are omitted from the JSON rather than sent as
		 * null.
		 */
		public String status;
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
		return buildSaasApi("dclouduser.info.DealWithUnbindMessage", gson.toJson(data), "220681");
	}

}
