/*
 * Input for TalkServer.startTalk: the login handle, plus whether and where to forward the talk.
 */
package com.mm.buss.commonmodule.talk;

import com.mm.android.mobilecommon.login.LoginHandle;

public class TalkInParam
{
	public LoginHandle loginHandle;//将操作所在设备的登录句柄传递进来
	public boolean talkWithChannel = false;//是否为NVR转发对讲，true为转发对讲
	public String targetId;//转发对讲的目标通道
}
