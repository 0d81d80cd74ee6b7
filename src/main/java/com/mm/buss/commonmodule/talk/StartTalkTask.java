/*
 * Starts a voice talk session off the UI thread and reports the outcome back on it. doInBackground
 * looks up the device's login handle and decides whether talk goes straight to the device or
 * through a forwarding channel. It then passes a TalkInParam to the shared TalkServer singleton.
 * onPostExecute gives the listener the integer code, the caller's index, the device id and the
 * shared TalkOutParam. Codes are 0 for success, -2 when TalkServer fails and -3 when no login
 * handle exists.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.IN_StartTalkParam;
import com.mm.android.mobilecommon.utils.LogHelper;

@SuppressLint("UseValueOf")
public class StartTalkTask extends AsyncTask<String, Integer, Integer>{
	
	
	public interface OnStartTalkResultListener
	{
		void onStartTalkResult(int result, int index, int channelUniqId, TalkOutParam outParam);	
	}

	private IN_StartTalkParam talkParam;
	private OnStartTalkResultListener listener;
	/**
	 * Filled during the background step and read by the listener afterwards, so errorCode holds
	 * the login error on -3 and TalkServer's code otherwise.
	 */
	private TalkOutParam outParam;
	
	public StartTalkTask(IN_StartTalkParam talkParam, OnStartTalkResultListener listener)
	{
		this.talkParam = talkParam;
		this.listener = listener;
		this.outParam = new TalkOutParam();
	}
    
    @Override
    protected Integer doInBackground(String... parameter) {
    	return startTalk(parameter);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
    	notifyResult(result);  		
    }
    
    
    protected Integer startTalk(String... parameter)
    {
    	LogHelper.d("blue_talk", talkParam.toString(), null);
    	LoginHandle loginHandle = LoginModule.instance().getLoginHandle(talkParam.mLoginDevice);
		
		// A handle of 0 means login failed, so the login error code is copied out and talk is
		// never attempted.
		if(loginHandle.handle == 0)
		{
			outParam.errorCode = loginHandle.errorCode;
			
			return -3;
		}
		else
		{
			// Both branches overwrite mTalkWithChannel on the caller's parameter object, so any
			// value the caller set beforehand is ignored.
			if( talkParam.mTalkWithDevice )
			{
				//start devices talk
				talkParam.mTalkWithChannel = false;
			}
			else
			{
				// query whether the device forwards the talk
				SDK_PRODUCTION_DEFNITION productionDefinition = new SDK_PRODUCTION_DEFNITION();
				// Waits up to 5000 ms; if the query fails, the task falls back to direct talk
				// rather than aborting.
				if( INetSDK.QueryProductionDefinition(loginHandle.handle, productionDefinition, 5000 ) )
				{
					LogHelper.i("blue_","bTalkTransfer:"+productionDefinition.bTalkTransfer,null);
					talkParam.mTalkWithChannel = productionDefinition.bTalkTransfer;
				}
				else
				{
					LogHelper.i("blue_","error:"+INetSDK.GetLastError(),null);
					talkParam.mTalkWithChannel = false;
				}
			}
			
			TalkInParam inparam = new TalkInParam();
			inparam.loginHandle = loginHandle;
			if (talkParam.mTalkWithChannel) {// VTO 经 NVR 转发；为 false 时 VTO 直连
				LogHelper.d("blue", "VTO属于NVR转发,TargetID:" + talkParam.mTargetID, null);
				inparam.targetId = talkParam.mTargetID;
			}else{
				LogHelper.d("blue", "VTO属于直连", null);
			}
			inparam.talkWithChannel = talkParam.mTalkWithChannel;
			
			
			boolean ret  = TalkServer.getInstance().startTalk(inparam, outParam);
			if(ret)
			{
				return 0;
			}
			else
			{
				return -2;
			}
		}
		

    }
    
 
	
	
    protected void notifyResult(Integer result)
    {
    	if(listener != null )
    	{
    		listener.onStartTalkResult(result, talkParam.mIndex, talkParam.mLoginDevice.getId(), outParam);
    	}
    	
    }

}
