/*
 * Error code filled by a talk start or a failed login.
 */
package com.mm.buss.commonmodule.talk;

public class TalkOutParam
{
	public int errorCode;//返回错误码
}
