/*
 * Event type carrying a Bundle, posted when a device upgrade completes.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.MessageEvent;

public class SettingsEvent extends MessageEvent {
	public SettingsEvent(Bundle bd) {
		super(bd);
	}
}
