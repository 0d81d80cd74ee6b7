/*
 * A MessageEvent subtype that is built only from a message string handed to its superclass.
 */
package com.mm.android.phone.devicemanager;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

public class CheckMessageEvent extends MessageEvent {

	public CheckMessageEvent(String message) {
		super(message);
	}

}
