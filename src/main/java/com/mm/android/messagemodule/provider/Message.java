/*
 * Base wrapper whose public info field holds one message's data, read and written directly.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

public class Message<T extends UniMessageInfo> {
	public T info;
}
