/*
 * Implements both ServiceConnection callbacks with empty bodies, so connecting or disconnecting
 * with it has no effect.
 */
package com.mm.android.phone.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ListenerConn implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}


}
