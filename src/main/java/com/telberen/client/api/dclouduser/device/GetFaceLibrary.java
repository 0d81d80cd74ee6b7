/*
 * Wraps the dclouduser.device.GetFaceLibrary call. The caller fills data with device credentials,
 * and build() serializes it with Gson and passes it to buildSaasApi. createResponse() supplies a
 * Response whose parseData maps the JSON it is given into a supportPushByGroup flag and a list of
 * groups.
 */
package com.telberen.client.api.dclouduser.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class GetFaceLibrary extends SaasApiRequest {

	public static class ResponseData {
		public boolean supportPushByGroup;
		/**
		 * Starts empty, so JSON without a groupList key still yields an empty list rather than
		 * null.
		 */
		public java.util.List<GroupListElement> groupList = new java.util.ArrayList<GroupListElement>();
		public static class GroupListElement {
			public String groupId;
			public String groupName;
		}
	}

	public static class RequestData {
		public String devPassword;
		public String deviceId;
		public String devName;
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;
		public void parseData(org.json.JSONObject json) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				// On malformed JSON the stack trace is printed and the assignment never happens,
				// so data stays null and must be null-checked before use.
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
		return buildSaasApi("dclouduser.device.GetFaceLibrary", gson.toJson(data), "220452");
	}

}
