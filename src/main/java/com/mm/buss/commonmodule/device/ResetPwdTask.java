/*
 * On a background thread, asks Easy4IpComponentApi to reset the security code of deviceId, using
 * an app key chosen from productType. It parses the JSON reply and passes 1 for success or -1 for
 * failure, together with any error code, to the listener on the UI thread.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdTask extends AsyncTask
{

    private ResetPwdListener listener;
    /**
     * Stays the empty string when productType matches none of the names below and the edition
     * check returns false.
     */
    private String securityKey = "";
    private String plusAppKey = "PLUS_APP_KEY_PLACEHOLDER";
    private String easyViewerAppKey = "EASYVIEWER_APP_KEY_PLACEHOLDER";
    private String deviceId;
    private String productType;
    /**
     * Set only by parseResult when the reply reports failure; otherwise it stays null.
     */
    private String errorCode;

    public ResetPwdTask(ResetPwdListener listener, String deviceId , String productType)
    {
        this.listener = listener;
        this.deviceId = deviceId;
        this.productType = productType;
    }

    public interface ResetPwdListener
    {
        void onResult(int result , String errorCode);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return resetSecurityCode((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        notifyResult((Integer) o);
    }

    protected Integer resetSecurityCode(String... params)
    {

        // The edition check sits in the first branch, so it wins: "EasyViewerPlus" still gets
        // plusAppKey when isDmssEdition returns true.
        if ("Plus".equals(productType) || "Lite".equals(productType) ||
            ProviderManager.getDMSSLocalDataProvider().isDmssEdition())
        {
            securityKey = plusAppKey;
        }
        else if ("EasyViewerPlus".equals(productType) || "EasyViewerLite".equals(productType))
        {
            securityKey = easyViewerAppKey;
        }

        // The reply is returned as a JSON string and decoded by parseResult.
        String result = Easy4IpComponentApi.instance().ResetSecurityCode(deviceId, "RESET_SECRET_PLACEHOLDER", 1, 2, securityKey);

        LogHelper.i("nxw_reset", result, null);
        return parseResult(result);
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result, errorCode);
        }
    }

    private int parseResult(String jsonResult)
    {
        // Any JSONException, from malformed text or a missing Success or ErrorCode field, gives -1
        // and leaves errorCode as it was.
        try
        {
            JSONObject jsonObject = new JSONObject(jsonResult);
            boolean success = jsonObject.getBoolean("Success");
            if (success)
            {
                return 1;
            }
            else
            {
                errorCode = jsonObject.getString("ErrorCode");
                return -1;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return -1;
        }
    }
}
