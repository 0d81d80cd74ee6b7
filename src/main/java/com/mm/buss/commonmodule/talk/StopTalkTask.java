/*
 * Stops the active talk session on a background thread. The listener receives 0 when TalkServer
 * reports success and -1 otherwise. The stop parameter is only written to the log; TalkServer
 * decides which session to end.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.mm.params.IN_StopTalkParam;
import com.mm.android.mobilecommon.utils.LogHelper;

@SuppressLint("UseValueOf")
public class StopTalkTask extends AsyncTask<String, Integer, Integer>{
	
	public interface OnStopTalkResultListener
	{
		void onStopTalkResult(int result);	

	}
	
	private IN_StopTalkParam stopParam;
	private OnStopTalkResultListener listener;

	public StopTalkTask(IN_StopTalkParam stopParam, OnStopTalkResultListener listener)
	{
		this.stopParam = stopParam;
		this.listener = listener;
	}
    
    @Override
    protected Integer doInBackground(String... parameter) {
    	return stopTalk(parameter);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
    	notifyResult(result);  		
    }
    
    
    protected Integer stopTalk(String... parameter)
    {
		LogHelper.d("talk",String.valueOf(stopParam),null);
		// TalkServer also returns true when no session is open, so stopping twice still reports 0.
		boolean ret = TalkServer.getInstance().stopTalk();
		if(ret)
		{
			return 0;
		}
		else
		{
			return  -1;
		}
    	
    }
    
    
    protected void notifyResult(Integer result)
    {
    	if(listener != null )
    	{
    		listener.onStopTalkResult(result);
    	}  	
    }

}
