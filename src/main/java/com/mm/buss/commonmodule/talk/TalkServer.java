/*
 * Process-wide singleton that owns the current AudioTalker session and the login handle it was
 * opened on. startTalk builds a talk target, either direct or forwarded to a numeric channel, and
 * applies the noise-reduction mode from the "dss_config" preferences. It then starts talk and
 * audio sampling. stopTalk ends that session and releases the device login.
 */
package com.mm.buss.commonmodule.talk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.target.DeviceTalkTarget;

import java.util.ArrayList;
import java.util.List;

public class TalkServer {
	private static byte[] lock = new byte[0];
	private static TalkServer instance = new TalkServer();
	private AudioTalker audioTalker;
	private LoginHandle loginHandle;

	/**
	 * Twelve entries of encoding type, sample rate and bit depth. Each of three encoding types
	 * appears at 8000, 8192, 16000 and 48000, all at 16 bits.
	 */
	private List<com.mm.buss.commonmodule.talk.AudioFormat> audioFormats = new ArrayList<com.mm.buss.commonmodule.talk.AudioFormat>();

	private TalkServer() {
		// 支持的音频格式：编码类型, 采样率, 位深
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(2, 16000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(2, 8000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(4, 16000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(4, 8000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(1, 16000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(1, 8000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(2, 8192, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(4, 8192, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(1, 8192, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(2, 48000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(4, 48000, 16));
		audioFormats
				.add(new com.mm.buss.commonmodule.talk.AudioFormat(1, 48000, 16));
	}

	public static TalkServer getInstance() {
		return instance;
	}

	/**
	 * Each call overwrites audioTalker and loginHandle, so only the most recent session can be
	 * stopped later.
	 */
	public boolean startTalk(TalkInParam param, TalkOutParam outParam) {
		DeviceTalkTarget devTalkTarget = new DeviceTalkTarget();
		// 设置设备句柄
		loginHandle = param.loginHandle;
		if (null != loginHandle) {
			((DeviceTalkTarget) devTalkTarget).setLoginHandle(loginHandle.handle);
		}
		devTalkTarget.setAutoDecideParam(true);// 根据设备能力设定目标默认配置
		devTalkTarget.setPackType(0);// 设置分包模式
		// targetId must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException on null or other text.
		if (param.talkWithChannel) {// NVR 转发对讲
			LogHelper.d("blue", "转发对讲：" + Integer.parseInt(param.targetId), null);
			devTalkTarget.setTalkWithChannel(true);
			((DeviceTalkTarget) devTalkTarget)
			.setTalkChannel(Integer.parseInt(param.targetId));
		}else{
			devTalkTarget.setTalkWithChannel(false);
		}

		audioTalker = new AudioTalker(devTalkTarget);
		LogHelper.d("TalkManager", "statrt call starTtalk:",
				null);
		SharedPreferences setPreferences = ProviderManager.getAppProvider()
                .getAppContext().getSharedPreferences("dss_config",
                        Context.MODE_PRIVATE);
      // With no stored value, the default of 5 gives mode 4.
      int sEnhanceMode= setPreferences.getInt("denoise", 5) - 1;  // 配置值减1后作为降噪模式
        Log.d("sam_talkServer_mode",""+sEnhanceMode);
		audioTalker.setSEnhanceMode(sEnhanceMode);
		int result = audioTalker.startTalk();
		// Sampling starts before the result is checked, so the failure branch below has to stop it
		// again.
		audioTalker.startSampleAudio();
		LogHelper.d("TalkManager", "end startTalk:",
				null);
		if (result == 0) {// 对讲启动失败时停止采样
			audioTalker.stopSampleAudio();
			// Error code 5 marks an AudioTalker start failure; a successful start clears the code
			// to 0.
			outParam.errorCode = 5;
			return false;
		}
		outParam.errorCode = 0;

		return true;
	}

	public boolean stopTalk() {
		// When no session is open, stopTalk counts as a successful stop, so it can be called
		// repeatedly.
		if(null==audioTalker||null==loginHandle||loginHandle.handle==0){
			return true;
		}
		// Zeroing the shared handle first means a second stopTalk takes the early return above,
		// even if AudioTalker's stop fails.
		loginHandle.handle=0;
		int result = audioTalker.stopTalk();
        LoginManager.instance().release(loginHandle.deviceId);
		// A non-zero AudioTalker result counts as success, matching startTalk, where 0 means
		// failure.
		return result == 0 ? false : true;
	}
}
