/*
 * Submits a feedback entry to the AddFeedback call. Eight string fields, such as email, content
 * and picUrls, are serialized by Gson for buildSaasApi. parseData reads an integer result back
 * into Response.data.
 */
package com.telberen.client.api.dclouduser.help;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class AddFeedback extends SaasApiRequest {

	public static class ResponseData {
		/**
		 * result is an int, so a missing key reads as 0. A non-numeric value makes Gson throw,
		 * which leaves data null.
		 */
		public int result;
	}

	public static class RequestData {
		public String email;
		public String model;
		public String version;
		public String country;
		public String picUrls;
		public String createBy;
		public String system;
		public String content;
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
		return buildSaasApi("dclouduser.help.AddFeedback", gson.toJson(data), "220452");
	}

}
