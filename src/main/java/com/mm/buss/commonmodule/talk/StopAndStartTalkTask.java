/*
 * Restarts talk in one background step. It stops the current session through TalkServer, then
 * opens a direct, non-forwarded session on the login handle of the stored device. A stop failure
 * goes to the stop listener as -1. The codes 0, -2 and -3 go to the start listener along with the
 * stored index and device id.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

@SuppressLint("UseValueOf")
public class StopAndStartTalkTask extends AsyncTask<String, Integer, Integer>{
	

	private StopTalkTask.OnStopTalkResultListener stopListener;	
	private StartTalkTask.OnStartTalkResultListener startListener;
	private int index;
	private Device device;
	private TalkOutParam outParam;
	
	
    
    @Override
    protected Integer doInBackground(String... parameter) {
    	return restartTalk(parameter);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
    	notifyResult(result);  		
    }
    
    
    protected Integer restartTalk(String... parameter)
    {
    	
    	boolean ret = TalkServer.getInstance().stopTalk();
    	if(!ret)
    	{
    		return -1;
    	}
    	else
    	{
    		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
			if(loginHandle.handle == 0)
			{
				outParam.errorCode = loginHandle.errorCode;
				return -3;
			}
	    	
	    	TalkInParam inparam = new TalkInParam();
			inparam.loginHandle = loginHandle;
			// Unlike StartTalkTask, no forwarding query is made, so a restart always talks to the
			// device directly.
			inparam.talkWithChannel = false;
			
			ret  = TalkServer.getInstance().startTalk(inparam, outParam);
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
    	// Only the stop step returns -1, which is why that code alone is routed to the stop
    	// listener.
    	if(result == -1)
    	{
    		if(stopListener != null )
        	{
        		stopListener.onStopTalkResult(result);
        	}
    	}
    	else
    	{
    		if(startListener != null )
        	{
        		startListener.onStartTalkResult(result, index, device.getId(), outParam);
        	}
    	}
    	
    }

}
