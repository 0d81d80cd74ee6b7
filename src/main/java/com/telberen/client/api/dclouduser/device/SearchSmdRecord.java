/*
 * Searches a device's records between startTime and endTime. data carries user, device, channel
 * and filter values, and build() serializes them with Gson for buildSaasApi. parseData reads back
 * id, found, result, a session number and recordList.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class SearchSmdRecord extends SaasApiRequest {

	public static class ResponseData {
		public int id;
		public int found;
		public int result;
		/**
		 * recordList is a String, so the parsed JSON must carry it as a string or scalar. An array
		 * or object there makes Gson throw, and parseData then leaves data null.
		 */
		public String recordList;
		public int session;
	}

	public static class RequestData {
		public String userId;
		public String startTime;
		public String endTime;
		public int session;
		public int object;
		public String devPassword;
		public String devUser;
		public int count;
		public java.util.List<String> smdType = new java.util.ArrayList<String>();
		public String videoStream;
		public int searchType;
		public String authUserId;
		public String deviceId;
		public int channel;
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
		return buildSaasApi("dclouduser.device.SearchSmdRecord", gson.toJson(data), "220452");
	}

}
