/*
 * Looks up devices by bindId. data.bindId is serialized with Gson and passed to buildSaasApi under
 * GetDeviceInfo. parseData turns the JSON into a result list whose entries carry the device,
 * channel and aplist fields found in GetDeviceDetails, plus channelNum, a numeric bindId and a
 * caps object of feature values.
 */
package com.telberen.client.api.dclouduser.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

public class GetDeviceInfo extends SaasApiRequest {

	public static class ResponseData {
		public java.util.List<ResultElement> result = new java.util.ArrayList<ResultElement>();
		public static class ResultElement {
			public String channelNum;
			public String deviceId;
			public java.util.List<ChannelsElement> channels = new java.util.ArrayList<ChannelsElement>();
			public String version;
			public int encryptMode;
			public String status;
			public java.util.List<AplistElement> aplist = new java.util.ArrayList<AplistElement>();
			public String catalog;
			/**
			 * caps starts as an empty Caps, so JSON without that key yields default values (false,
			 * 0, null) rather than a null reference.
			 */
			public Caps caps = new Caps();
			public static class Caps {
				/**
				 * Field names must equal the JSON keys exactly, capitals and spelling included.
				 * Renaming SupSensorType or FunctionVerison therefore stops them from binding.
				 */
				public java.util.List<String> SupSensorType = new java.util.ArrayList<String>();
				public int FunctionVerison;
				public boolean SupFluxStat;
				public String enable;
				public boolean SupSIA;
				public boolean SupDisableSensor;
				public int SupSIMType;
				public String Version;
				public boolean SupChangeNet;
				public int SupArmCheck;
				public boolean SupDisableLed;
			}
			/**
			 * bindId is a long here but a String in RequestData. Gson reads a numeric string such
			 * as "42" into this long, while a non-numeric one fails the whole parse and leaves
			 * data null.
			 */
			public long bindId;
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
			public String name;
			public String deviceModel;
			public String ownerToken;
			public String shareState;
			public String playToken;
			public String shareStatus;
			public String tlsPrivatePort;
			public String brand;
			public String ability;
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
			public String accessType;
		}
	}

	public static class RequestData {
		public String bindId;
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
		return buildSaasApi("dclouduser.info.GetDeviceInfo", gson.toJson(data), "220898");
	}

}
