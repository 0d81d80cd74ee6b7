/*
 * Registers the app's push token with the cloud and reports 1 on success or 2 otherwise. The
 * clientPushId is a JSON string whose "way" and "token" fields pick the sender id and supply the
 * token. An empty clientPushId instead sends the sender id with an empty token and still reports
 * 2.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONObject;

public class SendPushIdTask extends AsyncTask<String, Integer, Integer>{

    private SendPushIdListener listener;
    private String clientPushId;
    private String language;
    private int timezoneOffset;
    private String appKey;

    public SendPushIdTask(String appKey, String clientPushId, String language, int timezoneOffset, SendPushIdListener listener){
        this.appKey = appKey;
        this.clientPushId = clientPushId;
        this.language = language;
        this.timezoneOffset = timezoneOffset;
        this.listener = listener;
    }
    @Override
    protected Integer doInBackground(String... params) {
    	// This branch always returns 2, even when the update call succeeds.
    	if (TextUtils.isEmpty(clientPushId)) {
    		try {
                ProviderManager.getDeviceProvider().updatePushInfo(OEMMoudle.instance().getSenderID(), "", language, "yyyy-MM-dd HH:mm:ss", "", timezoneOffset, 15000);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
			return 2;
    	}
    	try {
			LogHelper.i("info", "send clientPushId="+clientPushId, null);
			JSONObject object = new JSONObject(clientPushId);
			
	    	// For "hw" tokens, nothing is sent while Huawei push is disabled.
	    	if (object.getString("way").equalsIgnoreCase("hw")) {
	    		if (ProviderManager.getPushProvider().isHuaweiPushDisabled()) {
					return 2;
				}
			}
            // Only "google" selects the sender ID; every other way, including "hw", uses the
            // Huawei ID.
            ProviderManager.getDeviceProvider().updatePushInfo(object.getString("way").equalsIgnoreCase("google") ? OEMMoudle.instance().getSenderID() : OEMMoudle.instance().getHuaweiID(), object.getString("token"), language, "yyyy-MM-dd HH:mm:ss", "", timezoneOffset, 15000);
            LogHelper.i("info", "send ok", null);
		} catch (Exception e) {
			return 2;
		}
        
        return 1;
    }

    
    @Override
    protected void onPostExecute(Integer integer) {
        // Unlike the other tasks in this package, the codes delivered here are 1 and 2, not 20000.
        if(listener != null){
            listener.onSendPushIdResult(integer);
        }
    }
    
    public interface SendPushIdListener {
        void onSendPushIdResult(int errorCode);
    }
}
