/*
 * Applies a scene mode to an alarm box on a background thread. applyMode reads the CommGlobal
 * configuration as text and parses it into a struct sized for the enabled alarm parts. It sets the
 * first scene's name to the mode and its alarm input channels to those parts' channel IDs, then
 * packs the struct and writes it back. The write depends on a successful read, since it sends the
 * whole parsed struct. Nothing sets device, mode, alarmParts or listener, so the caller must
 * assign them before execute.
 */
package com.mm.buss.alarmbox;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;

public class SetAlarmBoxModeTask extends AsyncTask<Void, Void, Boolean> {
	AlarmBoxDevice device;
	int mode;
	ArrayList <AlarmPart> alarmParts;
	SetModeFininshListener listener;
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		return applyMode(arg0);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

	protected Boolean applyMode(Void... params) {
		LoginModule loginModule = LoginModule.instance();
		LoginHandle loginHandle = loginModule.getLoginHandle(device);
		
		// Only enabled parts are kept. Their count sizes the struct, and their order sets the
		// channel slots.
		ArrayList<AlarmPart> aParts = new ArrayList<AlarmPart>();
		for(AlarmPart part:alarmParts){
			if(part.isEnable()){
				aParts.add(part);
			}
		}
		
		int size = aParts.size();
		CFG_COMMGLOBAL_INFO commglobal = new CFG_COMMGLOBAL_INFO(size);
		if(!getConfig(CFG_CMD_COMMGLOBAL, commglobal, loginHandle.handle, 
				0, 4096)) {
			return false;
		}
	
		
		CFG_SCENE_INFO [] stuScense = commglobal.stuScense;
		stuScense[0].emName = mode;
		
		//关联通道设置
		for(int index = 0;index<aParts.size();index ++){
			// Example: with enabled parts on channels 3 and 5, pnAlarmInChannels gets 3 at index 0
			// and 5 at index 1.
			stuScense[0].pnAlarmInChannels[index] = aParts.get(index).getChannelID();
		}
		
		return setConfig(CFG_CMD_COMMGLOBAL, commglobal, loginHandle.handle, 
				0, 4096);
	}
	
	protected void notifyResult(Boolean result){
		super.onPostExecute(result);
		listener.onModeSet(result);
	}
	
	public interface SetModeFininshListener {
		public void onModeSet(boolean result);
	}
	
	private static final String CFG_CMD_COMMGLOBAL = "CommGlobal";
	/**
	 * Packs the struct into text with PacketData, then writes it for the given channel with a
	 * five-second timeout. It returns false if either step fails.
	 */
	public static boolean setConfig(String cmd, CFG_COMMGLOBAL_INFO mRawCfg, 
			long loginID, int nChannelNum, int nBufferLen) {
		Integer error = new Integer(0);
    	Integer restart = new Integer(0);
    	char[] szOut = new char[nBufferLen];
    	for(int index = 0;index < nBufferLen;index++){
    		szOut[index] = 0;
    	}
        boolean bRet;
        if(false == INetSDK.PacketData(cmd, mRawCfg, szOut, nBufferLen)) {
            return false;
        }
        
        // error and restart are passed to the SDK, but their values are not read afterwards.
        bRet = INetSDK.SetNewDevConfig(loginID, cmd, nChannelNum, szOut, nBufferLen, error, restart, 5000); 
        if(false == bRet) {
        	return false;
        }
		return true;

    }
	
	/**
	 * Reads the named configuration as text with a ten-second timeout and parses it into mRawCfg.
	 * It returns false if either the read or the parse fails.
	 */
	public static boolean getConfig(String cmd, CFG_COMMGLOBAL_INFO mRawCfg,
			long loginID, int nChannelNum, int nBufferLen) {
		
		 Integer error = new Integer(0);
    	
        char[] szOut = new char[nBufferLen];
        
        boolean bRet = INetSDK.GetNewDevConfig(loginID, cmd, nChannelNum, szOut, nBufferLen, error, 10000);
        if(!bRet) {
        	return false;
        }
       
        if(false == INetSDK.ParseData(cmd, szOut, mRawCfg, null)) {
        	return false;
        }
        return true;
    }
}
