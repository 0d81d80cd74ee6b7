package com.mm.buss.commonmodule.talk;

/**
 * Relays start and stop task results to a single TalkCallBack and records the channel id of a
 * successfully started talk.
 */
public class TalkModule implements StartTalkTask.OnStartTalkResultListener,
		StopTalkTask.OnStopTalkResultListener {
	private long handle = 0;
	private TalkCallBack callback = null;
	/**
	 * Holds channelUniqId after a start that returns 0, and -1 after any stop or failed start.
	 */
	private int talkResult;
	public interface TalkCallBack {
		void onStartTalkResult(int result, int index, int channelUniqId,
				TalkOutParam outParam);

		void onStopTalkResult(int result);
	}

	@Override
	public void onStopTalkResult(int result) {
		talkResult = -1;
		if (callback != null) {
			callback.onStopTalkResult(result);
		}
	}

	@Override
	public void onStartTalkResult(int result, int index, int channelUniqId,
			TalkOutParam outParam) {
		if (0 == result) {
			talkResult = channelUniqId;
		} else {
			talkResult = -1;
		}
		if (callback != null) {
			callback.onStartTalkResult(result, index, channelUniqId, outParam);
		}
	}

}
