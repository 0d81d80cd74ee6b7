/*
 * Fetches details for several devices in one call. The request nests token-tagged groups of device
 * entries, and build() serializes that tree with Gson for buildSaasApi. parseData maps the JSON
 * into a result list, where each device carries status, model, tokens, a channels list and an
 * aplist list. Every nested list starts empty, so unset request lists go out as [] and absent
 * lists in the parsed JSON come back empty.
 */
package com.telberen.client.api.dclouduser.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class GetDeviceDetails extends SaasApiRequest {

	public static class ResponseData {
		public java.util.List<ResultElement> result = new java.util.ArrayList<ResultElement>();
		public static class ResultElement {
			public String deviceId;
			public String version;
			/**
			 * encryptMode is the only int here. Numbers arriving for the String fields, such as
			 * tlsPrivatePort, are read in as text.
			 */
			public int encryptMode;
			public String status;
			public java.util.List<AplistElement> aplist = new java.util.ArrayList<AplistElement>();
			public String catalog;
			public static class ChannelsElement {
				public String channelId;
				public String channelName;
				public String picUrl;
				public String cameraStatus;
				public String storageStrategyStatus;
				public String remindStatus;
				public String deviceId;
				public String ability;
				public String shareStatus;
				public String shareFunctions;
				public String status;
			}
			public java.util.List<ChannelsElement> channels = new java.util.ArrayList<ChannelsElement>();
			public static class AplistElement {
				public String apName;
				public String apModel;
				public String apId;
				public String apCapacity;
				public String ioType;
				public String apEnable;
				public String apStatus;
				public String apVersion;
				public String apType;
			}
			public String name;
			public String deviceModel;
			public String ownerToken;
			public String shareState;
			public String playToken;
			public String shareStatus;
			public String tlsPrivatePort;
			public String brand;
			public String ability;
			public String accessType;
		}
	}

	public static class RequestData {
		/**
		 * Example: one AllDeviceElement with token t, holding one DeviceListElement whose deviceId
		 * is d, serializes to an allDevice array of one object. That object holds token t and a
		 * deviceList of one object containing only deviceId, because the null channelList and
		 * apList are dropped.
		 */
		public java.util.List<AllDeviceElement> allDevice = new java.util.ArrayList<AllDeviceElement>();
		public static class AllDeviceElement {
			public java.util.List<DeviceListElement> deviceList = new java.util.ArrayList<DeviceListElement>();
			public static class DeviceListElement {
				public String channelList;
				public String deviceId;
				public String apList;
			}
			public String token;
		}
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
		return buildSaasApi("dclouduser.info.GetDeviceDetails", gson.toJson(data), "220452");
	}

}
