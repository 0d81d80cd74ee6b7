/*
 * Turns a siren or light push into a common app event carrying the message type and the device
 * serial. It works through a single lazily created instance.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SirenLightMessageCenter implements IDataCenter{

	private static volatile SirenLightMessageCenter instance;

	/**
	 * Synchronized creation keeps concurrent first calls to one instance.
	 */
	public static synchronized SirenLightMessageCenter getInstance() {
		if (instance == null) {
			instance = new SirenLightMessageCenter();
		}
		return instance;
	}

	public void sendSirenLightEvent(Context context, String message, int... argvs){
		try {
			JSONObject json = new JSONObject(message);
			String msgType = "";
			if (json.has("msgType")) {
				msgType = json.getString("msgType");
			}
			String deviceSN = "";
			// The serial is read from "did". A missing field leaves an empty string in the Bundle
			// rather than skipping the event.
			if (json.has("did")) {
				deviceSN = json.getString("did");
			}
			
			Bundle bd = new Bundle();
			bd.putString("msgType", msgType);
			bd.putString("did", deviceSN);
			CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED, bd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
